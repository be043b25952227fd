/*
 * Lazily created singleton that downloads skin files through ComicTaskManager, copies each
 * finished file to its local skin path, and reports progress and the outcome to registered
 * listeners. Listeners are weak keys in a map and are called from a snapshot inside synchronized
 * onEvent methods. release clears the listeners and drops the singleton.
 */
package app.core;

import android.text.TextUtils;

import com.netease.cartoonreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class SkinManager2 implements EventListener{
	public final static int STATE_START = 0x01;
	public final static int STATE_SUCCESS = 0x02;
	public final static int STATE_FAILED = 0x03;

	private final static String LOG_TAG = StringDecoder.decode(new byte[]{});

	@NonNull
	private static SkinManager2 instance;

	/**
	 * Creates the instance on first call, and again after release has cleared it.
	 */
	public static @NonNull SkinManager2 getInstance(){
		if(null == instance) {
			instance = new SkinManager2();
		}
		return instance;
	}

	private DownloadTracker downloadTracker = new DownloadTracker();
	/**
	 * Listeners are weak keys, so one that is never removed drops out once nothing else references
	 * it; the values are unused.
	 */
	private @NonNull WeakHashMap<EventListener, Object> observers = new WeakHashMap<>();

	private SkinManager2() {
		// Makes sure the skin directory exists before any download writes into it.
		File path = new File(PathConfig.SKIN_DIR);
		if(!path.exists()){
			path.mkdirs();
		}
	}

	public void download(final Object caller, final @Nullable DownloadRequest request) {
		final String url = request.url;
		if(TextUtils.isEmpty(url)) {
			Logger2.error(StringDecoder.decode(new byte[]{}),StringDecoder.decode(new byte[]{}));
			ToastUtil.showResourceToast(AppContext.getContext(),R.string.skin_download_error);
			return;
		}
		SettingsManager.getInstance().sendIntIntInt(1, request.id, 1);
		ComicTaskManager.getInstance().addTask(url, null , new DownloadCallback2() {
			@Override
			public void onComplete(@Nullable String path) {
				// If the target file already exists, success is reported at once, before copying
				// or deleting the downloaded file.
				String dst = SkinPaths.getLocalPath(request);
				File dstFile = new File(dst);
				if(dstFile.exists()){
					onEvent(caller, STATE_SUCCESS, url);
					return;
				}
				File folder = dstFile.getParentFile();
				if(null != folder && !folder.exists()){
					folder.mkdirs();
				}
				if(CommonUtils.copyFile(path, dst)){
					Logger2.error(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
					onEvent(caller, STATE_SUCCESS, url);
				}
				else{
					onEvent(caller, STATE_FAILED, url);
				}
				// Runs after both a successful and a failed copy, removing the downloaded file.
				new File(path).delete();
			}

			@Override
			public void onError(String url, int progress) {
				Logger2.error(StringDecoder.decode(new byte[]{}),StringDecoder.decode(new byte[]{})+url);
				ToastUtil.showTextToast(ActivityTracker.getCurrentActivity(), "");
			}

			@Override
			public void onProgress(long downloaded, long totalSize, int speed, int loopIndex) {
				// Progress goes through the int overload with the percentage as code and 100 as
				// value, e.g. 512 of 2048 bytes gives code 25; outcomes use the String overload
				// with the url.
				onEvent(caller, (int)(downloaded * 1.f * 100 / totalSize), 100);
			}
		});
	}

	public synchronized void addObserver(@NonNull EventListener l){
		// observers is null after release, which turns registration into a no-op.
		if(null != observers && null != l) {
			observers.put(l, null);
		}
	}

	public synchronized void removeObserver(@NonNull EventListener l){
		if(null != observers && null != l) {
			observers.remove(l);
		}
	}

	@Override
	public synchronized void onEvent(Object caller, int code, int value) {
		if(null == observers){
			return;
		}
		List<EventListener> copy;
		Set<EventListener> set = observers.keySet();
		int size = set.size();
		if(size > 0){
			// notify a copy so listeners may unregister while being called
			copy = new ArrayList<>();
			copy.addAll(set);
			for(EventListener l : copy){
				l.onEvent(caller, code, value);
			}
		}
	}

	@Override
	public synchronized void onEvent(Object caller, int code, String value) {
		if(null == observers){
			return;
		}
		List<EventListener> copy;
		Set<EventListener> set = observers.keySet();
		int size = set.size();
		if(size > 0){
			// notify a copy so listeners may unregister while being called
			copy = new ArrayList<>();
			copy.addAll(set);
			for(EventListener l : copy){
				l.onEvent(caller, code, value);
			}
		}
	}

	/**
	 * Afterwards this instance ignores registrations and events, and getInstance builds a new one.
	 */
	public void release() {
		if(null != observers){
			observers.clear();
			observers = null;
		}
		instance = null;
	}

}
