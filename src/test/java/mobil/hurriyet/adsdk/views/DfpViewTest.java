/*
 * Robolectric tests for DfpView, one per ad format plus one for rules all formats share. Each test
 * places the view in an activity, calls one init method with local page URLs or test image
 * resources and a listener that counts calls in clicks. It then acts as the user, by tapping the
 * overlay or call-to-action image, or as the page, by calling the JSInterface object on the loaded
 * web view. Because image loading does not finish within one looper pass, image checks poll until
 * a bitmap of the expected width appears. The three test images are told apart only by width: top
 * 30, open 12 and close 14.
 */
package mobil.hurriyet.adsdk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import mobil.hurriyet.adsdk.R;
import mobil.hurriyet.adsdk.enums.DfpResource;
import mobil.hurriyet.adsdk.interfaces.DfpActionListener;
import mobil.hurriyet.adsdk.interfaces.JavaScriptInterface;
import mobil.hurriyet.adsdk.models.DfpModel;

@RunWith(RobolectricTestRunner.class)
public class DfpViewTest {

    /**
     * These URLs are only compared with what the shadow web views record as last loaded.
     */
    private static final String BANNER = "file:///ad/banner.html", PANEL = "file:///ad/panel.html";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The view under test; every test gets a new one because JUnit creates a new instance per
     * test.
     */
    private final DfpView ad = new DfpView(activity);
    private int clicks;
    private final DfpActionListener listener = () -> clicks++;

    /**
     * Lets the test call DfpView's init directly with a model and an optional view of its own.
     */
    static class OwnAdView extends DfpView {
        OwnAdView(Context context) {
            super(context);
        }

        void show(DfpModel model, View adView) {
            init(model, adView);
        }
    }

    /**
     * A fixed 300 px height gives the ad a known size, which the parallax call and sliding panels
     * rely on.
     */
    private DfpView inActivity() {
        activity.setContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        return ad;
    }

    /**
     * Advances the main looper clock by one second, running posted tasks and any delayed ones due
     * within it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls up to 100 times, sleeping 20 ms and idling each round, about 2 s of real time plus 100
     * s of looper time, until the view shows a bitmap of the given width; the last line fails the
     * test if it never does.
     */
    private static void awaitImage(ImageView view, int width) throws InterruptedException {
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(width, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Resolves a file under the test resources' images folder to a URL string.
     */
    private static String image(String name) {
        return DfpViewTest.class.getResource("/images/" + name).toString();
    }

    /**
     * The formats put their content into this container; its first child is the banner web view or
     * image.
     */
    private ViewGroup container() {
        return ad.findViewById(R.id.dfpContainerRL);
    }

    private WebView banner() {
        return (WebView) container().getChildAt(0);
    }

    private static JavaScriptInterface page(WebView web) {
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("JSInterface");
    }

    /**
     * Taps the overlay view, which in observing formats turns a touch on the ad into a click.
     */
    private void tapAd() {
        ad.findViewById(R.id.dfpTouchObsV).performClick();
        idle();
    }

    @Test
    public void inReadLoadsTheBannerAndLeadsAwayOnRedirectOrTap() {
        inActivity().initInRead(BANNER, listener);
        assertEquals(BANNER, shadowOf(banner()).getLastLoadedUrl());

        page(banner()).redirectAdClick();
        idle();
        // A redirect from the page and a tap on the overlay each count one click.
        assertEquals(1, clicks);
        tapAd();
        assertEquals(2, clicks);
        page(banner()).closeAdClick();
        idle();
        // Closing from the page hides the whole ad.
        assertEquals(View.GONE, ad.getVisibility());
    }

    /**
     * Lets the three formats that share a banner-plus-panel signature be run in one loop through
     * method references.
     */
    interface PanelFormat {
        void init(String bannerUrl, String panelUrl, DfpActionListener listener);
    }

    @Test
    public void takeOverGyroscopeAndMegaVideoOpenTheirPanelInADialog() {
        inActivity();
        PanelFormat[] formats = {ad::initTakeOver, ad::initGyroscope, ad::initMegaVideo};
        for (PanelFormat format : formats) {
            // Reset so each format's counts start from zero.
            clicks = 0;
            format.init(BANNER, PANEL, listener);
            assertEquals(BANNER, shadowOf(banner()).getLastLoadedUrl());

            tapAd();
            // The tap opens the panel as a dialog; Robolectric hands back the most recently shown
            // one.
            Dialog dialog = ShadowDialog.getLatestDialog();
            WebView panel = dialog.findViewById(R.id.fullWV);
            assertEquals(PANEL, shadowOf(panel).getLastLoadedUrl());
            page(panel).redirectAdClick();
            idle();
            // A redirect from the panel dismisses the dialog and counts exactly one click.
            assertFalse(dialog.isShowing());
            assertEquals(1, clicks);

            // A second tap opens a new panel dialog; closing it adds no click.
            tapAd();
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            page(dialog.findViewById(R.id.fullWV)).closeAdClick();
            idle();
            assertFalse(dialog.isShowing());
            assertEquals(1, clicks);
        }
    }

    @Test
    public void parallaxTellsThePageTheLayoutOfEachScroll() {
        // The list is 400 px tall over 1800 px of content: 500 above the ad, the 300 px ad, and
        // 1000 below.
        RecyclerView list = new RecyclerView(activity);
        LinearLayout items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        items.addView(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 500);
        items.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, 300);
        items.addView(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 1000);
        list.addView(items);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        ad.initParallax(BANNER, listener, list);
        idle();
        assertEquals(BANNER, shadowOf(banner()).getLastLoadedUrl());

        int[] window = new int[2];
        // The ad starts 500 px down, so scrolling 200 puts its top 300 px below the list's top,
        // while 900 puts it 400 px above, off screen.
        for (int scroll : new int[] {200, 350, 600, 900}) {
            // scrollTo fires onScrollChanged, which RecyclerView passes on to the listener the
            // parallax format added.
            list.scrollTo(0, scroll);
            ad.getLocationInWindow(window);
            // Expects the page to be called with the list height, the ad height and the ad's
            // current top in the window after each scroll.
            assertEquals(String.format("javascript:medyanetSetOnParalax(%d,%d,%d)", 400, 300, window[1]),
                    shadowOf(banner()).getLastLoadedUrl());
        }
    }

    @Test
    public void topTailShowsTheTopImageAndLeadsAwayOnTap() throws InterruptedException {
        // The container's first child shows the top image, identified by its 30 px width.
        inActivity().initTopTail(image("top.png"), image("open.png"), image("close.png"), listener);
        awaitImage((ImageView) container().getChildAt(0), 30);

        tapAd();
        assertEquals(1, clicks);
    }

    /**
     * Checks a panel that is pushed off screen to the left by its own width and slid in and out
     * through the call-to-action image. Width is the screen width times the percentage over 100,
     * so a 1080 px screen at 60 gives 648.
     */
    private void checkSlidingPanel(int percentage, int closeWidth) throws InterruptedException {
        // The ad stays hidden until posted work runs, then becomes visible with its panel off
        // screen.
        assertEquals(View.GONE, ad.getVisibility());
        idle();
        int width = activity.getResources().getDisplayMetrics().widthPixels * percentage / 100;
        View root = ad.findViewById(R.id.dfpRootRL);
        ImageView cta = ad.findViewById(R.id.dfpCtaIV);
        assertEquals(width, container().getLayoutParams().width);
        assertEquals(-width, root.getX(), 0f);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, cta.getVisibility());
        // The closed state shows the open image, 12 px wide.
        awaitImage(cta, 12);

        cta.performClick();
        idle();
        assertEquals(0, root.getX(), 0f);
        awaitImage(cta, closeWidth);
        cta.performClick();
        idle();
        assertEquals(-width, root.getX(), 0f);
        awaitImage(cta, 12);

        // Opening and then closing from the page slides the panel back out without a click.
        cta.performClick();
        idle();
        page(banner()).closeAdClick();
        idle();
        assertEquals(-width, root.getX(), 0f);
        assertEquals(0, clicks);

        // Opening and then redirecting from the page slides it back out and counts one click.
        cta.performClick();
        idle();
        page(banner()).redirectAdClick();
        idle();
        assertEquals(-width, root.getX(), 0f);
        assertEquals(1, clicks);
    }

    @Test
    public void sidePushSlidesAPartOfTheScreenInAndOut() throws InterruptedException {
        inActivity().initSidePush(BANNER, image("open.png"), image("close.png"), 60, listener);
        assertEquals(BANNER, shadowOf(banner()).getLastLoadedUrl());
        // Side push switches the image to the 14 px close image when open.
        checkSlidingPanel(60, 14);
    }

    @Test
    public void superSlideSlidesTheWholeScreenInAndOut() throws InterruptedException {
        inActivity().initSuperSlide(PANEL, image("open.png"), listener);
        assertEquals(PANEL, shadowOf(banner()).getLastLoadedUrl());
        // Super slide is given only an open image, so the image stays 12 px wide in both states.
        checkSlidingPanel(100, 12);
    }

    @Test
    public void advertorialShowsTheAppsViewWithoutMargins() {
        View own = new View(activity);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) ad.findViewById(R.id.dfpRootRL).getLayoutParams();
        // Margins are set beforehand so the test can see the init remove them.
        margins.setMargins(8, 8, 8, 8);
        inActivity().initAdvertorial(own, listener);
        // The app's own view is placed in the container as it is, not wrapped or copied.
        assertSame(own, container().getChildAt(0));
        margins = (ViewGroup.MarginLayoutParams) ad.findViewById(R.id.dfpRootRL).getLayoutParams();
        assertEquals(0, margins.leftMargin + margins.topMargin + margins.rightMargin + margins.bottomMargin);

        tapAd();
        assertEquals(1, clicks);
    }

    @Test
    public void anOwnVideoModelPlaysAndAGivenViewBuildsNothing() {
        // An in-read model switched to a video resource, passed to init with no view.
        DfpModel model = DfpModel.createInReadDfp("file:///ad/video.mp4", listener);
        model.resource = DfpResource.VIDEO;
        OwnAdView own = new OwnAdView(activity);
        own.show(model, null);
        VideoView video = (VideoView) ((ViewGroup) own.findViewById(R.id.dfpContainerRL)).getChildAt(0);
        assertEquals("file:///ad/video.mp4", shadowOf(video).getVideoURIString());
        // With no view given, init builds a VideoView for the model's URL and starts it.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        OwnAdView given = new OwnAdView(activity);
        given.show(model, new View(activity));
        // Given a view, init adds nothing to the container.
        assertEquals(0, ((ViewGroup) given.findViewById(R.id.dfpContainerRL)).getChildCount());
    }

    @Test
    public void rulesEveryFormatRestsOn() {
        // a second init replaces the ad
        inActivity().initInRead(BANNER, listener);
        ad.initInRead(BANNER, listener);
        // One child rather than two after the same init twice.
        assertEquals(1, container().getChildCount());

        // the overlay catches taps for observing formats only
        View overlay = ad.findViewById(R.id.dfpTouchObsV);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ad.initSidePush(BANNER, image("open.png"), image("close.png"), 60, listener);
        // Side push hides the overlay that in-read left visible.
        assertEquals(View.GONE, overlay.getVisibility());

        // with no Activity behind the view, a tap skips the panel dialog
        DfpView outside = new DfpView(RuntimeEnvironment.getApplication());
        outside.initTakeOver(BANNER, PANEL, listener);
        outside.findViewById(R.id.dfpTouchObsV).performClick();
        idle();
        // Robolectric resets its dialog tracking between tests, so null means this tap showed no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // No click is counted either, since no panel was opened for a redirect.
        assertEquals(0, clicks);
    }
}
