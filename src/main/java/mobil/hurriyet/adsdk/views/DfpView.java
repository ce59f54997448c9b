/*
 * Hosts one ad inside a RelativeLayout. A public init* method builds a DfpModel, and init wires
 * the overlay, the toggle button and the content view for its resource kind. Sliding formats wait
 * for the first layout pass to size the panel from the screen width and park it off-screen to the
 * left. After that, the toggle button and page script move it between closed and open, with the
 * state field tracking which. Parallax ads also listen to a RecyclerView and push scroll geometry
 * into the page.
 */
package mobil.hurriyet.adsdk.views;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import mobil.hurriyet.adsdk.R;
import mobil.hurriyet.adsdk.activities.FullWebDialog;
import mobil.hurriyet.adsdk.enums.DfpAnimation;
import mobil.hurriyet.adsdk.enums.DfpState;
import mobil.hurriyet.adsdk.enums.DfpType;
import mobil.hurriyet.adsdk.interfaces.DfpActionListener;
import mobil.hurriyet.adsdk.interfaces.JavaScriptInterface;
import mobil.hurriyet.adsdk.models.DfpModel;

public class DfpView extends RelativeLayout {

    public DfpView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public DfpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public DfpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * All constructors inflate view_dfp into this view first, so the ids that initUI looks up
     * exist before any init call.
     */
    private void inflateLayout(Context context) {
        inflate(context, R.layout.view_dfp, this);
    }

    private void initUI() {
        rootRL = findViewById(R.id.dfpRootRL);
        contentRL = findViewById(R.id.dfpContainerRL);
        touchObsV = findViewById(R.id.dfpTouchObsV);

        // Views such as the WebView are reused across init calls. Clearing the container first
        // stops a second add, which would throw because the child already has a parent.
        contentRL.removeAllViews();
        // Sliding formats stay GONE until initCTA has measured and parked the panel; the button
        // then toggles between show and close.
        if (dfp.type == DfpType.SIDE_PUSH || dfp.type == DfpType.SUPER_SLIDE) {
            setVisibility(View.GONE);
            ctaIV = findViewById(R.id.dfpCtaIV);
            ctaIV.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(dfp.openBtnUrl).into(ctaIV);
            ctaIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == DfpState.CLOSED) {
                        show();
                    } else {
                        close();
                    }
                }
            });
            ctaIV.requestLayout();
            initCTA();
        }

        // OBSERVE makes the overlay handle every tap. With no panel URL it calls the listener,
        // which must then be non-null; otherwise it opens the panel URL in a FullWebDialog.
        switch (dfp.touch) {
            case OBSERVE:
                touchObsV.setVisibility(View.VISIBLE);
                touchObsV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(dfp.panelUrl)) {
                            dfp.listener.onAdClick();
                        } else {
                            openAtWebView(dfp.panelUrl, dfp.listener);
                        }
                    }
                });
                break;
            case ALLOW:
                touchObsV.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private RelativeLayout rootRL, contentRL;
    private ImageView ctaIV, imageIV;
    private WebView webWV;
    private VideoView videoVV;
    private View touchObsV;
    private DfpModel dfp;
    /**
     * Written only by the four view* pop and slide methods.
     */
    private DfpState state;
    private RecyclerView scrollableView;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * The three %d placeholders are filled, in order, with the list height, the ad height and the
     * ad's y position.
     */
    private static final String TAG = "Dfp View", PARALLAX_JS_METHOD = "javascript:medyanetSetOnParalax(%1$d,%2$d,%3$d)";

    protected void init(DfpModel dfp, View adView) {
        if (adView == null) {
            init(dfp);
        }
    }

    protected void init(DfpModel dfp) {
        // The model must be assigned before initUI, which reads its type and touch mode.
        this.dfp = dfp;
        initUI();
        if (dfp != null) {
            switch (dfp.resource) {
                case VIDEO:
                    initVideo();
                    break;
                case IMAGE:
                    initImage();
                    break;
                case WEB:
                    initWeb();
                    break;
                case CUSTOM:
                    initAdvertorial();
                    break;
                default:
                    break;
            }
        }
    }

    public void initParallax(String bannerUrl, DfpActionListener listener, View scrollableView) {
        init(DfpModel.createParallaxDfp(bannerUrl, listener));
        // The old list's listener is removed first so a re-init does not leave two lists pushing
        // scroll updates. The given view must be a RecyclerView or the cast throws.
        if (this.scrollableView != null) {
            this.scrollableView.removeOnScrollListener(scrollListener);
        }
        this.scrollableView = (RecyclerView) scrollableView;
        addScrollListener();
    }

    public void initAdvertorial(View adView, DfpActionListener listener) {
        init(DfpModel.createAdvertorialDfp(adView, listener));
    }

    public void initInRead(String bannerUrl, DfpActionListener listener) {
        init(DfpModel.createInReadDfp(bannerUrl, listener));
    }

    public void initTopTail(String topImgUrl, String bottomImgUrl, String closeBtnUrl, DfpActionListener listener) {
        init(DfpModel.createTopTailDfp(topImgUrl, bottomImgUrl, closeBtnUrl, listener));
    }

    public void initTakeOver(String bannerUrl, String panelUrl, DfpActionListener listener) {
        init(DfpModel.createTakeOverDfp(bannerUrl, panelUrl, listener));
    }

    public void initGyroscope(String bannerUrl, String panelUrl, DfpActionListener listener) {
        init(DfpModel.createGyroscopeDfp(bannerUrl, panelUrl, listener));
    }


    public void initMegaVideo(String bannerUrl, String panelUrl, DfpActionListener listener) {
        init(DfpModel.createMegaVideoDfp(bannerUrl, panelUrl, listener));
    }


    public void initSidePush(String bannerUrl, String openBtnUrl, String closeBtnUrl, int percentage, DfpActionListener listener) {
        init(DfpModel.createSidePushDfp(bannerUrl, openBtnUrl, closeBtnUrl, percentage, listener));
    }

    /**
     * The URL passed here becomes the model's bannerUrl, which initWeb loads.
     */
    public void initSuperSlide(String panelUrl, String openBtnUrl, DfpActionListener listener) {
        init(DfpModel.createSuperSlideDfp(panelUrl, openBtnUrl, listener));
    }


    // ---------------------------------- PRIVATES

    private void initWeb() {
        // The WebView and its bridge are created once and reused. The bridge callbacks read dfp
        // when they fire, so they follow the latest model.
        if (webWV == null) {
            webWV = new WebView(getContext());
            webWV.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            webWV.setWebViewClient(new WebViewClient());
            webWV.getSettings().setJavaScriptEnabled(true);
            webWV.setVerticalScrollBarEnabled(false);
            webWV.setHorizontalScrollBarEnabled(false);

            JavaScriptInterface jsInterface = new JavaScriptInterface(new JavaScriptInterface.DfpListener() {

                @Override
                public void onCloseAdClick() {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            close();
                            // A format that does not slide has no panel to park, so closing hides it.
                            if (dfp.type != DfpType.SIDE_PUSH && dfp.type != DfpType.SUPER_SLIDE) {
                                setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onRedirectAdClick() {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            close();
                            // The panel is closed before the click is reported to the listener.
                            dfp.listener.onAdClick();
                        }
                    });
                }
            });
            // Page script reaches closeAdClick and redirectAdClick under the name JSInterface.
            webWV.addJavascriptInterface(jsInterface, "JSInterface");
        }
        contentRL.addView(webWV);
        Log.wtf("devlog2",dfp.bannerUrl+" - "+dfp.type.toString());
        loadWeb(dfp.bannerUrl);
    }

    private void initImage() {
        if (imageIV == null) {
            imageIV = new ImageView(getContext());
            imageIV.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches the image to both container dimensions and ignores its aspect
            // ratio.
            imageIV.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        contentRL.addView(imageIV);
        loadImage(dfp.topImgUrl);
    }

    private void initAdvertorial() {
        // Zeroing the root's margins lets the custom view fill the whole ad area; the root must
        // have MarginLayoutParams or the cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootRL.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        rootRL.setLayoutParams(params);
        if (dfp.customView != null) {
            contentRL.addView(dfp.customView);
        }
    }

    private void initVideo() {
        if (videoVV == null) {
            videoVV = new VideoView(getContext());
            videoVV.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The video starts playing as soon as it is added, with no user action.
        contentRL.addView(videoVV);
        loadVideo(dfp.bannerUrl);
    }


    // passes the list height, ad height and ad position to the page's parallax script
    private void addScrollListener() {
        if (scrollableView == null) return;
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Heights are read on every scroll event, so a resized list or ad is picked up.
                int scrH = scrollableView.getHeight();
                int dfpH = DfpView.this.getHeight();

                int[] location = new int[2];
                DfpView.this.getLocationInWindow(location);
                // Index 1 is the ad's top edge in window coordinates. For example, a list height
                // of 1800, an ad height of 400 and a y of 900 are formatted into the script call
                // with the arguments 1800, 400 and 900.
                int dfpY = location[1];
                webWV.loadUrl(String.format(PARALLAX_JS_METHOD,scrH,dfpH,dfpY));
                Log.e("devlog", "scrnH: "+scrH+"dfpH: "+dfpH+"dfpY: "+dfpY);

            }
        };
        scrollableView.addOnScrollListener(scrollListener);
    }

    private void openAtWebView(String resUrl, DfpActionListener listener) {
        // With no Activity in the context chain, the tap does nothing. The dialog goes through the
        // framework fragment manager under TAG.
        if (getActivity() == null) return;
        FullWebDialog dialog = FullWebDialog.newInstance(resUrl);
        dialog.setDfpActionListener(listener);
        dialog.show(getActivity().getFragmentManager(), TAG);
    }

    private void openAtBrowser(String url) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }


    /**
     * Unwraps ContextWrapper layers until one is an Activity, and returns null if the chain ends
     * without one.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void loadImage(String url) {
        Picasso.with(getContext()).load(url).into(imageIV);
    }

    private void loadVideo(String url) {
        videoVV.setVideoURI(Uri.parse(url));
        videoVV.requestFocus();
        videoVV.start();
    }

    private void loadWeb(String url) {
        webWV.loadUrl(url);
    }

    /**
     * State flips to OPEN at once, before the 600 ms move from -adWidth to 0 ends. A second tap
     * during the move starts the reverse animation from that fixed start point.
     */
    private void viewSlideIn() {
        state = DfpState.OPEN;
        ObjectAnimator mover = ObjectAnimator.ofFloat(rootRL, "x", -(float) adWidth, 0);
        mover.setDuration(600);
        mover.start();
    }

    private void viewSlideOut() {
        state = DfpState.CLOSED;
        ObjectAnimator mover = ObjectAnimator.ofFloat(rootRL, "x", 0, -(float) adWidth);
        mover.setDuration(600);
        mover.start();
    }

    /**
     * This jumps without animation and uses the same off-screen offset as the slide.
     */
    private void viewPopIn() {
        state = DfpState.OPEN;
        rootRL.setX(0);
    }

    private void viewPopOut() {
        state = DfpState.CLOSED;
        rootRL.setX(-adWidth);
    }

    private void show() {
        // If a close-button image is given, it replaces the open image on the toggle.
        if (!TextUtils.isEmpty(dfp.closeBtnUrl)) {
            Picasso.with(getContext()).load(dfp.closeBtnUrl).into(ctaIV);
        }
        if (dfp != null && dfp.animation.equals(DfpAnimation.SLIDE)) {
            viewSlideIn();
        } else {
            viewPopIn();
        }
        setVisibility(View.VISIBLE);
    }

    private void close() {
        // Only side-push swaps back to its open-button image; super-slide keeps whatever the
        // toggle shows.
        if (!TextUtils.isEmpty(dfp.openBtnUrl) && dfp.type == DfpType.SIDE_PUSH) {
            Picasso.with(getContext()).load(dfp.openBtnUrl).into(ctaIV);
        }
        if (dfp != null && dfp.animation.equals(DfpAnimation.SLIDE)) {
            viewSlideOut();
        } else {
            viewPopOut();
        }
        // Closing only moves rootRL off-screen and leaves this view VISIBLE. The web bridge's
        // close handler hides non-sliding formats itself.
        setVisibility(View.VISIBLE);
    }

    private void stopVideo() {
        if (videoVV != null) {
            videoVV.stopPlayback();
        }
    }

    /**
     * Both stay 0 until initCTA's layout callback runs, so a pop or slide before then moves the
     * panel by nothing.
     */
    int scrWidth = 0, adWidth = 0;
    private void initCTA() {
        ViewTreeObserver obs = getViewTreeObserver();

        // Sizing waits for the first layout pass, when the Activity's display can be queried and
        // contentRL has layout params to change.
        obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener unregisters itself so the sizing and parking run only once per
                // init.
                ctaIV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (getActivity() == null) return;
                Point point = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(point);
                scrWidth = point.x;

                android.view.ViewGroup.LayoutParams contentLP = contentRL.getLayoutParams();
                // Dividing by 100.0 keeps the fraction, where integer division would give 0 for
                // anything under 100. For example, 1080 × 0.8 gives 864; the panel gets that
                // width, and viewPopOut then sets x to -864.
                adWidth = (int) (scrWidth * (dfp.percentage / 100.0));
                contentLP.width = adWidth;
                contentRL.setLayoutParams(contentLP);
                viewPopOut();
                setVisibility(View.VISIBLE);

            }
        });
    }

}
