// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2, not served): see Fetch. Only the members the app
// calls.
package com.tonyodev.fetch2;

/** A download of a URL to a file path; its id follows from both. */
public class Request {
    private final String url;
    private final String file;
    private Priority priority = Priority.NORMAL;
    private String tag;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public int getId() {
        return url.hashCode() * 31 + file.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /** Every network type is used here. */
    public void setNetworkType(NetworkType networkType) {
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
