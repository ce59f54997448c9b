package mobil.hurriyet.adsdk.enums;

/**
 * Whether taps go to an overlay or to the ad itself.
 */
public enum DfpTouch {
    OBSERVE, // touches are caught by an overlay view
    ALLOW // touches reach the ad content
}
