/*
 * Represents one file entry under a StorageParent, or a standalone path when built without a
 * parent, and stages writes through a sibling temp file named after the path plus "_tmp". Writes
 * go to the temp file through openWriteStream or openRandomAccess. closeOutputStream, commit or
 * commitTransaction then replace the real file with the temp file. Creations, moves, renames and
 * deletes report count and size deltas to the parent through addCount and addSize, so those calls
 * must stay paired with the file operations. Instances sort by last-modified time, but equality
 * and hashing use the path.
 */
package app.core;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class StreamTarget implements Comparable {
	
	private static final String LOG_TAG = StringDecoder.decode(new byte[]{});
	private static final boolean DEBUG = false;
	
	/**
	 * With a parent, the path is the parent's path followed directly by name, with no separator
	 * inserted; without a parent, name is the whole path.
	 */
	StorageParent parent;
	@Nullable
	File file;
	@Nullable
	File tempFile;
		
	@Nullable
	InputStream inputStream;

	@Nullable
	OutputStream outputStream;

	/**
	 * -1 means not yet read; getLastModified caches the first value it reads from disk, and
	 * setLastModified2 overwrites it.
	 */
	long lastModified = -1;
	String name;

	public StreamTarget(StorageParent parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	protected StreamTarget(String name) {
		this.name = name;
	}	
		
	/**
	 * With a parent, the stored name is returned; otherwise the name is the last segment of the
	 * path.
	 */
	public String getName2() {
		if (parent != null) {
			return name;	
		} else {
			return this.getFile().getName();	
		}		
	}

    public Uri getUri() {
        return Uri.fromFile(getFile());
    }
	
	@NonNull
	public String getPath() { 
		return this.parent != null ? this.parent.getPath() + this.name : this.name;
	}

	@Nullable
	protected File getFile() {
		return file == null ? new File(getPath()) : file;
	}
	
	@Nullable
	public File getTempFile() {
		if (tempFile == null) {
			// Created lazily and cached until commit, commitTransaction or close clears it.
			tempFile = new File(getPath() + "_tmp");
		}
		return tempFile;
	}	
	@NonNull
	public File getBackupFile() {
		return new File(getPath() + StringDecoder.decode(new byte[]{}));
	}

	/**
	 * Creates the parent directory if needed and an empty temp file if none exists, then opens the
	 * temp file read-write; the real file stays untouched until a commit. Throws IOException when
	 * there is no parent.
	 */
	@NonNull
	public RandomAccessFile openRandomAccess() throws IOException {
		this.prepareParentDirectory();
		File tempFile = this.getTempFile();
		if (!tempFile.exists()) {
			tempFile.createNewFile();
		}
		return new RandomAccessFile(tempFile, "rw");
	}	

    public boolean isDirectory2() {
        return this.getFile().isDirectory();
    }

	public boolean isHashDirectory() {
		return this.getFile().isDirectory() && this.getFile().getName().length() == 2;
	}	

	public long getLastModified() {
		if (lastModified < 0) {			
			lastModified = getFile().lastModified();
		}
		return lastModified;
	}

	public void setLastModified2(long timeMs) {
		this.lastModified = timeMs; 
		this.getFile().setLastModified(timeMs);
	}

	public boolean exists2() {
        System.currentTimeMillis();
        // An entry with a parent exists only if the parent accepts it and its file is on disk.
        if (getParent() != null) {
            if (!getParent().accept(this)) {        
                return false;
            }
        }
		return getFile().exists();
	}

	public long getSize() {
		return this.getFile().length();
	}

    public StorageParent getParent() {
        return parent;
    }
	
	protected void addSize(long delta) {
		if (parent != null && delta != 0) {
			parent.addSize(delta);
		}
	}	
	protected void addCount(int delta) {
		if (parent != null && delta != 0) { 
			parent.addCount(delta);
		}
	}

	/**
	 * Requires a parent. Creates the parent directory, adding 1 to the parent's count when mkdirs
	 * succeeds, then creates the empty temp file and registers the name. Any IOException,
	 * including one for a missing parent, is logged, AppStorage.init() is called, and a
	 * WriteException is thrown.
	 */
	public boolean createNewFile2() throws WriteException {
		boolean res = false;
		try {
			if (this.getParent() == null) {
				throw new IOException(StringDecoder.decode(new byte[]{}));
			}				
			File pfile = this.getParent().getFile();
			if (!pfile.exists()) {
				if (pfile.mkdirs()) {
					this.getParent().addCount(1);
				}
			}
			res = this.getTempFile().createNewFile();
			if (res) {
				this.getParent().addEntry(this.getName2());
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + (this.getParent() != null ? this.getParent().getPath() : null) + StringDecoder.decode(new byte[]{}) + this.getName2() + StringDecoder.decode(new byte[]{})
				 + ioe.getMessage());
			AppStorage.init();
			throw new WriteException();
		}
		// The count rises only when the temp file was newly created; false means it already
		// existed.
		if (res) {
			addCount(+1);
		}
		return res;
	}

	public void resolveFile() { 
		if (file == null) {
			file = new File(this.getPath());
		}
	}
	
	/**
	 * Renames this file onto b's file and moves its count and size from this entry's parent to
	 * b's. Without a parent here, the rename alone is done; with one, b must also have a parent or
	 * addEntry throws NullPointerException.
	 */
	public boolean moveTo(@NonNull StreamTarget b) { 
		boolean ok = false;
		final File a = this.getFile();  
		if (a.exists()) { 
			long size = a.length();
			ok = a.renameTo(b.getFile());
			if (ok) {
				if (this.getParent() == null) {
					return true;
				}
				b.getParent().addEntry(b.getFile().getName());
				this.addCount(-1);
				this.addSize(-size);
				b.addCount(+1);
				b.addSize(size);
			} 		
		} 
		return ok;
	}
	
	/**
	 * Moves the file to any target File, creating missing parent directories, and removes this
	 * entry's count and size from its parent.
	 */
	public boolean renameTo2(@NonNull File b) {
		boolean ok = false;
		final File a = this.getFile();  
		if (a.exists()) { 
			long size = a.length();
			final File bParent = b.getParentFile(); 
			if (bParent != null && !bParent.exists()) {
				bParent.mkdirs(); 
			}
			ok = a.renameTo(b);
			if (ok) {
				addCount(-1);
				addSize(-size);
			} 		
		} 
		return ok;
	}
	
	/**
	 * Count and size are lowered by this file's length before removal; a directory is emptied
	 * through deleteRecursively.
	 */
	public void delete2() {
		final File file = getFile(); 
		if (file.exists()) {
			this.addCount(-1);
			this.addSize(-file.length());
			if (file.isDirectory()) {				
				StreamTarget.deleteRecursively(file); 
			} else {
				file.delete();
			} 
		}	
	}
	
	@Nullable
	public InputStream openInputStream() throws IOException {
		File file = getFile();
		if (!file.exists()) {
			throw new IOException(StringDecoder.decode(new byte[]{}) + this.getPath());
		} else { //returns an InputStream object so that you can read from this file:
			// Kept in inputStream so that closeInputStream or close can release it.
			inputStream = new FileInputStream(this.getPath());
		}
		return inputStream;
	}
	
	private void prepareParentDirectory() throws IOException {
		if (this.getParent() == null) {
			throw new IOException(StringDecoder.decode(new byte[]{}));
		}
		File pfile = this.getParent().getFile();
		if (!pfile.exists()) {
			if (pfile.mkdirs()) {
				this.getParent().addCount(1);
			}
		}
	}
	
	@Nullable
	public OutputStream openOutputStream() throws WriteException, FileNotFoundException {
		return this.openWriteStream(false);
	}
	
	@Nullable
	public OutputStream openWriteStream(boolean append) throws WriteException, FileNotFoundException {
		// An existing temp file opens with the requested append flag. Otherwise createNewFile2
		// creates it first, and the stream starts empty whatever append says.
		if (getTempFile().exists()) {
			this.outputStream = new FileOutputStream(getTempFile(), append);
		} else { 
			createNewFile2();
			this.outputStream = new FileOutputStream(getTempFile());
		}
		return this.outputStream;
	}
	
	public void closeInputStream() {
		if (this.inputStream != null) { 
			try { //Close the input stream to release resources:
				this.inputStream.close();
			} catch (IOException ignored) {				
			}
			inputStream = null; 
		}
	}
	
	/**
	 * After closing, the old file's size is removed and the file deleted, the temp file is renamed
	 * onto the path, and the new length is added; the count is left unchanged. An IOException
	 * skips these steps, but the stream reference is still cleared.
	 */
	public void closeOutputStream() {         
		if (this.outputStream != null) {
			try { //Close the output stream to release resources:
				this.outputStream.close();
				if (getFile().exists()) {
					this.addSize(-getFile().length());
					getFile().delete(); 
				}
				getTempFile().renameTo(getFile());
				this.addSize(getFile().length());
			} catch (IOException ignored) {				
			}
			this.outputStream = null; 
		}
	}	
	
	/**
	 * Replacing a file subtracts its old size, while creating one adds 1 to the count; unlike
	 * commitTransaction, no size is added for the new content. The backup file is deleted only if
	 * the rename succeeds, and the cached Files are cleared either way.
	 */
	public void commit() {
		final File temp = getTempFile();
		if (temp.exists()) {
			if (getFile().exists()) {
				this.addSize(-getFile().length());
				getFile().delete(); 
			} else {
				this.addCount(+1); 
			}
			if (temp.renameTo(getFile())) {
				getBackupFile().delete();
			}
			file = null;
			tempFile = null;
		}
	}	
	

	/**
	 * Does nothing unless the editor is committable; after a successful rename it adds the
	 * editor's reported size rather than the temp file's length.
	 */
	public void commitTransaction(@NonNull EntryEditor transaction) {
		if (transaction.isCommittable()) {
			final File temp = getTempFile();
			if (temp.exists()) {
				if (getFile().exists()) { 
					this.addSize(-getFile().length());
					getFile().delete(); 
				} else {
					this.addCount(+1); 
				}
				if (temp.renameTo(getFile())) {
					this.addSize(transaction.getSize()); 
					getBackupFile().delete();
				}
				file = null;
				tempFile = null;
			}
		}
	}	
	
	public void close() {
		closeInputStream();
		// Closing the output stream also swaps the temp file into place, so close publishes any
		// pending writes.
		closeOutputStream();
		file = null;
		tempFile = null;
	}
	
    @Override
	public int compareTo(Object b) {
		return this.compareByLastModified((StreamTarget) b);
    }	
    
    public int compareByLastModified(StreamTarget b) {
		return getLastModified() < b.getLastModified() ? -1 : getLastModified() > b.getLastModified() ? 1 : 0;
    } 	
		
	/**
	 * Children are deleted depth-first before the folder itself, because File.delete removes only
	 * empty directories; when list returns null, only the folder's own deletion is attempted.
	 */
	protected static void deleteRecursively(File folder) {
		String[] childs = folder.list();
		if (childs != null) {
			for (int i = 0, ls = childs.length; i < ls; i++) {
				File f = new File(folder, childs[i]);	
				if (f.isDirectory()) {                      
					deleteRecursively(f);
				} else {
					f.delete();  
				}
				childs[i] = null;
			}
		}
		folder.delete();
	}
		
    @Override
	public int hashCode() { 
		// Hash and equality both use getPath, so two entries with the same path are equal whatever
		// their parent objects are.
		return getPath().hashCode();
	}
	
    @Override
	public boolean equals(@Nullable Object o) { 
		return (o != null && o instanceof StreamTarget) ? (getPath().equals(((StreamTarget) o).getPath())) : false;
	}

    @NonNull
    @Override
	public String toString() { 
		return this.getPath();
	}	
	
}
