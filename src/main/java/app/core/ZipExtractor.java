/*
 * Extracts a zip archive into a target directory and deletes the archive once every entry has been
 * written. Each entry name is checked by hasParentReference before use. File entries are placed by
 * resolveEntryFile, which also creates their parent folders. After the archive opens, any failure
 * closes it and returns false; files already extracted stay, and the archive is kept.
 */
package app.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

    public static boolean unzip(String zipFilePath, String targetDirPath) {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(zipFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        Enumeration<?> entries = zipFile.entries();
        byte[] buffer = new byte[1024];

        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // The check runs on each entry as it is reached, so entries before an offending one
            // have already been written.
            if (hasParentReference(entry.getName())) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
                return false;
            }
            if (entry.isDirectory()) {
                // The path is built by plain string concatenation with no separator added; mkdir
                // creates only the last level, and its result is not checked.
                String unicodeStr = targetDirPath + entry.getName();
                unicodeStr.trim();
                File dir = new File(unicodeStr);
                dir.mkdir();
            } else {
                // resolveEntryFile creates parent folders, so file entries do not depend on their
                // directory entries coming first.
                File file = resolveEntryFile(targetDirPath, entry.getName());

                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    IoUtils.closeQuietly(zipFile);
                    return false;
                }
                OutputStream bos = new BufferedOutputStream(outputStream);

                InputStream inputStream = null;
                try {
                    inputStream = new BufferedInputStream(
                            zipFile.getInputStream(entry));
                    int bytesRead;

                    // Copies in 1 KB chunks through the one buffer shared by all entries.
                    while ((bytesRead = inputStream.read(buffer, 0,
                            1024)) != -1) {
                        bos.write(buffer, 0, bytesRead);
                    }

                    inputStream.close();
                    bos.close();
                } catch (IOException e) {
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(bos);
                    IoUtils.closeQuietly(zipFile);
                    return false;
                }
            }
        }

        try {
            zipFile.close();
        } catch (IOException e) {
            return false;
        }
        // The archive is deleted only after a full, successful pass.
        File file = new File(zipFilePath);
        if (file.exists()) {
            file.delete();
        }
        return true;
    }

    private static boolean hasParentReference(String entryPath) {
        // Both separators count, and each segment is trimmed, so a/ ../b and a\..\b are caught
        // while a..b/c is not.
        for (String part : entryPath.replace("\\", "/").split("/")) {
            if (part.trim().equals("..")) {
                return true;
            }
        }
        return false;
    }

    public static File resolveEntryFile(String basePath, String entryPath) {
        String normalizedPath = entryPath.replace("\\", "/");
        String[] parts = normalizedPath.split("/");
        File currentFile = new File(basePath);
        // For example, base /data/x and entry a\b/c.txt give the parts a, b and c.txt; /data/x/a/b
        // is created if missing, and /data/x/a/b/c.txt is returned.
        if (parts.length > 1) {
            for (int i = 0; i < parts.length - 1; i++) {
                String part = parts[i];
                currentFile = new File(currentFile, part);
            }
            if (!currentFile.exists()) {
                currentFile.mkdirs();
            }
            String part = parts[parts.length - 1];
            currentFile = new File(currentFile, part);
        } else {
            // A name with no separator goes directly under the base.
            currentFile = new File(currentFile, normalizedPath);
        }
        return currentFile;
    }

}
