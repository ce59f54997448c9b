/*
 * Ad formats; each DfpModel factory picks one and DfpView branches on it.
 */
package mobil.hurriyet.adsdk.enums;

public enum DfpType {
    PARALLAX, TAKEOVER, TOP_TAIL, SUPER_SLIDE, GYROSCOPE, MEGA_VIDEO, SIDE_PUSH, IN_READ
}
