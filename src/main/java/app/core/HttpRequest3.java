package app.core;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * A request of the download engine (DownloadManager2): url, method, headers and body, how its
 * answer is cached (memory: the cache's item store, disk: the disk cache store, both under the
 * cache key), who hears it (Listener2) and its progress (PacketType). A large download is split
 * into child requests that each fetch one byte range into the parent's EntryEditor.
 * Requests queue by priority (high first, & 0xff as PriorityTask), then by order of creation.
 */
public class HttpRequest3 implements Comparable<HttpRequest3> {
    private static int counter;

    final int sequence;
    private final String url;
    private final HttpMethod method;
    private final List<Header> headers = new ArrayList<>();
    @Nullable
    private HttpEntity entity;
    @Nullable
    private MultipartBody body;
    private int priority = 1;
    private String cacheKey;
    private boolean memoryCacheable;
    private boolean diskCacheable;
    @Nullable
    private Listener2 listener;
    @Nullable
    private PacketType packetType;
    private volatile boolean cancelled;
    private int retriesLeft = 2;
    private long startedAt;
    private int retries;
    private long count;
    @Nullable
    private HttpRequest3 parent;
    private long startOffset;
    private int rangeIndex = -1;
    @Nullable
    private EntryEditor editor;
    @Nullable
    private CacheEntry2 entry;

    public HttpRequest3(String url) {
        this(url, HttpMethod.GET);
    }

    public HttpRequest3(String url, HttpMethod method) {
        synchronized (HttpRequest3.class) {
            sequence = ++counter;
        }
        this.url = url;
        this.method = method;
        this.cacheKey = url;
    }

    public int getId() {
        return sequence;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getHttpMethod() {
        return method;
    }

    public String getTag() {
        return url;
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    @Nullable
    public HttpEntity getEntity() {
        return entity;
    }

    public void setBody(MultipartBody body) {
        this.body = body;
    }

    @Nullable
    public MultipartBody getBody() {
        return body;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public boolean isMemoryCacheable() {
        return memoryCacheable;
    }

    public void setMemoryCacheable(boolean memoryCacheable) {
        this.memoryCacheable = memoryCacheable;
    }

    public boolean isDiskCacheable() {
        return diskCacheable;
    }

    public void setListener(@Nullable Listener2 listener) {
        this.listener = listener;
    }

    @Nullable
    public Listener2 getListener() {
        return listener;
    }

    public void setPacketType(@Nullable PacketType packetType) {
        this.packetType = packetType;
    }

    @Nullable
    public PacketType getPacketType() {
        return packetType;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled || (parent != null && parent.cancelled);
    }

    public void markStarted() {
        if (startedAt == 0) {
            startedAt = System.currentTimeMillis();
        }
    }

    public void markRetry() {
        retries++;
    }

    public int getRetriesLeft() {
        return retriesLeft - retries;
    }

    /** Bytes this request has written so far. */
    public void addCount(int written) {
        count += written;
    }

    /** The credentials to send again after a 401: basic ones from the url's user info, else null. */
    @Nullable
    public Header getAuthChallenge(HttpResponse2 response) {
        String userInfo = android.net.Uri.parse(url).getUserInfo();
        if (userInfo == null || response.getHeader("WWW-Authenticate") == null) {
            return null;
        }
        for (Header header : headers) {
            if ("Authorization".equalsIgnoreCase(header.getName())) {
                return null;
            }
        }
        String token = android.util.Base64.encodeToString(userInfo.getBytes(), android.util.Base64.NO_WRAP);
        return new BasicHeader("Authorization", "Basic " + token);
    }

    public boolean isChild() {
        return parent != null;
    }

    @Nullable
    public HttpRequest3 getParent() {
        return parent;
    }

    /** Whether the whole download (this request's parent, or itself) still waits for its end. */
    public boolean isParentPending() {
        HttpRequest3 root = parent != null ? parent : this;
        return !root.cancelled;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public int getRangeIndex() {
        return rangeIndex;
    }

    public void setEditor(EntryEditor editor) {
        this.editor = editor;
    }

    @Nullable
    public EntryEditor getEditor() {
        return parent != null ? parent.getEditor() : editor;
    }

    public void setEntry(CacheEntry2 entry) {
        this.entry = entry;
    }

    @Nullable
    public CacheEntry2 getEntry() {
        return parent != null ? parent.entry : entry;
    }

    /** A child request for the next range of at most chunk bytes that nobody fetches yet, or null. */
    @Nullable
    public HttpRequest3 splitRequest(long chunk) {
        HttpRequest3 root = parent != null ? parent : this;
        EntryEditor rootEditor = root.editor;
        long[] range = rootEditor == null ? null : rootEditor.claimRange(chunk);
        if (range == null) {
            return null;
        }
        HttpRequest3 child = new HttpRequest3(root.url, root.method);
        child.parent = root;
        child.headers.addAll(root.headers);
        child.addHeader("Range", "bytes=" + range[0] + "-" + (range[1] - 1));
        child.startOffset = range[0];
        child.rangeIndex = (int) range[2];
        child.priority = root.priority;
        child.listener = root.listener;
        child.packetType = root.packetType;
        child.cacheKey = root.cacheKey;
        return child;
    }

    @Override
    public int compareTo(HttpRequest3 other) {
        int lp = priority & 0xff;
        int rp = other.priority & 0xff;
        if (lp != rp) {
            return lp > rp ? -1 : 1;
        }
        return Integer.compare(sequence, other.sequence);
    }
}
