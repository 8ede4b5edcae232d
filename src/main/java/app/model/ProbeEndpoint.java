package app.model;

/** A region-probe URL and the format of its answer: 1 = plain text, 2 = JSON. */
public final class ProbeEndpoint {
    public final int format;
    public final String url;

    public ProbeEndpoint(int format, String url) {
        this.format = format;
        this.url = url;
    }
}
