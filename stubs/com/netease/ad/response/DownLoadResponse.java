/* Stand-in for the NetEase ad SDK's download answer, which cannot be had here. */
package com.netease.ad.response;

import java.io.File;

/** A finished download of an ad's file. */
public class DownLoadResponse extends AdResponse {
    public File file;

    public DownLoadResponse(File file) {
        super(4);
        this.file = file;
        iResult = file == null ? -1 : 0;
    }
}
