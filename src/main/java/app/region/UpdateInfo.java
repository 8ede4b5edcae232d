package app.region;

/**
 * Details of an available update, shown in the force-update dialog.
 */
public final class UpdateInfo {
    public final String url;        // full APK download URL
    public final double version;    // remote version
    public final boolean forced;

    public UpdateInfo(String url, double version, boolean forced) {
        this.url = url;
        this.version = version;
        this.forced = forced;
    }
}
