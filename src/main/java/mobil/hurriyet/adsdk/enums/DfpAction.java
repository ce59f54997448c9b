/*
 * Two-value enum with no fields or methods, so callers only compare constants.
 */
package mobil.hurriyet.adsdk.enums;

public enum  DfpAction {
    WEB_VIEW,
    BROWSER;
}
