/*
 * Shows a full-screen web page in a WebView and lets the page's script close the screen or open a
 * second URL. Callers build the launch intent with newIntent. onCreate reads both extras from it
 * and builds the page only when the page URL is present.
 */
package mobil.hurriyet.adsdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobil.hurriyet.adsdk.R;
import mobil.hurriyet.adsdk.interfaces.JavaScriptInterface;

public class FullWebActivity extends Activity {
    private static final String ARG_RES_URL = "res_url";
    private static final String ARG_CT_URL = "ct_url";

    private WebView fullWV;

    private String resUrl;
    private String ctUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_web);
        resUrl = getIntent().getStringExtra(ARG_RES_URL);
        ctUrl = getIntent().getStringExtra(ARG_CT_URL);

        // TextUtils.isEmpty treats null and "" alike, so a missing page URL finishes the activity
        // before the WebView is set up.
        if (!TextUtils.isEmpty(resUrl)) {
            initUI();
        } else {
            finish();
        }
    }

    private void initUI() {
        fullWV = findViewById(R.id.fullWV);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        fullWV.setWebViewClient(new WebViewClient());
        fullWV.getSettings().setJavaScriptEnabled(true);
        JavaScriptInterface jsInterface = new JavaScriptInterface(new JavaScriptInterface.DfpListener() {
            @Override
            public void onCloseAdClick() {
                // WebView calls bridge methods on a background thread, so finishing is posted to
                // the UI thread.
                FullWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FullWebActivity.this.finish();
                    }
                });
            }

            @Override
            public void onRedirectAdClick() {
                FullWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The system picks the app that handles the ctUrl ACTION_VIEW intent.
                        FullWebActivity.this.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ctUrl)));
                    }
                });
            }
        });
        // Registering before loadUrl makes the JSInterface object visible to the first page load.
        fullWV.addJavascriptInterface(jsInterface, "JSInterface");
        fullWV.loadUrl(resUrl);
    }

    @SuppressWarnings("TypeMayBeWeakened")
    public static Intent newIntent(Context context, String resUrl, String ctUrl) {
        Intent intent = new Intent(context, FullWebActivity.class);
        intent.putExtra(ARG_RES_URL, resUrl);
        intent.putExtra(ARG_CT_URL, ctUrl);
        return intent;
    }
}
