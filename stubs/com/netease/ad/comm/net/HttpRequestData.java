/* Stand-in for the NetEase ad SDK's request description, which cannot be had here. */
package com.netease.ad.comm.net;

import java.security.MessageDigest;

/** What HttpEngine sends: the URL, GET or POST, the body, and whether the answer is a file to stream. */
public class HttpRequestData {
    /** The third part of the upload key, one of the SDK's hidden values; empty here. */
    public static final byte[] ecodeStr2 = new byte[]{};

    private String url;
    private boolean get;
    private byte[] data;
    private boolean fileDownload;

    /** The 24-byte triple-DES key of an upload: the SHA-256 of the given key bytes and the upload's salt. */
    public static byte[] genCroptyKey(byte[] key, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key);
            digest.update(salt.getBytes("UTF-8"));
            byte[] out = new byte[24];
            System.arraycopy(digest.digest(), 0, out, 0, 24);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean getFileDownloadFlag() {
        return fileDownload;
    }

    public void setFileDownloadFlag(boolean fileDownload) {
        this.fileDownload = fileDownload;
    }
}
