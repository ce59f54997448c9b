/*
 * Robolectric tests for FullWebActivity, each building the activity from the intent that
 * FullWebActivity.newIntent makes from a page URL and a fixed click-through URL. The tests reach
 * the loaded page through the object registered on the web view under the name JSInterface, the
 * same object its script would call. They idle the main looper after each such call so that work
 * posted to it runs before the asserts.
 */
package mobil.hurriyet.adsdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import mobil.hurriyet.adsdk.R;
import mobil.hurriyet.adsdk.interfaces.JavaScriptInterface;

@RunWith(RobolectricTestRunner.class)
public class FullWebActivityTest {

    private FullWebActivity start(String resUrl) {
        // setup() drives the activity through create, start and resume, so the web view has been
        // given its URL before the caller looks at it.
        Intent intent = FullWebActivity.newIntent(RuntimeEnvironment.getApplication(), resUrl, "https://example.com/ct");
        return Robolectric.buildActivity(FullWebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePageThatClosesItOrOpensTheClickThrough() {
        FullWebActivity activity = start("file:///ad/full.html");
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.fullWV));
        assertEquals("file:///ad/full.html", web.getLastLoadedUrl());
        JavaScriptInterface page = (JavaScriptInterface) web.getJavascriptInterface("JSInterface");

        page.redirectAdClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/ct", opened.getDataString());
        // A redirect starts an ACTION_VIEW intent for the click-through URL but leaves the
        // activity open; only the later close call finishes it.
        assertFalse(activity.isFinishing());

        page.closeAdClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyPageUrlFinishesAtOnce() {
        // An empty page URL makes the activity finish during setup itself, with no looper idling
        // needed.
        assertTrue(start("").isFinishing());
    }
}
