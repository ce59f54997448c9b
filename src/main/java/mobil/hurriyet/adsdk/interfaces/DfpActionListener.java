/*
 * Receives an ad click, whether from an overlay tap or from page script.
 */
package mobil.hurriyet.adsdk.interfaces;

public interface DfpActionListener {
    void onAdClick();
}
