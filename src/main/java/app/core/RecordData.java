/*
 * A plain mutable holder for a record's id, type, url, title and raw byte payload, with a getter
 * and setter for each. The payload array is stored and returned as is, so the caller and this
 * object share it.
 */
package app.core;

public class RecordData {
    private long id;
    private int type;
    private String url;
    private String title;
    private byte[] payload;

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
