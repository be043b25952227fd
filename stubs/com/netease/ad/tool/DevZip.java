/* Stand-in for the NetEase ad SDK's gzip helper, which cannot be had here. */
package com.netease.ad.tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Gzips a UTF-8 string and back. */
public class DevZip {
    public static byte[] GZipString(String s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(s.getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    public static String GUnzipString(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            byte[] buffer = new byte[4096];
            for (int n; (n = gz.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
