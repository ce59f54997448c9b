package mobil.hurriyet.adsdk.enums;

/**
 * How the sliding ad panel moves between open and closed.
 */
public enum DfpAnimation {
    SLIDE, // slide between position -x to 0
    POP // move directly to new position
}
