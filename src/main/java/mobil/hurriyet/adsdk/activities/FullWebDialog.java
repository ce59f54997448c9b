/*
 * Shows a full-screen dialog with a transparent, undimmed window, whose WebView loads the URL
 * stored by newInstance with JavaScript on and a bridge named JSInterface. If page script calls
 * closeAdClick, the dialog is dismissed. If it calls redirectAdClick, the dialog is dismissed and
 * the click is forwarded to the listener set through setDfpActionListener. DfpView opens it when a
 * tap on the ad overlay finds a panel URL.
 */
package mobil.hurriyet.adsdk.activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobil.hurriyet.adsdk.R;
import mobil.hurriyet.adsdk.interfaces.DfpActionListener;
import mobil.hurriyet.adsdk.interfaces.JavaScriptInterface;

public class FullWebDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.dialog_full_web);
        // The window fills the screen, and its background and dim are cleared so the host screen
        // shows through wherever the page is transparent.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.dimAmount = 0.0f; // dim none
        dialog.getWindow().setAttributes(windowParams);

        fullWV = dialog.findViewById(R.id.fullWV);
        // Arguments exist only when the dialog is built through newInstance; with the bare
        // constructor getArguments() is null and this line throws.
        resUrl = getArguments().getString(ARG_RES_URL);
        if(!TextUtils.isEmpty(resUrl)){
            initUI();
        }else{
            // A null or empty URL leaves nothing to show, so the dialog dismisses itself straight
            // away.
            dismiss();
        }

        return dialog;
    }

    private static final String ARG_RES_URL = "res_url";
    private WebView fullWV;
    private String resUrl;
    private DfpActionListener listener;
    public void setDfpActionListener(DfpActionListener listener){
        this.listener = listener;
    }

    private void initUI() {

        fullWV.setWebViewClient(new WebViewClient());
        fullWV.getSettings().setJavaScriptEnabled(true);
        // On API 17 and up, page media may start without a tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            fullWV.getSettings().setMediaPlaybackRequiresUserGesture(false);

        fullWV.addJavascriptInterface(jsInterface, "JSInterface");
        fullWV.loadUrl(resUrl);
        fullWV.setBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * WebView calls bridge methods on a background thread, so dismiss and the listener call are
     * posted to the UI thread.
     */
    JavaScriptInterface jsInterface = new JavaScriptInterface(new JavaScriptInterface.DfpListener() {

        @Override
        public void onCloseAdClick() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }

        @Override
        public void onRedirectAdClick() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no listener set, a redirect neither dismisses nor reports anything.
                    if (listener != null) {
                        dismiss();
                        listener.onAdClick();
                    }
                }
            });
        }
    });

    public FullWebDialog() {
    }

    /**
     * Storing the URL in the arguments bundle keeps it across fragment recreation; the listener is
     * held only in a field.
     */
    public static FullWebDialog newInstance(String resUrl) {
        FullWebDialog dialog = new FullWebDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_RES_URL, resUrl);
        dialog.setArguments(bundle);
        return dialog;
    }
}
