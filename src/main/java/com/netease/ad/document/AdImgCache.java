/*
 * Stores downloaded ad images and APKs as files in a per-app directory, on external storage when a
 * card is present and under internal files otherwise. Each path is the type directory, a
 * separator, the name and the type extension, and images get no extension. iFileCount, counted at
 * class load and after each save, triggers removal of the oldest fifth of the images once it
 * passes MAX_PIC_NUM. Reading an image refreshes its modification time, so recently used images
 * are the last to be evicted.
 */
package com.netease.ad.document;

import app.core.ByteStringDecoder;

import android.os.Environment;

import com.netease.ad.AdManager;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;
import com.netease.ad.tool.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class AdImgCache {

	public static final int TYPE_ITEM_PIC = 0;
	public static final int TYPE_APK = 2;

	/**
	 * 0.2 means one fifth of the image files are removed per eviction.
	 */
	public static final float DEL_ITEM_FACTOR = 0.2f;// 删除的item占总数的百分比
	private static final int MAX_PIC_NUM = 50;
	/**
	 * Counted when the class loads; a missing folder or any exception gives 0.
	 */
	private static int iFileCount = Counts();

	private static int Counts() {
		try {
			String path = getDirPath(TYPE_ITEM_PIC);
			File folder = new File(path);
			if (folder.exists() == false) {
				return 0;
			}
			File[] files = folder.listFiles();
			if (files != null)
				return files.length;
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * Orders files oldest first by modification time, so eviction deletes from the front.
	 */
	static class FileLastModifSort implements Comparator<File> {
		private FileLastModifSort() {
		}

		public int compare(File arg0, File arg1) {
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	public static InputStream getLocalImage(String fileName) {
		return getLocalImage(TYPE_ITEM_PIC, fileName);
	}

	private static void removeLocal() {
		removeLocal(TYPE_ITEM_PIC);
	}

	public static boolean saveImage(byte[] stream, String url) {
		// The check runs before writing, so eviction starts once 51 or more files are counted.
		if (iFileCount > MAX_PIC_NUM)
			removeLocal();
		return saveFile(stream, TYPE_ITEM_PIC, url);
	}

	public static long getFreeSpace() {
		// 16 MB assumed when the free space cannot be read
		long freeSpace = 16777216L;
		try {
			// Measures the same storage that getDirPath picks with the same hasSdCard test.
			if (DeviceInfo.hasSdCard()) {
				File sdFile = Environment.getExternalStorageDirectory();
				freeSpace = sdFile.getFreeSpace();
			} else
				freeSpace = AdManager.getInstance().getContent().getFilesDir()
						.getFreeSpace();
		} catch (Error e) {

		}
		return freeSpace;
	}

	/**
	 * The base is the external or internal root plus fixed folder names; APKs add "apk" before the
	 * app ID hash, images add nothing, and an unknown type drops the base so only the hash
	 * remains. The directory is created if missing, so every call may touch the file system.
	 */
	public static String getDirPath(int type) {
		String results = null;
		if (DeviceInfo.hasSdCard()) {
			results = Environment.getExternalStorageDirectory().getPath();
			results += File.separator
					+ ByteStringDecoder.decode(new byte[]{}) + File.separator
					+ ByteStringDecoder.decode(new byte[]{}) + File.separator;
		} else
			results = AdManager.getInstance().getContent().getFilesDir().getPath()
					+ File.separator + ByteStringDecoder.decode(new byte[]{})
					+ File.separator;

		String dir = "";
		switch (type) {
		case TYPE_APK:
			dir += "apk";
			break;
		case TYPE_ITEM_PIC:
			break;
		default:
			results = "";
			break;
		}
		results += dir + AdConfig.getAppIDMD5();

		File f = new File(results);
		if (f.exists() == false)
			f.mkdirs();
		return results;
	}

	/**
	 * Returns -1 for a missing file, which keeps it apart from an existing empty file of length 0.
	 */
	public static long getFileSize(int type, String name) {
		String path = AdImgCache.getDirPath(type) + File.separator
				+ name
				+ AdImgCache.getExtensionName(type);

		File f = new File(path);
		if (f.exists() == false)
			return -1;
		return f.length();
	}

	public static boolean checkFileExist(int type, String name) {
		String path = AdImgCache.getDirPath(type) + File.separator
				+ name
				+ AdImgCache.getExtensionName(type);

		File f = new File(path);
		return f.exists();
	}

	/**
	 * The file name is the MD5 of the URL from Tools.getMD5File, with the image extension.
	 */
	public static String getImgFilePath(String url) {
		String path = AdImgCache.getDirPath(AdImgCache.TYPE_ITEM_PIC)
				+ File.separator + Tools.getMD5File(url)
				+ AdImgCache.getExtensionName(AdImgCache.TYPE_ITEM_PIC);
		return path;
	}

	private static InputStream getLocalImage(int type, String name) {
		try {
			String path = getDirPath(type) + File.separator + name
					+ getExtensionName(type);
			File f = new File(path);
			if (f.exists() == false)
				return null;
			// Refreshes the modification time so this image moves to the back of the eviction
			// order.
			updateFileTime(path);
			return new FileInputStream(path);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * util.touchFile is the fallback when setLastModified reports failure.
	 */
	private static void updateFileTime(String path) {
		if (new File(path).setLastModified(System.currentTimeMillis()) == false)
			util.touchFile(path);
	}

	/**
	 * Deletes each file, then the folder; returns true only if the folder itself was removed, and
	 * if listing fails the exception is logged and false returned.
	 */
	public static boolean clearCache() {
		boolean ret = false;
		try {
			File folder = new File(getDirPath(TYPE_ITEM_PIC));
			File[] files = folder.listFiles();
			for (File f : files) {
				f.delete();
			}
			ret = folder.delete();
		} catch (Exception e) {
			AppLog.e(ByteStringDecoder.decode(new byte[]{}), e);
		}
		return ret;
	}

	public static long getCacheSize() {
		long ret = 0;
		try {
			File folder = new File(getDirPath(TYPE_ITEM_PIC));
			File[] files = folder.listFiles();
			for (File f : files) {
				ret += f.length();
			}
		} catch (Exception e) {
			AppLog.e(ByteStringDecoder.decode(new byte[]{}), e);
		}
		return ret;
	}

	private static void removeLocal(int type) {
		switch (type) {
		case TYPE_ITEM_PIC:
			File folder = new File(getDirPath(TYPE_ITEM_PIC));
			File[] files = folder.listFiles();
			if (files != null) {
				Arrays.sort(files, new FileLastModifSort());
				// Rounds to nearest, e.g. 51 files gives 51*0.2+0.5 = 10.7, so 10 oldest are
				// deleted; 60 gives 12.5, so 12.
				int num = (int) (files.length * DEL_ITEM_FACTOR + 0.5);
				for (int i = 0; i < num; i++)
					files[i].delete();
			}
		}
	}

	private static boolean saveFile(byte[] stream, int type, String name) {
		// When free space is smaller than the data, old images are evicted and false is returned
		// without writing, so the caller must save again.
		if (getFreeSpace() < stream.length) {
			removeLocal(AdImgCache.TYPE_ITEM_PIC);
			return false;
		}
		String tDir = getDirPath(type);
		String fExt = getExtensionName(type);

		if (fExt == null)
			return false;

		String fileName = tDir + File.separator + name + fExt;

		File f = new File(fileName);
		try {
			// createNewFile returning false for an existing file is ignored; the stream below then
			// overwrites it.
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			FileOutputStream fos = new FileOutputStream(f);
			try {
				fos.write(stream);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		iFileCount = Counts(); // 重新统计文件个数
		return true;
	}

	/**
	 * Images and unknown types both get an empty extension; only APKs get ".apk".
	 */
	private static String getExtensionName(int type) {
		String r = "";
		switch (type) {
		case TYPE_ITEM_PIC:
			break;

		case TYPE_APK:
			r = ".apk";
			break;
		default:
			r = "";
			break;
		}
		return r;
	}
}
