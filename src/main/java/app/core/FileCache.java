/*
 * Keeps a directory-backed cache of written entries on top of HttpRequest4, tracking each write
 * through a FileEntry and a CacheEntryStream wrapper. writeEntry names the file, registers the
 * entry and its open editor under a key, writes through the wrapper and then commits or aborts,
 * reporting to a listener shared by all instances. createResponse and lookupResponse first offer
 * requests to ProviderRegistry and fall back to the superclass. close2 clears the shared listener
 * and closes every still-open editor before the superclass closes.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * 本地文件缓存对象
 */
public class FileCache extends HttpRequest4 {

    /**
     * 缓存监听
     */
    @Nullable2
    private static CacheListener listener;
    /**
     * Every entry ever created by writeEntry, keyed by file name without its extension; failed
     * writes are kept here too.
     */
    private HashMap<String, FileEntry> entries;
    /**
     * Wrappers for writes still in progress, under the same keys as entries; writeEntry removes
     * each once its write ends.
     */
    private HashMap<String, CacheEntryStream> openEditors;

    /**
     * 缓存文件目录
     */
    private File dir;

    private String cacheKey;
    private String label;

    /**
     * 构造函数
     *
     * @param parm2 The cache directory
     * @param parm3 The context
     * @throws IOException
     */
    public FileCache(
            int parm1,
            File parm2,
            Context parm3
    ) throws IOException {
        // The superclass receives the root "/" and the ".tmp" subfolder of the cache directory;
        // the same ".tmp" folder is wiped below, so leftovers from a previous run are discarded.
        super(parm1, new File("/"), new File(parm2, ".tmp"));
        dir = parm2;

        entries = new HashMap<String, FileEntry>();
        openEditors = new HashMap<String, CacheEntryStream>();

        // 临时文件目录
        File tmp = new File(parm2, ".tmp");
        // 如果临时目录存在，则删除
        if (tmp.exists()) {
            FileUtils.delete(
                    tmp.getPath()
            );
        }
    }

    /**
     * 功能：设置监听
     *
     * @param listener The listener
     */
    public void setListener(CacheListener listener) {
        FileCache.listener = listener;
    }

    /**
     * 功能：设置 label
     *
     * @param label The label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 功能：获取 label
     *
     */
    public String getLabel() {
        return label;
    }

    /**
     * 功能：设置 Cache Key
     *
     * @param cacheKey The cache key
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * 功能：获取 Cache Key
     *
     */
    public String getCacheKey() {
        return this.cacheKey;
    }

    /**
     * 功能：关闭所有编辑器
     */
    public void closeOpenEditors() {
        // Iterates a snapshot of the editors, so changes to openEditors while closing do not
        // disturb the loop.
        List<CacheStream> entries = new LinkedList<CacheStream>();
        entries.addAll(openEditors.values());

        if (entries.size() > 0) {
            Iterator<CacheStream> patchs = entries.iterator();
            CacheStream path = null;

            while (patchs.hasNext()) {
                // An IOException on one editor is swallowed so the remaining editors still get
                // closed.
                try {
                    path = patchs.next();
                    path.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 功能：写入缓存记录
     *
     * @param cacheStream The source stream
     * @param name        The name
     * @param hashCode    The hash code
     * @param data        The data
     * @param normalized  The normalized data
     */
    @Override
    @Nullable2
    protected String writeEntry(CacheStream cacheStream, @NonNull String name, long hashCode, byte[] data,
                                @Nullable2 byte[] normalized) throws IOException {
        // Without normalized data the write goes straight to the superclass, with no FileEntry,
        // listener calls or tracking.
        if (normalized == null) {
            return super.writeEntry(cacheStream, name, hashCode, data, normalized);
        }

        // 如果目录不存在
        if (!dir.exists()) {
            dir.mkdirs();
        }

        CompatStubs.resetAll(
                "",
                name,
                String.valueOf(hashCode)
        );

        // 下一个空闲名称
        name = FileUtils3.nextFreeName(dir, name, true);

        // 文件 Key
        String key = name.substring(0, name.lastIndexOf("."));
        String result = null;

        // 创建 Entry 组件
        FileEntry entry = new FileEntry(this, name, hashCode);

        // The listener hears about the entry before any bytes are written.
        if (FileCache.listener != null) {
            FileCache.listener.onEntryCreated(entry);
        }

        // 用 CacheEntryStream 包装原始流，统计读取的字节数
        CacheEntryStream entryStream = new CacheEntryStream(
                cacheStream,
                entry
        );

        // Both maps are filled before writing, so closeOpenEditors can reach this write while it
        // runs.
        entries.put(key, entry);
        openEditors.put(key, entryStream);

        // 通过包装流写入数据
        try {
            result = super.writeEntry(entryStream, name, hashCode, data, normalized);
        } catch (IOException e) {
            // On failure the entry is aborted, the listener told, the editor dropped and the
            // exception rethrown; the entry stays in entries.
            entry.abort();

            if (FileCache.listener != null) {
                FileCache.listener.onEntryFailed(entry);
            }

            openEditors.remove(key);

            throw e;
        }

        // The editor is removed before commit, so a committed entry is never listed as open.
        openEditors.remove(key);
        entry.commit();

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable2
    public CacheResponse createResponse(@NonNull String uri, Properties header, @Nullable2 File file,
                                        boolean flag) {
        CacheResponse response = null;

        // A null file is replaced by "/" but skips the branch below, so the request goes to the
        // superclass.
        if (file == null) {
            file = new File("/");
        } else if (file.getPath().length() == 1) {
            // For a one-character path, a URI longer than one character ending in "/" gets a fixed
            // response; other URIs go to the provider found by ProviderRegistry.
            if (uri.length() > 1 && uri.endsWith("/")) {
                response = new CacheResponse(
                        ByteStringDecoder.decode(new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{})
                );
            } else {
                response = ProviderRegistry
                        .find(this, true, uri, null, header, null, null, file, flag)
                        .handle(this, true, uri, null, null, null, null, file, flag);
            }
        }

        if (response != null) {
            return response;
        } else {
            // The superclass is always called here with the flag false, whatever the caller
            // passed.
            return super.createResponse(uri, header, file, false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CacheResponse lookupResponse(String uri, String method, Properties header, Properties parms,
                                        Properties files) {
        // A registered provider handles the request when one is found; otherwise the superclass
        // does.
        LogCollectorApi response = ProviderRegistry.find(
                this,
                false, uri, method, header, parms, files, null, false
        );

        if (response != null) {
            return response.handle(this, false, uri, method, header, parms, files, null, false);
        }

        return super.lookupResponse(uri, method, header, parms, files);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close2() {
        // The listener is cleared first, so closing editors cannot trigger callbacks on it.
        listener = null;

        closeOpenEditors();

        super.close2();
    }

    public HashMap<String, FileEntry> getEntries() {
        return entries;
    }

    public File getDir() {
        return dir;
    }

    @Nullable2
    public CacheListener getListener() {
        return listener;
    }

    public HashMap<String, CacheEntryStream> getOpenEditors() {
        return openEditors;
    }

    /**
     * Passes every call to the wrapped stream, but adds each positive read count to the FileEntry
     * and refuses reads once closed.
     */
    public class CacheEntryStream extends CacheStream {

        /**
         * 缓存流
         */
        CacheStream stream;

        /**
         * 缓存 Entry
         */
        FileEntry entry;

        /**
         * 关闭标识
         */
        boolean closed;

        /**
         * 创建缓存流
         *
         * @param parm1 The stream
         * @param parm2 The entry
         */
        public CacheEntryStream(CacheStream parm1, FileEntry parm2) {
            super(parm1);
            stream = parm1;
            entry = parm2;
            closed = false;
        }

        /**
         * 功能：将byte写入
         *
         * @param data The data
         */
        @Override
        public void writeBytes(byte[] data) {
            stream.writeBytes(data);
        }

        /**
         * 功能：设置位置
         *
         * @param cursor The cursor
         */
        @Override
        public void setPosition(long cursor) {
            stream.setPosition(cursor);
        }

        /**
         * 功能：获取位置
         */
        @Override
        public long getPosition() {
            return stream.getPosition();
        }

        /**
         * 功能：读取
         *
         * @param data The data
         */
        @Override
        public int read(byte[] data) throws IOException {
            // Routed through the three-argument read so the open check and byte counting apply
            // here too.
            return read(data, 0, data.length);
        }

        /**
         * 功能：读取
         *
         * @param parm1 The data
         * @param index The index
         * @param count The count
         */
        @Override
        public int read(byte[] parm1, int index, int count) throws IOException {
            // Only reads call checkOpen; writes and position calls keep going to the wrapped
            // stream after close.
            this.checkOpen();

            int result = stream.read(parm1, index, count);
            // End of stream (-1) and zero-length reads leave the entry's count unchanged.
            if (result > 0) {
                entry.addWritten(result);
            }

            return result;
        }

        /**
         * 功能：关闭流
         */
        @Override
        public void close() throws IOException {
            this.closed = true;

            super.close();
        }

        /**
         * 功能：检查是否仍处于打开状态，已关闭则抛出异常
         */
        public void checkOpen() throws IOException {
            if (closed) {
                throw new IOException(
                        ByteStringDecoder.decode(new byte[]{})
                );
            }
        }
    }
}
