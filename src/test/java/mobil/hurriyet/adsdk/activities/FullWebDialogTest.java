/*
 * Robolectric tests for FullWebDialog shown through the platform fragment manager of a plain
 * activity. Each test shows a fresh dialog for a page URL, optionally with a listener that counts
 * calls in clicks. It then drives the page through the JSInterface object on the dialog's web
 * view. The tests check the full-screen, undimmed, transparent window, what a close or redirect
 * does, and that an empty URL leaves nothing on screen.
 */
package mobil.hurriyet.adsdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import mobil.hurriyet.adsdk.R;
import mobil.hurriyet.adsdk.interfaces.JavaScriptInterface;

@RunWith(RobolectricTestRunner.class)
public class FullWebDialogTest {

    /**
     * Built through setup so it is resumed and its fragment manager can commit the dialog's
     * transaction.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts listener calls; JUnit makes a new instance per test, so it starts at zero in each.
     */
    private int clicks;

    /**
     * Idling the main looper runs the pending fragment transaction, so the dialog and its web view
     * exist once this returns.
     */
    private FullWebDialog show(String url, boolean withListener) {
        FullWebDialog dialog = FullWebDialog.newInstance(url);
        if (withListener) {
            dialog.setDfpActionListener(() -> clicks++);
        }
        dialog.show(activity.getFragmentManager(), "ad");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Returns the object the page's script would call, registered on the web view under
     * JSInterface.
     */
    private static JavaScriptInterface page(Dialog dialog) {
        ShadowWebView web = shadowOf((WebView) dialog.findViewById(R.id.fullWV));
        return (JavaScriptInterface) web.getJavascriptInterface("JSInterface");
    }

    @Test
    public void showsThePageFullScreenAndClosesOnTheCloseClick() {
        Dialog dialog = show("file:///ad/panel.html", true).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("file:///ad/panel.html", shadowOf((WebView) dialog.findViewById(R.id.fullWV)).getLastLoadedUrl());
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.height);
        // A dim amount of zero and a transparent decor background mean the content behind the
        // dialog shows through unchanged.
        assertEquals(0f, window.dimAmount, 0f);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getColor());

        page(dialog).closeAdClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Closing dismisses the dialog without calling the listener.
        assertEquals(0, clicks);
    }

    @Test
    public void aRedirectDismissesAndCallsTheListenerOnlyWhenOneIsSet() {
        Dialog alone = show("file:///ad/panel.html", false).getDialog();
        page(alone).redirectAdClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no listener set, a redirect leaves the dialog showing.
        assertTrue(alone.isShowing());

        Dialog listened = show("file:///ad/panel.html", true).getDialog();
        page(listened).redirectAdClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listened.isShowing());
        // Only the listened dialog's redirect counted, so clicks went from 0 to 1.
        assertEquals(1, clicks);
    }

    @Test
    public void anEmptyUrlDismissesAtOnce() {
        FullWebDialog dialog = show("", true);
        // With an empty URL the dialog is removed during the same idle that showed it, so it is no
        // longer added, and any dialog object left is not showing.
        assertFalse(dialog.isAdded());
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
