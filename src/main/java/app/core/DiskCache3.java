package app.core;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's disk cache: a folder with one sub-folder per first two hex digits of a key's MD5, in
 * which the key's file is named by the rest of the hash.
 */
public class DiskCache3 {
    private final String dir;
    private final Map<String, StorageParent> parents = new HashMap<>();

    public DiskCache3(String dir) {
        this.dir = dir.endsWith(File.separator) ? dir : dir + File.separator;
        File[] folders = new File(this.dir).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                if (folder.isDirectory() && folder.getName().length() == 2) {
                    parents.put(folder.getName(), new StorageParent(folder));
                }
            }
        }
    }

    public String getDir() {
        return dir;
    }

    private synchronized StorageParent parent(String folder) {
        StorageParent parent = parents.get(folder);
        if (parent == null) {
            parent = new StorageParent(new File(dir, folder));
            parents.put(folder, parent);
        }
        return parent;
    }

    /** The cache file of a key (it may not exist yet). */
    public StreamTarget get(String key) {
        String hash = md5(key);
        return new StreamTarget(parent(hash.substring(0, 2)), hash.substring(2));
    }

    /** The cache file at a path inside this cache, or null for a path outside it. */
    @Nullable
    public StreamTarget find(String path) {
        if (!path.startsWith(dir)) {
            return null;
        }
        String rest = path.substring(dir.length());
        int slash = rest.indexOf(File.separatorChar);
        if (slash != 2) {
            return null;
        }
        return new StreamTarget(parent(rest.substring(0, 2)), rest.substring(3));
    }

    /** Keeps a file in the cache; touch gives it the time as its last use. */
    public void put(StreamTarget file, long time, boolean touch) {
        StorageParent parent = file.getParent();
        if (parent != null) {
            parent.addEntry(file.getName2());
        }
        if (touch) {
            file.setLastModified2(time);
        }
    }

    public synchronized void clear() {
        parents.clear();
    }

    public synchronized long getSize() {
        long size = 0;
        for (StorageParent parent : parents.values()) {
            size += parent.getSize();
        }
        return size;
    }

    static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.format("%032x", key.hashCode() & 0xffffffffL);
        }
    }
}
