package mobil.hurriyet.adsdk.enums;

/**
 * Open or closed state of a sliding ad.
 */
public enum DfpState {
    CLOSED, // dfp is not showing
    OPEN // dfp is showing
}
