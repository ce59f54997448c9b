/*
 * Bridge exposed to page script; the two annotated methods forward straight to the DfpListener
 * given at construction, on whatever thread the WebView calls them.
 */
package mobil.hurriyet.adsdk.interfaces;

import android.webkit.JavascriptInterface;

public class JavaScriptInterface {

    DfpListener listener;

    public interface DfpListener {
        void onCloseAdClick();
        void onRedirectAdClick();
    }

    public JavaScriptInterface(DfpListener listener){
        this.listener=listener;
    }

    @JavascriptInterface
    public void closeAdClick() {
        listener.onCloseAdClick();
    }

    @JavascriptInterface
    public void redirectAdClick() {
        listener.onRedirectAdClick();
    }
}
