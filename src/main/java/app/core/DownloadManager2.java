/*
 * Runs a queue of HTTP download requests on a pool of worker threads, storing response bodies in
 * cache storage and reporting each outcome to the request's listener. The constructor starts the
 * workers, and each one blocks on the shared PriorityBlockingQueue and runs process for every
 * request it takes. process answers from the cache where it can, then executes the request with
 * retries until a time budget runs out. A 200 body goes through storeResult, a 206 body goes
 * through writeCompleteFile, and revalidate with writeRange split large resumable bodies into
 * chunk sub-requests that are put back on the queue. Requests that share a cache key are grouped
 * in pendingRequests, so only the first one is fetched and the rest get its result when the group
 * is removed. The queue, pendingRequests (locked on the map itself) and the stopped flag are
 * shared by all threads.
 */
package app.core;

import android.graphics.Bitmap;

import org.apache.http.Header;

import java.io.ByteArrayInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadManager2 implements CacheHolder {
    private static final String KEY = ByteStringDecoder.decode(new byte[] {});
    private static final boolean DEBUG = false;
    private static final int BUFFER_SIZE = 4096;
    public static final String DEFAULT_TAG = ByteStringDecoder.decode(new byte[] {});
    /**
     * Chunk size in bytes, 2097152 = 2 × 1024 × 1024. It is passed to splitRequest and claimRange
     * when a large body is cut into ranges.
     */
    public static int DISK_CACHE_LIMIT = 2097152;
    /**
     * Computed once at class initialisation as DISK_CACHE_LIMIT << 1 = 4194304. Assigning a new
     * DISK_CACHE_LIMIT later does not change this value. revalidate spreads a body larger than
     * this across all workers.
     */
    public static int LARGE_FILE_THRESHOLD = DownloadManager2.DISK_CACHE_LIMIT << 1;
    public static boolean allowResume = true;
    private static DownloadManager2 instance;
    private static Pattern CONTENT_RANGE_PATTERN = Pattern.compile(ByteStringDecoder.decode(new byte[] {}));
    /**
     * When false, revalidate does not require the response header comparison before it starts a
     * range download.
     */
    public static boolean strictHeaderCheck = true;
    /**
     * 1048576 bytes (1 MiB). revalidate only takes the range path for a response whose content
     * length is strictly greater than this.
     */
    public static int MIN_SIZE_FOR_ETAG = 1048576;
    /**
     * Total time budget for the retry loop in process, counted from before the first attempt. The
     * 401 re-send path skips the check against it.
     */
    private static final int TIMEOUT_MS = 25000;
    /**
     * Cache key mapped to the requests waiting on it. The first element is the request that is
     * actually fetched. Only memory-cacheable requests ever go in.
     */
    Map<String, List<HttpRequest3>> pendingRequests;
    String tag;
    /**
     * The running OneShotWorker, if any. It clears this field itself when done, so the next
     * qualifying enqueue can start a new one.
     */
    @Nullable
    WorkerThread dispatchThread;
    PriorityBlockingQueue<HttpRequest3> queue;
    /**
     * Worker threads started by the constructor. shutdown empties this list and sets it to null.
     * revalidate reads its size to decide how many chunk sub-requests to create.
     */
    @Nullable
    LinkedList<WorkerThread> workers;
    /**
     * Set only by shutdown and never reset. Workers, enqueue, reprioritize and both
     * listener-delivery methods check it.
     */
    boolean stopped;
    ByteArrayPool bufferPool;

    /**
     * Creates the shared manager on first call, with four workers at thread priority 4, and
     * returns the same object after that.
     */
    public static DownloadManager2 getInstance() {
        if(DownloadManager2.instance == null) {
            DownloadManager2.instance = new DownloadManager2(4, 4);
        }

        return DownloadManager2.instance;
    }

    /**
     * Returns true when a request with the same cache key is already in flight: this request is
     * appended to that group and the caller must not fetch it. Otherwise it starts a new group
     * with this request at its head and returns false. For a request that is not memory-cacheable
     * it returns false without grouping.
     */
    private boolean tryAddPending(HttpRequest3 request) {
        List list2;
        boolean isPending = false;
        if(request.isMemoryCacheable()) {
            Map pendingRequests = this.pendingRequests;
            synchronized(pendingRequests) {
                List requests = this.pendingRequests.get(request.getCacheKey());
                if(requests != null) {
                    requests.add(request);
                    isPending = true;
                }
                else {
                    list2 = new LinkedList();
                    list2.add(request);
                    this.pendingRequests.put(request.getCacheKey(), list2);
                }
            }
        }

        return isPending;
    }

    /**
     * Detaches the whole group for the request's cache key, so a later request with that key
     * starts a new fetch. Returns null when the request is not memory-cacheable or no group
     * exists.
     */
    @Nullable
    private List<HttpRequest3> removePending(HttpRequest3 request) {
        List list2 = null;
        if(request.isMemoryCacheable()) {
            Map pendingRequests = this.pendingRequests;
            synchronized(pendingRequests) {
                list2 = this.pendingRequests.remove(request.getCacheKey());
            }
        }

        return list2;
    }

    public DownloadManager2(int threads, int priority) {
        this("", threads, priority);
    }

    /**
     * Each worker is started right away and blocks in queue.take until work arrives. priority is a
     * java.lang.Thread priority, so Thread.setPriority rejects values outside
     * MIN_PRIORITY..MAX_PRIORITY with IllegalArgumentException.
     */
    public DownloadManager2(String tag, int threads, int priority) {
        super();
        this.tag = tag;
        this.pendingRequests = new HashMap();
        this.queue = new PriorityBlockingQueue();
        this.workers = new LinkedList();
        // Shared buffers for transfer, which borrows one per copy and returns it in a finally
        // block.
        this.bufferPool = new ByteArrayPool(8192);
        int index = 0;
        while(index < threads) {
            WorkerThread worker = new WorkerThread();
            worker.setPriority(priority);
            worker.start();
            this.workers.add(worker);
            ++index;
        }
    }

    public static void init() {
        ConnectionFactory.initialize();
    }

    /**
     * Acts only when the low byte of the request priority is 4. For example 0x104 & 255 = 4
     * qualifies and 0x105 does not. At most one OneShotWorker runs at a time. It polls the head of
     * the queue, which is not necessarily the request just offered.
     */
    private void ensureDispatchThread(int priority) {
        if((priority & 255) == 4) {
            WorkerThread dispatchThread = this.dispatchThread;
            if(dispatchThread == null) {
                dispatchThread = new OneShotWorker();
                this.dispatchThread = dispatchThread;
                dispatchThread.start();
            }
        }
    }

    /**
     * Calls after shutdown, and null requests, are dropped without any callback.
     */
    public void enqueue(@Nullable HttpRequest3 request) {
        if(!this.stopped && request != null) {
            this.queue.offer(request);
            this.ensureDispatchThread(request.getPriority());
        }
    }

    /**
     * Every queued request whose id matches gets the new priority, since more than one can share
     * an id. The dispatch check runs only if at least one matched.
     */
    public void reprioritize(int elementId, int priority) {
        if(!this.stopped) {
            boolean missing = false;
            Iterator iter = this.queue.iterator();
            while(iter.hasNext()) {
                HttpRequest3 request = (HttpRequest3)iter.next();
                if(request.getId() == elementId) {
                    request.setPriority(priority);
                    missing = true;
                }
            }

            if(missing) {
                this.ensureDispatchThread(priority);
            }
        }
    }

    /**
     * Interrupting a worker blocked in take makes its run loop see stopped and exit. A worker in
     * the middle of process finishes that request, but the delivery methods then return early, so
     * its listeners are not called.
     */
    public void shutdown() {
        this.stopped = true;
        WorkerThread dispatchThread = this.dispatchThread;
        if(dispatchThread != null) {
            dispatchThread.interrupt();
            this.dispatchThread = null;
        }

        if(this.workers != null) {
            Iterator i = this.workers.iterator();
            while(i.hasNext()) {
                ((WorkerThread)i.next()).interrupt();
            }

            this.workers.clear();
            this.workers = null;
        }

    }

    /**
     * Turns any failure of the output into WriteException. process catches that type separately
     * and reports -61411 at once, without retrying. The message of the underlying exception is not
     * kept.
     */
    private void writeChunk(@NonNull DataOutput dump, @NonNull byte[] table, int i, int nbytes) throws WriteException {
        try {
            dump.write(table, i, nbytes);
        }
        catch(Exception e) {
            throw new WriteException();
        }
    }

    /**
     * Copies a body into out through a pooled buffer, writing in 4096-byte blocks. With size > 0,
     * each read is capped so no more than size bytes are taken from the stream. For example, size
     * 10000 gives two full writes and a final 1808-byte write. A stream that ends before size
     * bytes raises IOException. With size ≤ 0 it reads until the end of the stream instead.
     * Cancellation is checked after every read. When the request has a PacketType, the input is
     * read through a RateLimitedStream.
     */
    private void transfer(HttpRequest3 request, @NonNull DataOutput out, InputStream in, int size) throws IOException {
        PacketType callback = request.getPacketType();
        byte[] buffer = this.bufferPool.get(BUFFER_SIZE);
        InputStream inputStream;
        if(callback != null) {
            RateLimitedStream limited = new RateLimitedStream(in);
            inputStream = limited;
            limited.setPacketType(callback);
        }
        else {
            inputStream = in;
        }

        int totalWritten = 0;
        try {
            if(size > 0) {
                int totalRead = 0;
                int offset = 0;
                while(totalRead < size) {
                    int nbytes = inputStream.read(buffer, offset, Math.min(buffer.length - offset, size - totalRead));
                    offset += nbytes;
                    if(nbytes == -1) {
                        throw new IOException(ByteStringDecoder.decode(new byte[] {}) + size + ByteStringDecoder.decode(new byte[] {}) + totalRead);
                    }

                    if(offset == BUFFER_SIZE) {
                        this.writeChunk(out, buffer, 0, BUFFER_SIZE);
                        totalRead += nbytes;
                        totalWritten += BUFFER_SIZE;
                        offset = 0;
                    }
                    else {
                        totalRead += nbytes;
                    }

                    if(request.isCancelled()) {
                        throw new CancelledException();
                    }
                }

                // Flushes the partial block left after the loop. Without this, the final size %
                // 4096 bytes would never reach out.
                if(offset > 0) {
                    this.writeChunk(out, buffer, 0, offset);
                    totalWritten += offset;
                }
            }
            else {
                // unknown length: read until end of stream or until nothing arrives for 5 seconds
                long lastRead = System.currentTimeMillis();
                int offset = 0;
                while(true) {
                    int nbytes = inputStream.read(buffer, offset, buffer.length - offset);
                    long currentTime = System.currentTimeMillis();
                    if(nbytes < 0) {
                        break;
                    }

                    if(nbytes == 0) {
                        if(currentTime - lastRead > 5000) {
                            break;
                        }
                    }
                    else {
                        offset += nbytes;
                        if(offset == BUFFER_SIZE) {
                            this.writeChunk(out, buffer, 0, BUFFER_SIZE);
                            totalWritten += BUFFER_SIZE;
                            offset = 0;
                        }

                        lastRead = currentTime;
                    }

                    if(request.isCancelled()) {
                        throw new CancelledException();
                    }
                }

                if(offset > 0) {
                    this.writeChunk(out, buffer, 0, offset);
                    totalWritten += offset;
                }
            }
        }
        finally {
            // Runs on success, failure and cancellation alike. Only bytes actually handed to out
            // are counted.
            request.addCount(totalWritten);
            this.bufferPool.put(buffer);
        }
    }

    /**
     * Writes a body into a storage target and reports the expected size to the callback first. The
     * input is closed on every path. On cancellation the output stream is closed and the partial
     * data kept. Any other IOException closes and deletes the target. The exception is always
     * rethrown to the caller.
     */
    private void writeToEntry(HttpRequest3 request, StreamTarget file, @NonNull InputStream in, int expectedSize) throws IOException {
        StreamTarget ufile = file;
        OutputStream os = ufile.openOutputStream();
        DataOutputStream out = new DataOutputStream(os);
        PacketType callback = request.getPacketType();
        if(expectedSize > 0 && callback != null) {
            callback.sendAt(((byte)5), expectedSize);
        }

        try {
            this.transfer(request, out, in, expectedSize);
            os.close();
            ufile.closeOutputStream();
            in.close();
        }
        catch(IOException e) {
            if(in != null) {
                in.close();
            }

            if(e instanceof CancelledException) {
                os.close();
            }
            else {
                ufile.closeOutputStream();
                ufile.delete2();
            }

            throw e;
        }
    }

    /**
     * Builds a disk cache entry from the response headers, with size read from the file after the
     * body has been written. The directive header is lowercased and split into tokens. The first
     * two token matches set expiry to 0 and stop the scan. A token with the third prefix takes its
     * value after '=' (char 61), or after ':' (char 58) if there is no '='. For example, a value
     * of 3600 sets expiry to now + 3600 × 1000 ms.
     */
    @NonNull
    private static CacheEntry2 parseResponse(String key, HttpResponse2 response, StreamTarget file) {
        CacheEntry2 entry = new CacheEntry2();
        entry.key = key;
        entry.fileName = response.getHeader(ByteStringDecoder.decode(new byte[] {}));
        entry.etag = response.getHeader("etag");
        entry.encoding = response.getHeader(ByteStringDecoder.decode(new byte[] {}));
        entry.size = file.getSize();
        entry.description = response.getHeader(ByteStringDecoder.decode(new byte[] {}));
        entry.uri = file;
        String cache = response.getHeader(ByteStringDecoder.decode(new byte[] {}));
        int i;
        if(cache != null) {
            cache = cache.toLowerCase();
            String[] definitions = cache.split(ByteStringDecoder.decode(new byte[] {}));
            i = 0;
            while(i < definitions.length) {
                if(ByteStringDecoder.decode(new byte[] {}).equals(definitions[i])) {
                    entry.setExpiryTime(0);
                    break;
                }
                else if(ByteStringDecoder.decode(new byte[] {}).equals(definitions[i])) {
                    entry.setExpiryTime(0);
                    break;
                }
                else if(definitions[i].startsWith(ByteStringDecoder.decode(new byte[] {}))) {
                    int eqpos = definitions[i].indexOf(61);
                    if(eqpos < 0) {
                        eqpos = definitions[i].indexOf(58);
                    }

                    // eqpos > 0 skips a token whose separator is its first character. A negative
                    // number leaves the expiry as it was.
                    if(eqpos > 0) {
                        cache = definitions[i].substring(eqpos + 1);
                        try {
                            long diff = Long.parseLong(cache);
                            if(diff >= 0) {
                                entry.setExpiryTime(System.currentTimeMillis() + diff * 1000);
                            }
                        }
                        catch(NumberFormatException e) {
                            // An empty value after the separator gives one day (86400000 ms). Any
                            // other text that is not a number gives expiry 0.
                            if("".equals(cache)) {
                                entry.setExpiryTime(System.currentTimeMillis() + 86400000);
                            }
                            else {
                                entry.setExpiryTime(0);
                            }
                        }
                    }
                }

                ++i;
            }
        }

        // Used only when the directives gave no positive expiry: the header value held in
        // entry.encoding is parsed as a date. A value DateParser2 rejects leaves the expiry
        // unchanged.
        if(entry.expiryTime <= 0 && entry.encoding != null) {
            try {
                entry.setExpiryTime(DateParser2.parse(entry.encoding));
            }
            catch(IllegalArgumentException e) {
            }
        }

        cache = response.getContentType();
        if(cache != null) {
            // Group 1 of the match becomes mimeType and group 3 becomes summary. With no match,
            // both stay unset.
            Matcher matcher = DownloadManager2.CONTENT_RANGE_PATTERN.matcher(cache);
            if(matcher.find()) {
                entry.mimeType = matcher.group(1);
                entry.summary = matcher.group(3);
            }
        }

        return entry;
    }

    /**
     * Writes the response into cache storage and registers the resulting entry with CacheManager.
     * A request that is neither disk- nor memory-cacheable gets entry back untouched. The target
     * is the existing entry's uri, or new storage for the cache key. forwardResult, when present,
     * is the listener's parsed object, stored in place of the raw body.
     */
    @Nullable
    private CacheEntry2 storeResult(HttpRequest3 request, @NonNull HttpResponse2 response, @Nullable CacheEntry2 entry, @Nullable Object forwardResult) throws IOException {
        if(!request.isDiskCacheable()) {
            if(!request.isMemoryCacheable()) {
                return entry;
            }
        }

        long size = response.getContentLength();
        AppStorage.isValid(size);
        StreamTarget file = entry == null || entry.uri == null ? AppStorage.get(request.getCacheKey()) : entry.uri;
        if(file != null) {
            if(forwardResult != null) {
                if((forwardResult instanceof String)) {
                    OutputStream out = file.openOutputStream();
                    // String.getBytes() with no argument encodes with the platform default
                    // charset.
                    out.write(((String)forwardResult).getBytes());
                    out.close();
                    file.close();
                }
                else if((forwardResult instanceof Bitmap)) {
                    BitmapUtils2.writeToStream(((Bitmap)forwardResult), 75, file);
                }
                else if((forwardResult instanceof byte[])) {
                    ByteArrayInputStream input = new ByteArrayInputStream(((byte[])forwardResult));
                    this.writeToEntry(request, file, input, input.available());
                }
                else {
                    return null;
                }
            }
            else {
                InputStream in = response.openStream();
                if(in == null) {
                    return null;
                }

                // A content length of -1 (unknown) becomes a non-positive size, so transfer reads
                // to the end of the stream.
                this.writeToEntry(request, file, in, ((int)size));
            }
        }

        if(request.isDiskCacheable()) {
            entry = DownloadManager2.parseResponse(request.getCacheKey(), response, file);
        }
        else if(request.isMemoryCacheable()) {
            entry = new CacheEntry2(request.getCacheKey(), file);
        }

        CacheManager.put(request, entry);
        return entry;
    }

    /**
     * Delivers a failure or cancellation. A child request reports through its parent, and only
     * while the parent is still pending. A group of two or more gets a single sendPayloads call
     * with the whole list, made on this request's listener.
     */
    private void deliverResult(@NonNull HttpRequest3 request, int statusCode, Object body) {
        if(this.stopped) {
            return;
        }

        HttpRequest3 http = request;
        if(http.isChild()) {
            if(!http.isParentPending()) {
                return;
            }

            request = http.getParent();
        }

        List httpList = this.removePending(request);
        if(httpList != null && httpList.size() > 1) {
            if(statusCode == -57345) {
                // cancelled: tell this request, then run the others that were waiting on it
                if(request.getListener() != null) {
                    request.getListener().sendPayload(request, statusCode, body);
                }
                // Only the cancelled request leaves the group. Re-enqueuing the others lets the
                // first of them to be processed become the head of a new group and fetch again.
                httpList.remove(request);
                Iterator i = httpList.iterator();
                while(i.hasNext()) {
                    this.enqueue(((HttpRequest3)i.next()));
                }

                return;
            }

            if(request.getListener() != null) {
                request.getListener().sendPayloads(httpList, statusCode, body);
            }
        }
        else if(request.getListener() != null) {
            request.getListener().sendPayload(request, statusCode, body);
        }
    }

    /**
     * Success-side counterpart of deliverResult, using sendResponses and sendResponse. It does no
     * parent redirect, so writeRange passes the parent itself for child requests.
     */
    private void notifyListeners(@NonNull HttpRequest3 request, int statusCode, Object body) {
        if(this.stopped) {
            return;
        }

        HttpRequest3 http = request;
        List httpList = this.removePending(http);
        if(httpList != null && httpList.size() > 1) {
            if(http.getListener() != null) {
                http.getListener().sendResponses(httpList, statusCode, body);
            }
        }
        else if(http.getListener() != null) {
            http.getListener().sendResponse(http, statusCode, body);
        }
    }

    // maps an HTTP status to an error code in the range -57600..-58600
    private int toErrorCode(int code) {
        // Worked values: 404 gives -58004, a negative code counts as 0 and gives -57600, and 1500
        // is capped at 1000 and gives -58600.
        if(code < 0) {
            code = 0;
        }
        else if(code > 1000) {
            code = 1000;
        }

        return -57600 - code;
    }

    class WorkerThread extends Thread {
        private WorkerThread() {
            super();
        }

        /**
         * take blocks until a request arrives. An interrupt is logged and the loop checks stopped
         * again, so an interrupt alone does not end the thread.
         */
        @Override
        public void run() {
            while(!DownloadManager2.this.stopped) {
                try {
                    this.process(DownloadManager2.this.queue.take());
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Handles a 206 by appending the body to the entry's temp file (FileOutputStream in append
         * mode), after the bytes already there. Progress is reported as startOffset + length in
         * total, with startOffset already done. On success it commits, caches the entry and
         * notifies with status 0. Any exception only removes the pending group, so no listener is
         * called on that path.
         */
        private void writeCompleteFile(@NonNull HttpRequest3 request, @NonNull HttpResponse2 response, @NonNull CacheEntry2 entry) {
            InputStream in = null;
            try {
                File file = entry.uri.getTempFile();
                OutputStream output = new FileOutputStream(file, true);
                DataOutputStream dump = new DataOutputStream(output);
                PacketType callback = request.getPacketType();
                long totalBytes = response.getContentLength();
                if(totalBytes > 0) {
                    if(callback != null) {
                        callback.sendAt(((byte)5), request.getStartOffset() + totalBytes);
                        callback.send(((byte)5), request.getStartOffset());
                    }
                }

                in = response.openStream();
                DownloadManager2.this.transfer(request, dump, in, ((int)totalBytes));
                output.close();
                in.close();
                response.close();
                entry.uri.commit();
                CacheManager.put(request, entry);
                DownloadManager2.this.notifyListeners(request, 0, entry);
            }
            catch(Exception e0) {
                DownloadManager2.this.removePending(request);
            }
            finally {
                if(in != null) {
                    try {
                        in.close();
                    }
                    catch(IOException e1) {
                        e1.printStackTrace();
                    }
                }

                response.close();
            }
        }

        /**
         * Writes the bytes from startOffset up to endOffset into the editor's file through a
         * RandomAccessFile positioned at startOffset. For example, 2097152 to 4194304 copies
         * 2097152 bytes. After recording the range, it asks for the next chunk; if there is one it
         * is queued. When no chunk is left, the file is complete and the parent is pending, it
         * commits and notifies the owner, which is the parent for child requests.
         */
        private void writeRange(HttpRequest3 request, @NonNull HttpResponse2 response, long startOffset, long endOffset) throws IOException {
            if(request.isCancelled()) {
                throw new CancelledException();
            }

            EntryEditor editor = request.getEditor();
            StreamTarget file = editor.getFileItem();
            RandomAccessFile sink = null;
            try {
                sink = file.openRandomAccess();
                sink.seek(startOffset);
                InputStream in = response.openStream();
                DownloadManager2.this.transfer(request, sink, in, ((int)(endOffset - startOffset)));
                in.close();
                response.close();
                sink.close();
                editor.recordRange(startOffset, endOffset);
                HttpRequest3 subreq = request.splitRequest(DownloadManager2.DISK_CACHE_LIMIT);
                if(subreq == null) {
                    if(editor.isComplete() && request.isParentPending()) {
                        file.commitTransaction(editor);
                        CacheEntry2 entry = request.getEntry();
                        if(request.isChild()) {
                            CacheManager.put(request.getParent(), entry);
                            DownloadManager2.this.notifyListeners(request.getParent(), 0, entry);
                        }
                        else {
                            CacheManager.put(request, entry);
                            DownloadManager2.this.notifyListeners(request, 0, entry);
                        }
                    }
                }
                else {
                    DownloadManager2.this.enqueue(subreq);
                }
            }
            catch(IOException ie) {
                // Gives the range at this request's range index back to the editor, so a later
                // chunk request can claim it again.
                editor.rollback(request.getRangeIndex(), endOffset);
                if(sink != null) {
                    try {
                        sink.close();
                    }
                    catch(Exception e) {
                    }
                }

                throw ie;
            }
        }

        /**
         * Returns false, leaving the response to the normal path, unless the request is cacheable,
         * not a child, larger than MIN_SIZE_FOR_ETAG, and passes the header check. Otherwise it
         * sets up an EntryEditor, reusing a partial temp file when the stored size and headers
         * still match, and attaches the editor and entry to the request.
         */
        private boolean revalidate(HttpRequest3 request, HttpResponse2 response, @Nullable CacheEntry2 entry) throws IOException {
            EntryEditor editor;
            boolean pending = true;
            long size = response.getContentLength();
            if((request.isMemoryCacheable() || request.isDiskCacheable()) && !request.isChild() && size > ((long)DownloadManager2.MIN_SIZE_FOR_ETAG) && (!DownloadManager2.strictHeaderCheck || ByteStringDecoder.decode(new byte[] {}).equals(response.getHeader(ByteStringDecoder.decode(new byte[] {}))))) {
                String mime = response.getHeader(ByteStringDecoder.decode(new byte[] {}));
                String etag = response.getHeader("ETag");
                if(entry != null && entry.uri != null) {
                    if(mime == null) {
                        mime = "";
                    }

                    if(etag == null) {
                        etag = "";
                    }

                    editor = new EntryEditor(entry.uri);
                    File temp = entry.uri.getTempFile();
                    if(temp.exists()) {
                        editor.load();
                        String oldTag = editor.getEtag();
                        String oldMime = editor.getLastModified();
                        oldTag = oldTag == null ? "" : oldTag;
                        oldMime = oldMime == null ? "" : oldMime;
                        // a partial download is only resumed while size and both headers still match
                        if(size != editor.getSize() || !etag.equals(oldMime) || !mime.equals(oldTag)) {
                            editor.reset();
                            temp.delete();
                            editor.setHeaders(etag, mime, size);
                        }
                    }
                    else {
                        editor.setHeaders(etag, mime, size);
                    }
                }
                else {
                    editor = new EntryEditor(AppStorage.get(request.getCacheKey()));
                    editor.setHeaders(etag, mime, size);
                }

                if(request.isDiskCacheable()) {
                    entry = DownloadManager2.parseResponse(request.getCacheKey(), response, editor.getFileItem());
                }
                else if(request.isMemoryCacheable()) {
                    entry = new CacheEntry2(request.getCacheKey(), editor.getFileItem());
                }

                request.setEditor(editor);
                request.setEntry(entry);
                PacketType callback = request.getPacketType();
                if(callback != null) {
                    callback.sendAt(((byte)5), size);
                    // The second value sent is the number of bytes still missing: expected size
                    // minus bytes already written.
                    callback.send(((byte)5), editor.getExpectedSize() - editor.getWrittenSize());
                }

                // Above 4 MiB, one chunk sub-request is queued per worker. On a fresh download,
                // this response also fills the first claimed range itself, so one fewer
                // sub-request is queued. For example, four workers and a fresh 10 MiB body give
                // range 0 to 2 MiB written here plus three queued chunks.
                if(size > ((long)DownloadManager2.LARGE_FILE_THRESHOLD)) {
                    int segments = DownloadManager2.this.workers.size();
                    long[] content = null;
                    if(editor.getExpectedSize() <= 0) {
                        content = editor.claimRange(DownloadManager2.DISK_CACHE_LIMIT);
                        --segments;
                    }

                    int i = 0;
                    while(i < segments) {
                        DownloadManager2.this.enqueue(request.splitRequest(DownloadManager2.DISK_CACHE_LIMIT));
                        ++i;
                    }

                    if(content != null) {
                        this.writeRange(request, response, content[0], content[1]);
                    }
                }
                else if(editor.getExpectedSize() <= 0) {
                    long[] content = editor.claimRange(DownloadManager2.LARGE_FILE_THRESHOLD);
                    this.writeRange(request, response, content[0], content[1]);
                }
                else {
                    DownloadManager2.this.enqueue(request.splitRequest(DownloadManager2.LARGE_FILE_THRESHOLD));
                }
            }
            else {
                pending = false;
            }

            return pending;
        }

        /**
         * Runs one request to completion on the calling thread, delivering exactly one outcome
         * unless the request joined an existing group. Groups, cache and network checks apply only
         * to non-child requests. Children always go to the network with no cache entry.
         */
        public void process(@Nullable HttpRequest3 request) {
            CacheEntry2 entry;
            if(request == null) {
                return;
            }

            // Fires when sequence % 10 is 5, for example at 5, 15 and 25.
            if(request.sequence % 10 == 5) {
                ThreadMonitor.check();
            }

            if(request.isCancelled()) {
                DownloadManager2.this.deliverResult(request, -57345, null);
                return;
            }

            request.markStarted();
            if(!request.isChild()) {
                // A request that joined an in-flight group stops here. It gets its result when the
                // head of the group delivers.
                if(DownloadManager2.this.tryAddPending(request)) {
                    return;
                }

                entry = CacheManager.get(request);
                // Offline: with no usable cached file it fails with -61408 and no body. Otherwise
                // the cached entry goes to the success path with the same code.
                if(!DeviceInfo3.isNetworkAvailable(AppContext.getContext())) {
                    if(entry == null || entry.uri == null || !entry.uri.exists2()) {
                        DownloadManager2.this.deliverResult(request, -61408, null);
                    }
                    else {
                        DownloadManager2.this.notifyListeners(request, -61408, entry);
                    }

                    return;
                }

                if(entry != null) {
                    // Freshness 1 serves the cached entry with status 0 and skips the network.
                    // Freshness 3 adds a conditional header built from entry.fileName, so the
                    // server can answer 304.
                    int validity = entry.getFreshness();
                    if(validity != 1) {
                        if(validity == 3) {
                            request.addHeader(ByteStringDecoder.decode(new byte[] {}), entry.fileName);
                        }
                    }
                    else {
                        DownloadManager2.this.notifyListeners(request, 0, entry);
                        return;
                    }
                }
            }
            else {
                entry = null;
            }

            long startMillis = System.currentTimeMillis();
            int retries = request.getRetriesLeft();
            HttpResponse2 response = null;
            HttpConnection transport = null;
            // Each attempt opens a new connection. The finally block closes it and the response on
            // every exit, including return and continue.
            while(true) {
                try {
                    transport = ConnectionFactory.create(DownloadManager2.this.tag);
                    response = transport.execute(request);
                    if(response != null) {
                        int statusCode = response.getStatusCode();
                        if(statusCode == 304) {
                            DownloadManager2.this.notifyListeners(request, statusCode, entry);
                        }
                        else if(statusCode == 206) {
                            this.writeCompleteFile(request, response, entry);
                        }
                        else if(statusCode == 200) {
                            if(request.isChild()) {
                                DownloadManager2.this.deliverResult(request, 200, null);
                            }
                            else {
                                Listener2 listener = request.getListener();
                                if(listener != null) {
                                    // The listener may parse the response. A non-null result is
                                    // sent to listeners before it is stored, and the entry
                                    // storeResult returns is not used. A null result means the raw
                                    // body is stored and the stored entry is sent.
                                    Object result = listener.onResponse(request, statusCode, response);
                                    if(result != null) {
                                        DownloadManager2.this.notifyListeners(request, statusCode, result);
                                        DownloadManager2.this.storeResult(request, response, entry, result);
                                    }
                                    else {
                                        entry = DownloadManager2.this.storeResult(request, response, entry, result);
                                        DownloadManager2.this.notifyListeners(request, statusCode, entry);
                                    }
                                }
                                else {
                                    entry = DownloadManager2.this.storeResult(request, response, entry, null);
                                    DownloadManager2.this.notifyListeners(request, statusCode, entry);
                                }
                            }
                        }
                        else {
                            // A 401 with retries left and an auth challenge is re-sent at once
                            // with the new header. continue skips markRetry and the timeout check
                            // below.
                            if(statusCode == 401 && retries > 0) {
                                Header authenticate = request.getAuthChallenge(response);
                                if(authenticate != null) {
                                    request.addHeader(authenticate.getName(), authenticate.getValue());
                                    // retry right away with the credentials
                                    --retries;
                                    continue;
                                }
                            }

                            Listener2 listener = request.getListener();
                            // The listener sees the clamped error code, not the raw HTTP status.
                            // Its result becomes the body passed to deliverResult.
                            Object result = listener != null ? listener.onResponse(request, DownloadManager2.this.toErrorCode(statusCode), response) : null;
                            DownloadManager2.this.deliverResult(request, DownloadManager2.this.toErrorCode(statusCode), result);
                        }
                    }
                    else {
                        Logger5.error(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));
                        DownloadManager2.this.deliverResult(request, -61410, null);
                    }

                    return;
                }
                catch(WriteException writeException) {
                    Logger5.error(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}) + writeException.getMessage() + ByteStringDecoder.decode(new byte[] {}) + request.getTag());
                    DownloadManager2.this.deliverResult(request, -61411, writeException.getMessage());
                    return;
                }
                catch(CancelledException ce) {
                    DownloadManager2.this.deliverResult(request, -57345, null);
                    return;
                }
                catch(IOException e0) {
                    Logger5.error(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}) + retries + "" + e0.getMessage() + ByteStringDecoder.decode(new byte[] {}) + request.getTag());
                    // Network failures are retried while retries is not negative. For example, a
                    // starting value of 2 allows four attempts in all (2, 1, 0, then -1) before
                    // -61409 is delivered.
                    if(retries < 0) {
                        DownloadManager2.this.deliverResult(request, -61409, e0.getMessage());
                        return;
                    }
                }
                catch(Exception localException) {
                    Logger5.error(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}) + retries + "" + localException.getMessage() + ByteStringDecoder.decode(new byte[] {}) + request.getTag());
                    if(retries < 0) {
                        DownloadManager2.this.deliverResult(request, -61410, localException.getMessage());
                        return;
                    }
                }
                catch(AssertionError ae) {
                    Logger5.error(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}) + ae.getMessage() + ByteStringDecoder.decode(new byte[] {}) + request.getTag());
                    DownloadManager2.this.deliverResult(request, -61410, ae.getMessage());
                    return;
                }
                finally {
                    if(transport != null) {
                        transport.close();
                    }

                    if(response != null) {
                        response.close();
                    }
                }

                request.markRetry();
                // The time budget is checked after each failed attempt, so a slow final attempt
                // can run past 25 seconds before this check fails the request.
                if(System.currentTimeMillis() - startMillis > ((long)DownloadManager2.TIMEOUT_MS)) {
                    Logger5.error(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}) + request.getTag());
                    DownloadManager2.this.deliverResult(request, -61410, null);
                    return;
                }

                --retries;
            }
        }
    }

    /**
     * Extra thread started by ensureDispatchThread to handle one request outside the worker pool.
     */
    class OneShotWorker extends WorkerThread {
        private OneShotWorker() {
            super();
        }

        /**
         * Handles at most one request and then ends. poll returns null on an empty queue, and
         * process ignores null. Clearing dispatchThread afterwards lets the next qualifying
         * enqueue start a new one.
         */
        @Override
        public void run() {
            if(!DownloadManager2.this.stopped) {
                this.process(DownloadManager2.this.queue.poll());
            }

            DownloadManager2.this.dispatchThread = null;
        }
    }
}
