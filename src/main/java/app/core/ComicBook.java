package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A comic file of the device's own (a zip of pictures, or a folder of them), opened to read its pages in
 * name order. A zip page is taken out to a file beside the archive's name in the temp folder when its path
 * is asked for; close removes those files.
 */
public class ComicBook {
    private final File source;
    private final ZipFile zip;
    private final List<ComicPage> pages = new ArrayList<ComicPage>();
    private final List<File> extracted = new ArrayList<File>();

    private ComicBook(File source, ZipFile zip) {
        this.source = source;
        this.zip = zip;
    }

    /** The book at the path, or null when it is neither a folder nor a readable zip, or holds no picture. */
    public static ComicBook open(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        ComicBook book;
        if (file.isDirectory()) {
            book = new ComicBook(file, null);
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    book.addPage(f.getName(), f.length());
                }
            }
        } else {
            try {
                book = new ComicBook(file, new ZipFile(file));
            } catch (IOException e) {
                return null;
            }
            for (Enumeration<? extends ZipEntry> e = book.zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!entry.isDirectory()) {
                    book.addPage(entry.getName(), entry.getSize());
                }
            }
        }
        if (book.pages.isEmpty()) {
            book.close();
            return null;
        }
        Collections.sort(book.pages);
        for (int i = 0; i < book.pages.size(); i++) {
            book.pages.get(i).index = i;
        }
        return book;
    }

    private void addPage(String name, long size) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp")
                || lower.endsWith(".gif") || lower.endsWith(".bmp")) {
            ComicPage page = new ComicPage();
            page.entryIndex = pages.size();
            page.name = name;
            page.size = size;
            pages.add(page);
        }
    }

    public List<ComicPage> getPages() {
        return pages;
    }

    /** The file that holds the page's picture, or null when it can't be read. */
    public String getPagePath(ComicPage page) {
        if (zip == null) {
            return new File(source, page.name).getPath();
        }
        ZipEntry entry = zip.getEntry(page.name);
        if (entry == null) {
            return null;
        }
        try {
            File out = File.createTempFile("page", null);
            try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    os.write(buffer, 0, n);
                }
            }
            extracted.add(out);
            return out.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    public void close() {
        for (File f : extracted) {
            f.delete();
        }
        extracted.clear();
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The page's picture, halved while it stays at least twice the given width, or null when it can't be read. */
    public Bitmap decodePage(ComicPage page, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(page, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        return decode(page, options);
    }

    private Bitmap decode(ComicPage page, BitmapFactory.Options options) {
        if (zip == null) {
            return BitmapFactory.decodeFile(new File(source, page.name).getPath(), options);
        }
        ZipEntry entry = zip.getEntry(page.name);
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
