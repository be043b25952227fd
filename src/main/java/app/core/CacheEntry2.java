/*
 * Holds one cache record: a key, a storage target for the cached bytes, and metadata such as etag,
 * encoding, size, expiry time, description, summary and MIME type. An entry is built new from a
 * key and target, read back from a database row whose columns follow the order of columns, or
 * parsed from JSON written by toJson. The index constants, the columns array and the JSON keys
 * must therefore stay in step. getFreshness combines whether the target exists, the dirty flag,
 * the expiry time and the file name into one of three freshness codes.
 */
package app.core;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheEntry2 {

    private static final String path="path";
    /**
     * Positions in a cursor from a query that selects columns in array order; each index must
     * match its slot in columns, e.g. ETAG_INDEX 3 pairs with ETAG_KEY at columns[3] and
     * PATH_INDEX 6 with path at columns[6].
     */
    private static final int ROW_ID_INDEX = 0;
    private static final int FILE_NAME_INDEX = 1;
    private  static final int SIZE_INDEX = 2;
    private  static final int ETAG_INDEX = 3;
    private  static final int ENCODING_INDEX = 4;
    private  static final int EXPIRY_INDEX = 5;
    private  static final int PATH_INDEX = 6;
    private  static final int DESCRIPTION_INDEX = 7;
    private  static final int SUMMARY_INDEX = 8;
    private  static final int MIME_INDEX = 9;
    private static final String SIZE_KEY = "";
    private static final String FILE_NAME_KEY = "";
    private static final String EXPIRY_KEY = "";
    private static final String ENCODING_KEY = "";
    private static final String SUMMARY_KEY = "";
    private static final String MIME_KEY = "mime";
    private static final String ETAG_KEY = "etag";
    private static final String DESCRIPTION_KEY = "";

    /**
     * Codes returned by getFreshness: FRESH when the stored file exists and the entry is dirty or
     * unexpired, REVALIDATE when the file exists, has expired and a file name is known, STALE in
     * every other case.
     */
    public static final int FRESHNESS_FRESH = 1;
    public static final int FRESHNESS_STALE = 2;
    public static final int FRESHNESS_REVALIDATE = 3;

    public String summary;
    /**
     * -1 marks an entry not read from a database row; only the cursor constructor overwrites it.
     */
    public long rowId =-1L;
    public String key;
    /**
     * Set by markDirty, which the key-and-target constructor calls; getFreshness treats a dirty
     * entry whose file exists as fresh whatever its expiry time.
     */
    private boolean dirty;
    public String etag;
    public StreamTarget uri;
    public String encoding;
    public long expiryTime;
    public long size;
    public String mimeType;
    public String description;
    public String fileName;


    /**
     * Projection for database queries; its order defines the *_INDEX constants read by the cursor
     * constructor, so inserting or reordering a name shifts every later index.
     */
    @NonNull2
    public static String[] columns = {"",
                                      ByteStringDecoder.decode(new byte[]{}),
                                      ByteStringDecoder.decode(new byte[]{}),
                                      ETAG_KEY,
                                      ByteStringDecoder.decode(new byte[]{}),
                                      ByteStringDecoder.decode(new byte[]{}),
                                      path,
                                      ByteStringDecoder.decode(new byte[]{}),
                                      ByteStringDecoder.decode(new byte[]{}),
                                      MIME_KEY};


    /**
     * A new entry is marked dirty so it reads as fresh as soon as its target file exists.
     */
    public CacheEntry2(String str, StreamTarget fileItem){
        this.key = str;
        this.uri = fileItem;
        markDirty();
    }

    public CacheEntry2() {

    }


    /**
     * Reads every field by fixed position, so the cursor must come from a query using columns; the
     * stored path is turned back into a storage target through AppStorage.getNonEmpty.
     */
    public CacheEntry2(String str, Cursor cursor) {
        this.key = str;
        this.rowId = cursor.getInt(ROW_ID_INDEX);
        this.fileName = cursor.getString(FILE_NAME_INDEX);
        this.size = cursor.getLong(SIZE_INDEX);
        this.etag = cursor.getString(ETAG_INDEX);
        this.encoding = cursor.getString(ENCODING_INDEX);
        this.expiryTime = cursor.getLong(EXPIRY_INDEX);
        this.uri = AppStorage.getNonEmpty(cursor.getString(PATH_INDEX));
        this.description =cursor.getString(DESCRIPTION_INDEX);
        this.summary = cursor.getString(SUMMARY_INDEX);
        this.mimeType =cursor.getString(MIME_INDEX);
    }


    /**
     * Reads what toJson writes; missing keys do not throw, since optLong gives 0 and optString
     * gives an empty string, so an omitted size or expiry comes back as 0.
     */
    public CacheEntry2(String str, JSONObject jSONObject) {
        this.key = str;
        this.etag = jSONObject.optString(ETAG_KEY);
        this.fileName = jSONObject.optString(FILE_NAME_KEY);
        this.size = jSONObject.optLong(SIZE_KEY);
        this.encoding = jSONObject.optString(ENCODING_KEY);
        this.expiryTime = jSONObject.optLong(EXPIRY_KEY);
        StreamTarget nonEmpty2 = AppStorage.getNonEmpty(jSONObject.optString(path));
        this.uri = nonEmpty2;
        this.summary =jSONObject.optString(SUMMARY_KEY);
        this.description= jSONObject.optString(DESCRIPTION_KEY);
        this.mimeType =jSONObject.optString(MIME_KEY);
    }


    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Worked example: file exists, not dirty, expiryTime 1000 and current time 2000, so the entry
     * has expired; with fileName "a.jpg" the result is REVALIDATE, with a null or empty fileName
     * it is STALE. A null or nonexistent target gives STALE even when dirty.
     */
    public int getFreshness() {
        StreamTarget file = this.uri;
        if (file != null && file.exists2()) {
            if (this.dirty || this.expiryTime >= System.currentTimeMillis()) {
                return FRESHNESS_FRESH;
            }
            String str = this.fileName;
            if (str != null && str.length() > 0) {
                return FRESHNESS_REVALIDATE;
            }
        }
        return FRESHNESS_STALE;
    }


    /**
     * Writes only fields that carry a value: null strings are skipped, and size and expiry only
     * when above zero. A JSONException is printed and whatever was put so far is still returned as
     * text.
     */
    public String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            String str = this.etag;
            if (str != null) {
                jSONObject.put(ETAG_KEY, str);
            }
            String str2 = this.fileName;
            if (str2 != null) {
                jSONObject.put(FILE_NAME_KEY, str2);
            }
            long j = this.size;
            if (j > 0) {
                jSONObject.put(SIZE_KEY, j);
            }
            String str3 = this.encoding;
            if (str3 != null) {
                jSONObject.put(ENCODING_KEY, str3);
            }
            long j2 = this.expiryTime;
            if (j2 > 0) {
                jSONObject.put(EXPIRY_KEY, j2);
            }
            StreamTarget file = this.uri;
            if (file != null) {
                jSONObject.put(path, file.getPath());
            }
            if (this.summary!=null)
            {
                jSONObject.put(SUMMARY_KEY,this.summary);
            }
            if (this.description!=null)
            {
                jSONObject.put(DESCRIPTION_KEY,this.description);
            }
            if (this.mimeType!=null) {
                jSONObject.put(MIME_KEY, this.mimeType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    public void setExpiryTime(long j) {
        this.expiryTime = j;
    }


}
