/*
 * Converts an image stream into a Bitmap for a comic chapter. The stream is written through a
 * DiskCache whose copy hook is overridden to strip a header that ends at the first '$'. That
 * header is decoded, parsed as JSON and, when its type matches the chapter's type, used to start a
 * download with its cookie and referer. The Bitmap itself comes from ImageLoader4 for the chapter
 * config.
 */
package app.core;

import android.graphics.Bitmap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CachedImageConverter implements Converter {

    private final String cacheKey = ByteStringDecoder.decode(new byte[]{});
    @Nullable
    private final DiskCache diskCache;
    @Nullable
    private final ComicChapter config;

    @Override
    public Object convert(@Nullable Object value) {
        // A value that is not an InputStream throws ClassCastException here.
        return decode((InputStream) value);
    }

    public CachedImageConverter(ComicChapter comicChapter) {
        this.config = comicChapter;
        String root = comicChapter.cachePath(ActivityTracker.current()) + ByteStringDecoder.decode(new byte[]{});
        this.diskCache = new DiskCache(root) {
            @Override
            protected boolean copy(File src, File dst) {
                boolean result = copyStripped(src, dst);
                // The source file is deleted whether or not the copy succeeded.
                src.delete();
                return result;
            }
        };
    }

    public Bitmap decode(@Nullable InputStream inputStream) {
        diskCache.write(inputStream);
        return ImageLoader4.getInstance().load(config);
    }

    private boolean copyStripped(@Nullable2 File sourceFile, @Nullable2 File targetFile)  {
        // Returns false and leaves both files untouched when the source is missing or there is no
        // target.
        if (sourceFile == null || !sourceFile.exists() || targetFile == null) {
            return false;
        }
        File parentFile = targetFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            // Only the first read, up to 1024 bytes, is searched for the '$' that ends the header.
            int length = inputStream.read(buffer);
            String src = new String(buffer);
            int pos = src.indexOf("$");
            // With no '$' in the first block, or '$' at index 0, nothing is written and the method
            // returns false, although the target file has already been opened. For input
            // "abc$DATA", pos is 3, "abc" is decoded as the header, and bytes from offset 4 are
            // written.
            if (pos > 0) {
                final String s = src.substring(0, pos);
                parseHeader(new String(HeaderDecoder.decode(s)));
                outputStream.write(buffer, pos+1, length-pos-1);
                // The remaining bytes after the first block are copied unchanged.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                return true;
            }

        } catch (Exception e) {
            // Any failure is printed, and the method falls through to return false.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    private void parseHeader(@Nullable final String header) {
        String type = null;
        String referer = null;
        String cookie = null;
        try {
            // Fields are read in order, so a failure after type is read still leaves type set
            // while referer or cookie stay null, and the download below can still run.
            JsonElement element = new JsonParser().parse(header);
            type = element.getAsJsonObject().get("").getAsString();
            referer = element.getAsJsonObject().get(ByteStringDecoder.decode(new byte[]{})).getAsString();
            cookie = element.getAsJsonObject().get(ByteStringDecoder.decode(new byte[]{})).getAsString();
        }catch (Exception e){
            e.printStackTrace();
            Logger5.error(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + e.getMessage());
        }

        // A download starts only for a parsed type equal to the chapter's type; otherwise the
        // mismatch is logged as a warning.
        if (type != null && type.equals(config.getType())) {
            ImageDownloader.download(AppContext.get(), config, cookie, referer);
        } else {
            // 类型不匹配
            Logger5.warn(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + type + ByteStringDecoder.decode(new byte[]{}) + config.getType());
        }
    }
}
