package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Streams a response body into dirPath/fileName and posts each progress step to the shared
 * handler.
 */
public abstract class FileDownloadTask extends AbstractLoadTask {

	private String dirPath;

	private String fileName;

	@Override
	public Object execute(ConnectionConfig connectionConfig) {
		return download(connectionConfig);
	}

	/**
	 * Constructor
	 * 
	 * @param dirPath
	 *            current network load object's cache file save path
	 * @param fileName
	 *            current network load object's cache file's name
	 */
	public FileDownloadTask(String dirPath, String fileName) {
		super();
		this.dirPath = dirPath;
		this.fileName = fileName;
	}
	
	public FileDownloadTask(String filePath) {
		super();
		File file = new File(filePath);
		this.dirPath = file.getParent();
		this.fileName = file.getName();
		
	}

	public File download(ConnectionConfig connectionConfig) {
		return saveStream(connectionConfig);
	}

	public File saveStream(ConnectionConfig connectionConfig) {
		InputStream is = null;
		FileOutputStream fos = null;
		byte[] buffer = new byte[2048];
		try {
			is = connectionConfig.getResponse().getInputStream();
			final long total = connectionConfig.getResponse().getContentLength();
			long totalLen = 0;
			int len = 0;
			DebugLog.print("" + total);
			File dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				// If the directory cannot be created, the FileOutputStream constructor throws
				// instead.
				dirFile.mkdirs();
			}
			File targetFile = new File(dirFile, fileName);
			// An existing file with the same name is overwritten.
			fos = new FileOutputStream(targetFile);
			while ((len = is.read(buffer)) != -1) {
				totalLen += len;
				// Copied into a final local so each posted Runnable reports the byte count at this
				// point, not a later one.
				final long newTotalLen = totalLen;
				fos.write(buffer, 0, len);

				HttpClientFactory.getInstance().getHandler().post(new Runnable() {
					public void run() {
						// For example, 1024 of 4096 bytes read reports 0.25.
						onProgress(total > 0 ? newTotalLen * 1.0f / total : 0f, total);
					}
				});
			}
			fos.flush();
			return targetFile;
		} catch (Throwable e) {
			// Any failure, including a checked IOException, propagates unchanged. The partly
			// written file is left on disk.
			throw sneakyThrow(e);
		} finally {
			// Close failures are swallowed so they cannot replace the result or the original
			// exception.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * this interface gets network files download progress and callbacks method
	 * to get the download progress.
	 * 
	 * @param progress
	 *            current progress. Range is 0~1.0f
	 * @param total
	 *            network file's total size
	 */
	abstract public void onProgress(float progress, long total);

	// rethrows the original exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
