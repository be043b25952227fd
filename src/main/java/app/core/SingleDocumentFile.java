/*
 * Wraps one document Uri and a Context. Each query is answered by passing both to DocumentHelper,
 * while delete calls DocumentsContract directly. Operations that need a tree, such as creating
 * children, listing and renaming, throw UnsupportedOperationException, so callers must not use
 * them on this type.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Describes a Storage Access Framework (SAF) DocumentFile that has a single Document Uri.
 * It is 'singular' in comparision to a traditional file/folder hierarchy.
 */
@RequiresApi(19)
class SingleDocumentFile extends DocumentFile {
    /**
     * Assigned only in the constructor; every query and delete reads these two fields.
     */
    private Uri uri = null;
    private Context context = null;

    /**
     * The parent is handed to DocumentFile and may be null.
     */
    SingleDocumentFile(@Nullable DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    @Nullable
    public String getName() {
        return DocumentHelper.getName(this.context, uri);
    }

    @Nullable
    @Override
    public String getType() {
        return DocumentHelper.getType(this.context, uri);
    }

    @Override
    public boolean isDirectory() {
        return DocumentHelper.isDirectory(this.context, uri);
    }

    @Override
    public boolean canRead() {
        return DocumentHelper.canRead(this.context,uri);
    }

    @Override
    public boolean canWrite() {
        return DocumentHelper.canWrite(this.context,uri);
    }

    @Override
    public long lastModified() {
        return DocumentHelper.lastModified(this.context, uri);
    }

    @Override
    public long length() {
        return DocumentHelper.length(this.context, uri);
    }

    @Override
    public boolean isVirtual() {
        return DocumentHelper.isVirtual(this.context, uri);
    }

    @Override
    public boolean supportsDelete() {
        return DocumentHelper.supportsDelete(this.context, uri);
    }

    @Override
    public boolean delete() {
        // Any exception from the content resolver or provider becomes false, so a delete that
        // failed looks the same to the caller as one the provider declined.
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public boolean exists() {
        return DocumentHelper.exists(this.context, uri);
    }

    /**
     * This method and renameTo throw rather than returning an empty array or false.
     */
    @Override
    public DocumentFile[] listFiles() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean renameTo(String displayName) {
        throw new UnsupportedOperationException();
    }
}
