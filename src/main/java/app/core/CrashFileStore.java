/*
 * Keeps crash reports as files in a "crash" folder under the app's files directory, each named
 * key:count, so a repeated crash with the same key bumps a counter instead of storing new content.
 * saveCrash, holding a shared lock, asks findCrashFile for an existing file and renames it with
 * the count raised by one, or writes the content to a new key:1 file. listCrashFiles returns files
 * whose count is at least 1, and getCrashKey reads the key back from a name. The single instance
 * keeps the context from the first getInstance call.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * crash本地存储类，用于存储crash发生时的信息
 */
public class CrashFileStore {
    /**
     * 单例实体
     */
    private volatile static CrashFileStore instance;
    /**
     * 用于访问应用文件目录的context
     */
    private Context context;
    /**
     * 线程锁
     */
    private static final Object lock = new Object();

    /**
     * 私有的构造函数
     */
    private CrashFileStore(Context context) {
        // Contexts passed on later getInstance calls are ignored, as the first instance is reused.
        this.context = context;
    }

    /**
     * 获取store的实例，线程安全
     */
    public static CrashFileStore getInstance(Context context) {
        // The unsynchronized first check skips locking once the instance exists; volatile makes
        // the constructed object visible to other threads.
        if (instance == null) {
            synchronized (CrashFileStore.class) {
                if (instance == null) {
                    instance = new CrashFileStore(context);
                }
            }
        }
        return instance;
    }

    // 根据key查找是否有本地存储的相同的crash信息，前缀为key
    private File findCrashFile(String key) {
        // A missing folder is created and null returned, since a new empty folder holds no match.
        File crashDir = new File(this.context.getFilesDir() + "/crash");
        if (!crashDir.exists()) {
            crashDir.mkdirs();
            return null;
        }
        File[] files = crashDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            // File names have the form key:count; the part before the last colon must equal the
            // key, and the first hit in listing order wins.
            if (files[i].isFile() && files[i].getName().startsWith(key + ":")
                    && files[i].getName().lastIndexOf(':') == key.length()) {
                return files[i];
            }
        }
        return null;
    }

    /**
     * 根据file信息得到crash key
     */
    public String getCrashKey(File file) {
        if (file == null) {
            return "";
        }
        // "abc:3" gives "abc"; a key that itself contains a colon splits into more than two parts
        // and yields "".
        String[] infos = file.getName().split(":");
        if (infos.length != 2) {
            return "";
        }
        return infos[0];
    }

    /**
     * 得到所有本地存储的、计数至少为1的crash file
     */
    public ArrayList<File> listCrashFiles() {
        ArrayList<File> fileList = new ArrayList<File>();
        File crashDir = new File(this.context.getFilesDir() + "/crash");
        if (!crashDir.exists()) {
            crashDir.mkdirs();
            return fileList;
        }
        File[] files = crashDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            String[] infos = files[i].getName().split(":");
            // "abc:0" is left out and "abc:2" kept.
            if (infos.length >= 2 && Integer.parseInt(infos[1]) >= 1 && files[i].isFile()) {
                fileList.add(files[i]);
            }
        }
        return fileList;
    }


    /**
     * 在本地文件之中存储crash信息
     *
     * @param content 内容
     * @param key     存储的key
     */
    public void saveCrash(String content, String key) {
        // Null or empty key or content stores nothing.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return;
        }
        // The static lock keeps find-then-rename or find-then-create from interleaving between
        // threads.
        synchronized (lock) {
            File file = findCrashFile(key);
            if (file != null) {
                // 说明已经存在与crash信息相匹配的本地crash日志了，计数加一
                String[] info = file.getName().split(":");
                if (info.length < 2) {
                    return;
                }
                // "abc:2" becomes "abc:3"; the file keeps its first content and the new content is
                // not written.
                int times = Integer.parseInt(info[1]) + 1;
                file.renameTo(new File(this.context.getFilesDir() + "/crash/" + key + ":" + String.valueOf(times)));
            } else {
                FileOutputStream fos = null;
                try {
                    // getBytes with no argument encodes with the platform default charset.
                    fos = new FileOutputStream(new File(this.context.getFilesDir() + "/crash/" + key + ":1"));
                    fos.write(content.getBytes());
                    fos.flush();
                } catch (Exception e) {
                    // Write failures are logged rather than thrown; the finally block closes the
                    // stream either way.
                    ErrorLogger.log(e);
                } finally {
                    IoUtils.closeQuietly(fos);
                }
            }
        }
    }

}
