/*
 * Serves the image entries of a zip archive as pages: it lists non-directory entries whose names
 * pass isImageName, sorts the page list, and decodes one page by copying its entry into memory and
 * decoding those bytes. getImageInfos builds imageInfos and zipEntries together on its first call,
 * and each page's entryIndex points back into zipEntries. That first call, made directly or
 * through getCount, must happen before decodeBitmap, since only it fills zipEntries.
 */
package app.core;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZipBitmapProvider extends BitmapProvider {

    private ResourceKey zipFile;
    private List<ComicPage> imageInfos;
    private List<ZipItem> zipEntries;

    /**
     * 初始化操作，打开zip文件
     */
    public ZipBitmapProvider(@NonNull String path) {
        // If opening fails, zipFile and zipEntries stay null; getImageInfos then returns an empty
        // list and decodeBitmap returns null.
        try {
            zipFile = new ResourceKey(new File(path));
            zipEntries = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<ComicPage> getImageInfos() {
        // Built only on the first call; later calls return the same list.
        if (imageInfos == null) {
            imageInfos = new ArrayList<>();
            if (zipFile != null) {
                //排序处理过的是实际读取的文件信息
                List<ZipItem> entries = zipFile.getEntries();
                int listIndex = 0;
                if (entries != null) {
                    for (ZipItem entry : entries) {
                        // Directories and entries whose names do not pass isImageName get no page
                        // and no slot in zipEntries, so listIndex counts kept entries only.
                        if (entry.isDirectory() || !isImageName(entry.getName())) {
                            continue;
                        }

                        ComicPage info = new ComicPage();
                        info.index = listIndex;
                        // entryIndex keeps the index into zipEntries. index is rewritten after
                        // sorting, so a page sorted first can still read zipEntries.get(1).
                        info.entryIndex = listIndex;
                        info.size = entry.getSize();
                        info.name = entry.getName();

                        imageInfos.add(info);
                        //保持索引映射关系
                        zipEntries.add(entry);

                        listIndex++;
                    }
                }
            }

            final int size = imageInfos.size();
            // Renumbers index to sorted order; entryIndex is left unchanged, so decoding still
            // finds the right entry.
            if (size > 1) {
                // Sorting uses ComicPage's own ordering; with zero or one page nothing is sorted
                // or renumbered.
                Collections.sort(imageInfos);

                for (int index = 0; index < size; index++) {
                    imageInfos.get(index).index = index;
                }
            }
        }

        return imageInfos;
    }

    @Override
    public int getCount() {
        // Calling getCount first also triggers the lazy build of the page list.
        return getImageInfos().size();
    }

    @Nullable
    @Override
    public synchronized Bitmap decodeBitmap(@NonNull ComicPage info) {
        if (zipFile == null) {
            return null;
        }

        Bitmap bitmap = null;
        // Uses entryIndex rather than index, because index holds the sorted position.
        ZipItem entry = zipEntries.get(info.entryIndex);
        if (entry != null && !entry.isDirectory()) {
            ByteArrayOutputStream outStream = null;
            ByteArrayInputStream inStream = null;

            try {
                outStream = new ByteArrayOutputStream();
                //将entry内容写入到新的字节队列
                zipFile.writeEntry(entry, outStream);

                // toByteArray copies the buffer, so the entry briefly sits in memory twice while
                // it is decoded.
                inStream = new ByteArrayInputStream(outStream.toByteArray());
                bitmap = decodeStream(inStream);
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError err) {
                // 内存不足时放弃解码此页
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null when the zip did not open, the entry is a directory, or reading or decoding failed
        // or ran out of memory.
        return bitmap;
    }

    @Override
    public void close() {
        // Any exception ends the method quietly and skips the steps after it; if getImageInfos was
        // never called, imageInfos is null and only its clear fails, after the other two steps
        // have run.
        try {
            zipFile.close();
            zipEntries.clear();
            imageInfos.clear();
        } catch (Exception ex) {
            // 忽略关闭时的异常
        }
    }

}
