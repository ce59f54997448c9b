/*
 * Holds the settings of one ad: URLs, format, animation, touch mode, content kind, width
 * percentage and click listener. Each static factory fills only the fields its format uses and
 * leaves the others null or zero. DfpView reads the result to decide what content to build,
 * whether taps are caught by an overlay, and how the panel slides. Fields are public and mutable,
 * and DfpView keeps reading the same instance after init.
 */
package mobil.hurriyet.adsdk.models;

import android.view.View;

import mobil.hurriyet.adsdk.enums.DfpAnimation;
import mobil.hurriyet.adsdk.enums.DfpResource;
import mobil.hurriyet.adsdk.enums.DfpTouch;
import mobil.hurriyet.adsdk.enums.DfpType;
import mobil.hurriyet.adsdk.interfaces.DfpActionListener;

public class DfpModel {

    // init values
    public String bannerUrl, panelUrl, topImgUrl, bottomImgUrl, openBtnUrl, closeBtnUrl;
    public String title;
    /**
     * POP is the default; only the two sliding formats switch to SLIDE.
     */
    public DfpAnimation animation = DfpAnimation.POP;
    /**
     * WEB is the default, so every format except top-tail and advertorial loads bannerUrl into a
     * WebView.
     */
    public DfpResource resource = DfpResource.WEB;
    public DfpActionListener listener;
    public DfpType type;
    /**
     * OBSERVE puts a click-catching overlay over the content; ALLOW lets taps reach the content
     * and its script bridge.
     */
    public DfpTouch touch;
    /**
     * Percent of screen width given to the sliding panel; DfpView only reads it for SIDE_PUSH and
     * SUPER_SLIDE. For example, 80 on a 1080-pixel screen gives 864.
     */
    public int percentage;
    /**
     * Set only for CUSTOM content; DfpView adds it to its container as-is.
     */
    public View customView;

    /**
     * No panelUrl is set, so a tap on the overlay goes straight to the listener.
     */
    public static DfpModel createParallaxDfp(String bannerUrl, DfpActionListener listener) {
        DfpModel dfp = new DfpModel();
        dfp.bannerUrl = bannerUrl;
        dfp.listener = listener;
        dfp.type = DfpType.PARALLAX;
        dfp.touch = DfpTouch.OBSERVE;
        return dfp;

    }

    /**
     * This is the only factory that chooses IMAGE content; DfpView's image path loads topImgUrl.
     */
    public static DfpModel createTopTailDfp(String topImgUrl, String bottomImgUrl, String closeBtnUrl, DfpActionListener listener) {
        DfpModel dfp = new DfpModel();
        dfp.topImgUrl = topImgUrl;
        dfp.bottomImgUrl = bottomImgUrl;
        dfp.closeBtnUrl = closeBtnUrl;
        dfp.listener = listener;
        dfp.type = DfpType.TOP_TAIL;
        dfp.touch = DfpTouch.OBSERVE;
        dfp.resource = DfpResource.IMAGE;
        return dfp;
    }

    /**
     * The percentage is fixed at 100, so the panel spans the full screen width and parks exactly
     * one screen to the left.
     */
    public static DfpModel createSuperSlideDfp(String bannerUrl, String openBtnUrl, DfpActionListener listener) {
        DfpModel dfp = new DfpModel();
        dfp.bannerUrl = bannerUrl;
        dfp.openBtnUrl = openBtnUrl;
        dfp.listener = listener;
        dfp.animation = DfpAnimation.SLIDE;
        dfp.type = DfpType.SUPER_SLIDE;
        dfp.touch = DfpTouch.ALLOW;
        dfp.percentage = 100;
        return dfp;
    }

    /**
     * The caller chooses the panel width. With ALLOW touch, taps reach the page, which closes or
     * redirects through the bridge.
     */
    public static DfpModel createSidePushDfp(String bannerUrl, String openBtnUrl, String closeBtnUrl, int percentage, DfpActionListener listener) {
        DfpModel dfp = new DfpModel();
        dfp.bannerUrl = bannerUrl;
        dfp.openBtnUrl = openBtnUrl;
        dfp.closeBtnUrl = closeBtnUrl;
        dfp.listener = listener;
        dfp.percentage = percentage;
        dfp.animation = DfpAnimation.SLIDE;
        dfp.type = DfpType.SIDE_PUSH;
        dfp.touch = DfpTouch.ALLOW;
        return dfp;
    }

    /**
     * With panelUrl set, an overlay tap opens the panel in a full-screen dialog instead of calling
     * the listener directly.
     */
    public static DfpModel createTakeOverDfp(String bannerUrl, String panelUrl, DfpActionListener listener) {
        DfpModel dfp = new DfpModel();
        dfp.bannerUrl = bannerUrl;
        dfp.panelUrl = panelUrl;
        dfp.listener = listener;
        dfp.type = DfpType.TAKEOVER;
        dfp.touch = DfpTouch.OBSERVE;
        return dfp;
    }

    /**
     * Built exactly like take-over apart from its type, so it behaves the same in DfpView.
     */
    public static DfpModel createGyroscopeDfp(String bannerUrl, String panelUrl, DfpActionListener listener) {
        DfpModel dfp = new DfpModel();
        dfp.bannerUrl = bannerUrl;
        dfp.panelUrl = panelUrl;
        dfp.listener = listener;
        dfp.type = DfpType.GYROSCOPE;
        dfp.touch = DfpTouch.OBSERVE;
        return dfp;
    }

    /**
     * The resource stays WEB, so the banner loads in a WebView, not a VideoView.
     */
    public static DfpModel createMegaVideoDfp(String bannerUrl, String panelUrl, DfpActionListener listener) {
        DfpModel dfp = new DfpModel();
        dfp.bannerUrl = bannerUrl;
        dfp.panelUrl = panelUrl;
        dfp.listener = listener;
        dfp.type = DfpType.MEGA_VIDEO;
        dfp.touch = DfpTouch.OBSERVE;
        return dfp;
    }

    public static DfpModel createInReadDfp(String bannerUrl, DfpActionListener listener) {
        DfpModel dfp = new DfpModel();
        dfp.bannerUrl = bannerUrl;
        dfp.listener = listener;
        dfp.type = DfpType.IN_READ;
        dfp.touch = DfpTouch.OBSERVE;
        return dfp;
    }

    /**
     * Reuses the IN_READ type with CUSTOM content and no URLs. An overlay tap therefore always
     * calls the listener directly, because panelUrl is empty.
     */
    public static DfpModel createAdvertorialDfp(View adView, DfpActionListener listener) {
        DfpModel dfp = new DfpModel();
        dfp.listener = listener;
        dfp.type = DfpType.IN_READ;
        dfp.touch = DfpTouch.OBSERVE;

        dfp.resource = DfpResource.CUSTOM;
        dfp.customView = adView;
        return dfp;
    }
}
