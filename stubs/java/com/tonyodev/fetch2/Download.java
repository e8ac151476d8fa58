// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2, not served): see Fetch. Only the members the app
// calls.
package com.tonyodev.fetch2;

/** A snapshot of a download as a listener gets it. */
public class Download {
    private final Request request;
    private final long downloaded;
    private final long total;

    Download(Request request, long downloaded, long total) {
        this.request = request;
        this.downloaded = downloaded;
        this.total = total;
    }

    public int getId() {
        return request.getId();
    }

    public String getUrl() {
        return request.getUrl();
    }

    public String getFile() {
        return request.getFile();
    }

    public String getTag() {
        return request.getTag();
    }

    /** 0..100, or -1 while the size is unknown. */
    public int getProgress() {
        if (total <= 0) return -1;
        return (int) (downloaded * 100 / total);
    }
}
