/*
 * Presents a plain java.io.File as a DocumentFile, so code written against the document tree can
 * also browse and edit the local file system. Each wrapper holds one File plus the parent wrapper
 * it came from, and createFile, createDirectory and listFiles hand out children that point back to
 * this instance. Most queries forward directly to File, but renameTo replaces the held File, so
 * later calls see the new path.
 */
package app.core;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class LocalDocumentFile extends DocumentFile {
  private File file;

  LocalDocumentFile(@Nullable DocumentFile parent, File file) {
    super(parent);
    this.file = file;
  }

  @Override public @Nullable DocumentFile createFile(String mimeType, String displayName) {
    // Tack on extension when valid MIME type provided
    final String extName = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    // For example, "text/plain" maps to "txt", so "notes" becomes "notes.txt"; an unknown type
    // keeps the name as given.
    if (extName != null) {
      displayName += "." + extName;
    }

    final File target = new File(file, displayName);
    try {
      // The boolean from createNewFile is ignored, so a file already at that path is also returned
      // as a wrapper; only an IOException yields null.
      target.createNewFile();
      return new LocalDocumentFile(this, target);
    } catch (IOException e) {
      Log.w("DocumentFile", "Failed to createFile: " + e);
      return null;
    }
  }

  @Override public @Nullable DocumentFile createDirectory(String displayName) {
    File target = new File(file, displayName);
    // A directory that already exists counts as success.
    if (target.isDirectory() || target.mkdir()) {
      return new LocalDocumentFile(this, target);
    } else {
      return null;
    }
  }

  @Override public Uri getUri() {
    return Uri.fromFile(file);
  }

  @Override public String getName() {
    return file.getName();
  }

  @Override public @Nullable String getType() {
    if (file.isDirectory()) {
      return null;
    } else {
      return getMimeType(file.getName());
    }
  }

  @Override public boolean isDirectory() {
    return file.isDirectory();
  }

  @Override public boolean isFile() {
    return file.isFile();
  }

  @Override public boolean isVirtual() {
    return false;
  }

  @Override public long lastModified() {
    return file.lastModified();
  }

  @Override public long length() {
    return file.length();
  }

  @Override public boolean canRead() {
    return file.canRead();
  }

  @Override public boolean canWrite() {
    return file.canWrite();
  }

  @Override public boolean delete() {
    // Children are removed depth-first beforehand and their failures are only logged; the returned
    // value reflects deleting this file alone.
    deleteContents(file);
    return file.delete();
  }

  @Override public boolean exists() {
    return file.exists();
  }

  @Override public DocumentFile[] listFiles() {
    final ArrayList<DocumentFile> results = new ArrayList<>();
    final File[] files = file.listFiles();
    // File.listFiles returns null for a non-directory or an I/O error, which here yields an empty
    // array.
    if (files != null) {
      for (File file : files) {
        results.add(new LocalDocumentFile(this, file));
      }
    }
    return results.toArray(new DocumentFile[results.size()]);
  }

  @Override public boolean renameTo(String displayName) {
    // The target stays in the same parent directory, so displayName renames the file without
    // moving it.
    final File target = new File(file.getParentFile(), displayName);
    if (file.renameTo(target)) {
      file = target;
      return true;
    } else {
      return false;
    }
  }

  private static String getMimeType(String name) {
    // For example, "Photo.JPG" looks up "jpg"; a name without a dot or with an unknown extension
    // falls back to application/octet-stream.
    final int lastDot = name.lastIndexOf('.');
    if (lastDot >= 0) {
      final String extension = name.substring(lastDot + 1).toLowerCase();
      final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
      if (mime != null) {
        return mime;
      }
    }

    return "application/octet-stream";
  }

  private static boolean deleteContents(File dir) {
    File[] files = dir.listFiles();
    boolean success = true;
    if (files != null) {
      for (File file : files) {
        if (file.isDirectory()) {
          success &= deleteContents(file);
        }
        if (!file.delete()) {
          Log.w("DocumentFile", "Failed to delete " + file);
          success = false;
        }
      }
    }
    return success;
  }
}
