package mobil.hurriyet.adsdk.enums;

/**
 * What DfpView puts in its content container.
 */
public enum DfpResource {
    CUSTOM, // include a view inside root container
    VIDEO, // show a video inside root container
    IMAGE, // show an image inside root container
    WEB // show a webview inside root container
}
