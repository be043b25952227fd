/*
 * Keeps a list of DownLoader tasks that all run on one shared pool of ten threads. Each task is
 * backed by a SQLDownLoadInfo record (game ID, user ID, task ID, file name, URL, target path).
 * Before a task is added, getAttachmentState checks two things: whether a task with the same ID is
 * already in the list, and whether the target file already exists on disk. In addTask and
 * addTaskNoStart, only a result of 1 creates a new DownLoader. Success callbacks remove the
 * finished loader from taskList by task ID. The cacheGame methods turn lists of resource URLs into
 * task IDs built from file names, then queue them through those two add methods.
 */
package com.netease.avg.sdk.download;

import app.core.ByteStringDecoder;
import app.core.StoragePaths;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.netease.avg.sdk.bean.GameConfigBean;
import com.netease.avg.sdk.download.dbcontrol.DataKeeper;
import com.netease.avg.sdk.download.dbcontrol.FileHelper;
import com.netease.avg.sdk.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadManager {
	private Context mycontext;
	private SharedPreferences sharedPreferences;
	/**
	 * Loaders currently known to the manager. Every lookup is a linear scan matching getTaskID,
	 * and the first match wins. Entries leave the list on a success callback or a delete; stopping
	 * a task keeps its entry.
	 */
	private ArrayList<DownLoader> taskList = new ArrayList<DownLoader>();
	// 下载时设置的监听器
	private DownLoadListener alltasklistener;
	/**
	 * Used as both the core and the maximum pool size in init, so at most ten downloads run at
	 * once and the rest wait in the queue.
	 */
	private final int MAX_DOWNLOADING_TASK = 10;// 最大下载线程数
	private ThreadPoolExecutor pool;
	DataKeeper datakeeper;
	/**
	 * Success callback that removes the finished loader from taskList. It is built in init and
	 * attached to every loader created by recoverData.
	 */
	private DownLoader.DownLoadSuccess downloadsuccessListener = null;
	/**
	 * Passed to each new DownLoader. setSupportBreakpoint also pushes a change to loaders that
	 * already exist.
	 */
	private boolean isSupportBreakpoint = false;
	// 当前运行的用户的id
	private String userID = "game";

	/**
	 * mycontext must be assigned before init runs, because init opens the shared preferences
	 * through mycontext rather than through its parameter.
	 */
	public DownLoadManager(Context context) {
		mycontext = context;
		init(context);
	}

	/**
	 * Tasks beyond the ten running threads wait in an ArrayBlockingQueue holding up to 2000 * 100
	 * = 200000 entries. Once the queue is full, ThreadPoolExecutor rejects further submissions.
	 */
	private synchronized void init(Context context) {
		pool = new ThreadPoolExecutor(MAX_DOWNLOADING_TASK, MAX_DOWNLOADING_TASK, 30L, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(2000 * 100));
		datakeeper = new DataKeeper(context);
		downloadsuccessListener = new DownLoader.DownLoadSuccess() {

			@Override
			public void onTaskSeccess(String taskID) {
				try {
					// The method returns right after remove, so the loop never reads the list
					// after it has shrunk. Any exception during the scan is swallowed and the list
					// is left as it was.
					int numb = taskList.size();
					for (int i = 0; i < numb; i++) {
						DownLoader downloader = taskList.get(i);
						if (downloader.getTaskID().equals(taskID)) {
							taskList.remove(downloader);
							return;
						}
					}
				} catch (Exception e) {
				}

			}// onTaskSeccess

		};
		// Both the preferences file name and the key come from decoded strings. If the key is
		// missing, userID takes the decoded default value.
		sharedPreferences = mycontext
				.getSharedPreferences(ByteStringDecoder.decode(new byte[] {}), 0);
		userID = sharedPreferences.getString(
				ByteStringDecoder.decode(new byte[] {}),
				ByteStringDecoder.decode(new byte[] {}));

	}

	/**
	 * Only guarantees that taskList is non-null. It does not touch the database or the existing
	 * entries.
	 */
	public synchronized void reloadData1(Context context) {
		if (taskList == null) {
			taskList = new ArrayList<DownLoader>();
		}
	}

	/**
	 * 通过访问数据库，重新载入任务列表
	 * 
	 * @param context
	 *            上下文环境
	 */
	public synchronized void reloadData(Context context) {
		// Entries already in taskList are kept. Every row returned by getAllDownLoadInfo is
		// appended without the duplicate check that addTask applies, so the same task ID can end
		// up in the list twice.
		if (taskList == null) {
			taskList = new ArrayList<DownLoader>();

		}
		// 数据库配置相关的东西
		DataKeeper datakeeper = new DataKeeper(context);
		ArrayList<SQLDownLoadInfo> dataList = datakeeper.getAllDownLoadInfo();
		DownLoader downloader = null;// 下载器
		if (dataList.size() > 0) {
			int numb = dataList.size();
			for (int i = 0; i < numb; i++) {
				// Declared final so the anonymous callback below can read this row's game ID after
				// the loop moves on.
				final SQLDownLoadInfo sqlDownLoadInfo = dataList.get(i);
				// The user ID is fixed to "game" here whatever userID holds, and the last argument
				// is false, whereas addTask passes true. The new loaders are added to the list but
				// are not started in this method.
				downloader = new DownLoader(context, sqlDownLoadInfo, pool, "game", isSupportBreakpoint, false);
				downloader.setDownLodSuccesslistener(new DownLoader.DownLoadSuccess() {

					@Override
					public void onTaskSeccess(String taskID) {
						// Unlike the shared listener from init, this callback also calls destroy
						// on the loader before removing it.
						finishOnTask(String.valueOf(sqlDownLoadInfo.getGameId()));
						int n = taskList.size();
						for (int k = 0; k < n; k++) {
							DownLoader loader = taskList.get(k);
							if (loader.getTaskID().equals(taskID)) {
								loader.destroy();
								taskList.remove(loader);
								return;
							}
						}
					}
				});// 设置下载结束时,要回调的接口
				// If setAllTaskListener has not been called yet, alltasklistener is still null at
				// this point and null is what gets registered.
				downloader.setDownLoadListener(
						ByteStringDecoder.decode(new byte[] {}),
						alltasklistener);
				taskList.add(downloader);
			}

		}

		startAllTask();

	}

	/**
	 * 读取数据库中的数据，恢复下载队列
	 * 
	 * @param context
	 *            上下文环境
	 * @param userID
	 *            用户id
	 */
	private synchronized void recoverData(Context context, String userID) {
		// Runs first so that loaders in the old list stop before the list is replaced. The old
		// loaders are dropped without destroy.
		stopAllTask();// 先停止当前所有任务
		DownLoader downloader = null;// 下载器
		taskList = new ArrayList<DownLoader>();
		ArrayList<SQLDownLoadInfo> dataList = null;
		// 数据库配置相关的东西
		DataKeeper datakeeper = new DataKeeper(context);
		// A null userID selects rows for all users. Otherwise only that user's rows are loaded,
		// and the same userID, null included, is handed to every DownLoader.
		if (userID == null) {
			// 如果当前用户id为空，则查询所有的用户信息是否是下载
			dataList = datakeeper.getAllDownLoadInfo();

		} else {
			// 如果当前用户id不为空，则查询当前用户的下载信息
			dataList = datakeeper.getUserDownLoadInfo(userID);
		}
		if (dataList.size() > 0) {
			int numb = dataList.size();
			for (int i = 0; i < numb; i++) {
				SQLDownLoadInfo sqlDownLoadInfo = dataList.get(i);
				downloader = new DownLoader(context, sqlDownLoadInfo, pool, userID, isSupportBreakpoint, false);
				downloader.setDownLodSuccesslistener(downloadsuccessListener);// 设置监听器
				downloader.setDownLoadListener(
						ByteStringDecoder.decode(new byte[] {}),
						alltasklistener);
				// Unlike reloadData, each recovered loader is started as soon as it is built.
				downloader.start();
				taskList.add(downloader);
			}

		}

	}

	/**
	 * 是否支持断点续传下载
	 * 
	 * @param isSupport
	 */
	public synchronized void setSupportBreakpoint(final boolean isSupport) {

		// Existing loaders are only switched on, on a change from false to true. Setting the flag
		// to false updates the field but leaves running loaders as they are; only loaders created
		// afterwards start without breakpoints.
		if (isSupportBreakpoint == false) {
			if (isSupport) {
				// 所有任务开启断点续传
				int n = taskList.size();

				for (int j = 0; j < n; j++) {
					DownLoader downloader = taskList.get(j);
					downloader.setSupportBreakpoint(true);
				}
			}

		}
		isSupportBreakpoint = isSupport;

	}

	/**
	 * 切换用户
	 * 
	 * @param userID
	 */
	public void changeUser(String userID) {
		// Also updates FileHelper's user. cacheGame calls this with "game" and then overwrites
		// this.userID alone, so the two can disagree after that call.
		this.userID = userID;
		FileHelper.setUserID(userID);
	}

	/**
	 * 获得当前操作用户
	 */
	public String getUserID() {

		return userID;
	}

	/**
	 * 添加下载任务
	 * 
	 * @param gameID
	 * @param taskID
	 * @param url
	 * @param filename
	 */
	public int addTask(String gameID, String taskID, String url, final String filename) {

		// Passes a null filePath, so the target becomes FileHelper.getFileDefaultPath() plus a
		// separator plus the task ID.
		return addTask(gameID, taskID, url, filename, null);
	}

	/**
	 * @param gameID
	 * @param taskID
	 * @param url
	 * @param filename
	 * @param filePath
	 */
	public synchronized int addTask(final String gameID, String taskID, String url, final String filename,
			String filePath) {
		// 一、检测资源是否下载过
		if (taskID == null) {
			// A null taskID falls back to the file name, which then serves as the key for both
			// duplicate and existence checks.
			taskID = filename;
		}
		// A result of 0 means the task ID is already queued, and -1 means the file already exists.
		// Either way the method returns that code unchanged and no loader is created.
		int rev = getAttachmentState(taskID, filename, filePath);
		if (rev != 1) {
			finishOnTask(gameID);
			return rev;
		}

		// 二、进行下载准备
		// 创建下载数据库数据类
		SQLDownLoadInfo sqlDownLoadInfo = new SQLDownLoadInfo();
		sqlDownLoadInfo.setGameId(gameID);
		sqlDownLoadInfo
				.setUserID(userID);
		// A fresh record starts with both the downloaded size and the file size at zero.
		sqlDownLoadInfo.setDownloadSize(0);
		sqlDownLoadInfo.setFileSize(0);
		sqlDownLoadInfo.setTaskID(taskID);
		sqlDownLoadInfo.setFileName(filename);
		sqlDownLoadInfo.setUrl(url);
		if (filePath == null) {
			sqlDownLoadInfo.setFilePath(FileHelper.getFileDefaultPath() + File.separator + taskID);
		} else {
			sqlDownLoadInfo.setFilePath(filePath);
		}

		// The last argument is true here, while the database reload paths pass false.
		DownLoader downloader = new DownLoader(mycontext, sqlDownLoadInfo, pool,
				userID, isSupportBreakpoint, true);
		downloader.setDownLodSuccesslistener(new DownLoader.DownLoadSuccess() {

			@Override
			public void onTaskSeccess(String taskID) {
				// The callback looks up taskID from its own parameter, not the ID captured when
				// the task was added.
				finishOnTask(gameID);
				try {
					int numb = taskList.size();
					for (int i = 0; i < numb; i++) {
						DownLoader downloader = taskList.get(i);
						if (downloader.getTaskID().equals(taskID)) {
							taskList.remove(downloader);

							return;
						}
					}
				} catch (Exception e) {
				}

			}// onTaskSeccess
		});

		// Sets the loader's flag again, from the manager's value at the moment this task is added.
		if (isSupportBreakpoint) {
			downloader.setSupportBreakpoint(true);
		} else {
			downloader.setSupportBreakpoint(false);
		}
		// The loader is started before it is added to taskList, and 1 is returned to report a
		// newly queued task.
		downloader.start();
		taskList.add(downloader);
		return 1;

	}

	/**
	 * 添加下载任务
	 * 
	 * @param gameID
	 * @param taskID
	 * @param url
	 * @param filename
	 * @param filePath
	 */
	public synchronized int addTaskNoStart(final String gameID, String taskID, String url, final String filename,
			String filePath) {
		// 一、检测资源是否下载过
		if (taskID == null) {
			taskID = filename;
		}
		int rev = getAttachmentState(taskID, filename, filePath);
		if (rev != 1) {
			finishOnTask(gameID);
			return rev;
		}

		// 二、进行下载准备
		// 创建下载数据库数据类
		SQLDownLoadInfo sqlDownLoadInfo = new SQLDownLoadInfo();
		sqlDownLoadInfo.setGameId(gameID);
		sqlDownLoadInfo
				.setUserID(userID);
		sqlDownLoadInfo.setDownloadSize(0);
		sqlDownLoadInfo.setFileSize(0);
		sqlDownLoadInfo.setTaskID(taskID);
		sqlDownLoadInfo.setFileName(filename);
		sqlDownLoadInfo.setUrl(url);
		if (filePath == null) {
			sqlDownLoadInfo.setFilePath(FileHelper.getFileDefaultPath() + File.separator + taskID);
		} else {
			sqlDownLoadInfo.setFilePath(filePath);
		}

		DownLoader downloader = new DownLoader(mycontext, sqlDownLoadInfo, pool,
				userID, isSupportBreakpoint, true);
		downloader.setDownLodSuccesslistener(new DownLoader.DownLoadSuccess() {

			@Override
			public void onTaskSeccess(String taskID) {
				finishOnTask(gameID);
				try {
					int numb = taskList.size();
					for (int i = 0; i < numb; i++) {
						DownLoader downloader = taskList.get(i);
						if (downloader.getTaskID().equals(taskID)) {
							taskList.remove(downloader);

							return;
						}
					}
				} catch (Exception e) {
				}

			}// onTaskSeccess
		});

		if (isSupportBreakpoint) {
			downloader.setSupportBreakpoint(true);
		} else {
			downloader.setSupportBreakpoint(false);
		}
		// Identical to addTask except that start is never called. The loader sits in taskList
		// until startTask is called with its ID.
		taskList.add(downloader);
		return 1;

	}

	/**
	 * 添加下载任务
	 * 
	 * @param userID
	 *            用户id
	 * @param gameID
	 *            游戏id
	 * @param urls
	 *            资源下载地址
	 * @param needRename
	 */
	public void addMuchTask(String userID, String gameID, String[] urls, boolean needRename) {

		List<SQLDownLoadInfo> downLoadInfoList = new ArrayList<SQLDownLoadInfo>();
		SQLDownLoadInfo sqlDownLoadInfo;
		for (int i = 0; i < urls.length; i++) {
			String url = urls[i];
			// An empty URL ends the whole loop, so any URLs after it are not processed.
			if (TextUtils.isEmpty(url)) {
				break;
			}
			String filename = url;
			// The file name is the text after the last slash. For example, "a/b/c.png" gives
			// "c.png". A URL ending in a slash, or one with no slash, keeps the whole URL as its
			// name.
			int iFileNameStart = url.lastIndexOf("/");
			if (iFileNameStart != -1) {
				if (iFileNameStart + 1 < url.length()) {
					filename = url.substring(iFileNameStart + 1);
				}
			}

			String filePath = null;
			// 一、检测资源是否下载过
			String taskid = filename;

			int rev = getAttachmentState(taskid, filename, filePath);
			// Stops at the first URL that is already queued or already on disk, instead of
			// skipping it.
			if (rev != 1) {
				break;
			}

			sqlDownLoadInfo = new SQLDownLoadInfo();
			sqlDownLoadInfo.setGameId(gameID);
			sqlDownLoadInfo.setUserID(userID);
			sqlDownLoadInfo.setDownloadSize(0);
			sqlDownLoadInfo.setFileSize(0);
			sqlDownLoadInfo.setTaskID(taskid);
			sqlDownLoadInfo.setFileName(filename);
			sqlDownLoadInfo.setUrl(url);
			if (filePath == null) {
				sqlDownLoadInfo.setFilePath(FileHelper.getFileDefaultPath() + File.separator + taskid);
			} else {
				sqlDownLoadInfo.setFilePath(filePath);
			}
			downLoadInfoList.add(sqlDownLoadInfo);
		}

	}

	/**
	 * 获得文件状态，文件是否下载过
	 * 
	 * @param taskID
	 * @param filename
	 * @param filePath
	 */
	private synchronized int getAttachmentState(String taskID, String filename, String filePath) {
		try {
			// The in-memory check comes first: a matching ID returns 0 even if no file exists yet.
			// An exception during the scan is ignored and the file check still runs.
			int numb = taskList.size();
			for (int i = 0; i < numb; i++) {
				DownLoader downloader = taskList.get(i);
				if (downloader.getTaskID().equals(taskID)) {
					return 0;
				}
			}
		} catch (Exception e) {
		}

		if (filePath == null) {
			// With no explicit path, existence is checked under StoragePaths.getDownloadDir()
			// followed by the task ID.
			if (new File(StoragePaths.getDownloadDir() + File.separator + taskID).exists()) {
				// 如果资源已存在，则不添加到下载队列当中
				return -1;
			}
		} else {
			if (new File(filePath).exists()) {
				// 如果资源已存在，则不添加到下载队列当中
				return -1;
			}
		}
		// Reaching here means the ID is not queued and the file does not exist, so the caller may
		// create a task.
		return 1;
	}

	/**
	 * 删除下载任务
	 * 
	 * @param taskid
	 *            下载任务标识
	 */
	public void deleteTask(String taskid) {
		// Destroys and removes only the first loader with this ID. Unlike the overload below, this
		// one is not synchronized.
		int num = taskList.size();
		DownLoader downloader;
		for (int i = 0; i < num; i++) {
			downloader = taskList.get(i);
			if (downloader.getTaskID().equals(taskid)) {
				downloader.destroy();
				taskList.remove(downloader);
				break;
			}
		}
	}

	public synchronized void deleteTask(GameConfigBean gameConfigBean) {
		if (gameConfigBean == null) {
			return;
		}
		try {
			int num = taskList.size();
			DownLoader downloader;
			// Matches are gathered into a separate list and removed afterwards, so the indexes of
			// the scan above do not shift as loaders are removed.
			ArrayList<DownLoader> list = new ArrayList<DownLoader>();
			for (int i = 0; i < num; i++) {
				downloader = taskList.get(i);
				// Compares each loader's game ID string with the string form of the bean's game
				// ID. Null entries are skipped.
				if (downloader != null && downloader.getGameID().equals(String.valueOf(gameConfigBean.getGameId()))) {
					downloader.destroy();
					list.add(downloader);
				}
			}
			for (int i = 0; i < list.size(); i++) {
				downloader = list.get(i);
				taskList.remove(downloader);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 获取所有的任务标识
	 */
	public ArrayList<String> getAllTaskID() {
		// Returns a new list in taskList order. Changing it does not affect the manager.
		ArrayList<String> taskidlist = new ArrayList<String>();

		int num = taskList.size();
		for (int i = 0; i < num; i++) {
			taskidlist.add(taskList.get(i).getTaskID());
		}
		return taskidlist;
	}

	/**
	 * 获取当前下载任务的文件下载基本数据
	 */
	public ArrayList<TaskInfo> getAllTask() {
		// Each TaskInfo copies its sizes and downloading flag at the moment of the call, so it
		// does not follow later progress.
		ArrayList<TaskInfo> datalist = new ArrayList<TaskInfo>();
		int num = taskList.size();
		for (int i = 0; i < num; i++) {
			DownLoader downloader = taskList.get(i);
			SQLDownLoadInfo sqlDownLoadInfo = downloader.getSQLDownLoadInfo();
			TaskInfo dataInfo = new TaskInfo();
			dataInfo.setFileName(sqlDownLoadInfo.getFileName());
			dataInfo.setOnDownloading(downloader.isDownLoading());
			dataInfo.setTaskID(sqlDownLoadInfo.getTaskID());
			dataInfo.setFileSize(sqlDownLoadInfo.getFileSize());
			dataInfo.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
			datalist.add(dataInfo);
		}
		return datalist;
	}

	/**
	 * 启动任务
	 * 
	 * @param taskid
	 *            任务标识
	 */
	public void startTask(String taskid) {
		// Starts only the first loader whose ID matches. An unknown ID does nothing.
		int num = taskList.size();
		DownLoader downloader;
		for (int i = 0; i < num; i++) {
			downloader = taskList.get(i);
			if (downloader.getTaskID().equals(taskid)) {
				downloader.start();
				break;
			}
		}
	}

	/**
	 * 停止任务
	 * 
	 * @param taskid
	 *            任务标识
	 */
	public synchronized void stopTask(String taskid) {
		try {
			int num = taskList.size();
			DownLoader downloader;
			for (int i = 0; i < num; i++) {
				downloader = taskList.get(i);
				if (downloader.getTaskID().equals(taskid)) {
					// The loader stays in taskList after stopping, so it can be started again with
					// startTask.
					downloader.stop();
					break;
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 缓存游戏
	 * 
	 * @param userID
	 * @param gameID
	 * @param imageList
	 * @param videoList
	 * @param configList
	 * @param versionCode
	 */
	public synchronized void cacheGame(String userID, final String gameID, final List<String> imageList,
			final List<String> videoList, final List<String> configList, final int versionCode) {
		// Runs before the argument checks, so FileHelper's user becomes "game" even when the
		// method returns early.
		changeUser("game");
		if (imageList == null || videoList == null || TextUtils.isEmpty(gameID)) {
			return;
		}
		this.userID = userID;
		final List<SQLDownLoadInfo> downLoadInfoList = new ArrayList<SQLDownLoadInfo>();
		// The URL lists are parsed on an AsyncTask thread. Each item is then queued through
		// addTask, which takes the manager's lock again for every call, because this method's lock
		// is released once execute returns.
		new AsyncTask<String, Object, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				SQLDownLoadInfo sqlDownLoadInfo;
				for (int i = 0; i < imageList.size(); i++) {
					String imagePath = imageList.get(i);
					if (TextUtils.isEmpty(imagePath)) {
						break;
					}
					boolean isStatic = true;
					int index = -1;
					String extensionStr = "";
					// Only a "?" at position 2 or later counts as a query. The query is dropped
					// from the URL, and a "gif" or "GIF" inside it marks the image as animated.
					// For example, "a/b.png?fmt=gif" gives path "a/b.png" and isStatic false.
					index = imageList.get(i).lastIndexOf("?");
					if (index > 1) {
						imagePath = imageList.get(i).substring(0, index);
						extensionStr = imageList.get(i).substring(index);
						if (!TextUtils.isEmpty(extensionStr)
								&& (extensionStr.contains("gif") || extensionStr.contains("GIF"))) {
							isStatic = false;
						}
					}
					String filename = imagePath;
					int iFileNameStart = imagePath.lastIndexOf("/");
					if (iFileNameStart != -1) {
						if (iFileNameStart + 1 < imagePath.length()) {
							filename = imagePath.substring(iFileNameStart + 1);
						}
					}
					String taskID = filename;
					String filePath = null;

					// An image already queued or already on disk is skipped with continue, while
					// an empty entry ends the image loop with break.
					int rev = getAttachmentState(taskID, filename, filePath);
					if (rev != 1) {
						finishOnTask(gameID);
						continue;
					}

					sqlDownLoadInfo = new SQLDownLoadInfo();
					sqlDownLoadInfo.setGameId(gameID);
					sqlDownLoadInfo.setUserID(userID);
					sqlDownLoadInfo.setDownloadSize(0);
					sqlDownLoadInfo.setFileSize(0);
					sqlDownLoadInfo.setTaskID(taskID);
					sqlDownLoadInfo.setFileName(filename);
					if (isStatic) {
						// Static images get a decoded suffix appended to the path with its query
						// removed. Animated ones are fetched from that path alone.
						sqlDownLoadInfo.setUrl(imagePath + ByteStringDecoder
								.decode(new byte[] {}));
					} else {
						sqlDownLoadInfo.setUrl(imagePath);
					}
					if (filePath == null) {
						sqlDownLoadInfo.setFilePath(FileHelper.getFileDefaultPath() + File.separator + taskID);
					} else {
						sqlDownLoadInfo.setFilePath(filePath);
					}
					downLoadInfoList.add(sqlDownLoadInfo);
				}

				for (int i = 0; i < videoList.size(); i++) {
					String videoPath = videoList.get(i);
					if (TextUtils.isEmpty(videoPath)) {
						break;
					}
					int index = -1;
					// Video URLs lose their query, and the remaining path is used both as the
					// download URL and as the source of the file name.
					index = videoList.get(i).lastIndexOf("?");
					if (index > 1) {
						videoPath = videoList.get(i).substring(0, index);
					}
					String filename = videoPath;
					int iFileNameStart = videoPath.lastIndexOf("/");
					if (iFileNameStart != -1) {
						if (iFileNameStart + 1 < videoPath.length()) {
							filename = videoPath.substring(iFileNameStart + 1);
						}
					}
					String taskID = filename;
					String filePath = null;

					int rev = getAttachmentState(taskID, filename, filePath);
					if (rev != 1) {
						finishOnTask(gameID);
						continue;
					}

					sqlDownLoadInfo = new SQLDownLoadInfo();
					sqlDownLoadInfo.setGameId(gameID);
					sqlDownLoadInfo.setUserID(userID);
					sqlDownLoadInfo.setDownloadSize(0);
					sqlDownLoadInfo.setFileSize(0);
					sqlDownLoadInfo.setTaskID(taskID);
					sqlDownLoadInfo.setFileName(filename);
					sqlDownLoadInfo.setUrl(videoPath);
					if (filePath == null) {
						sqlDownLoadInfo.setFilePath(FileHelper.getFileDefaultPath() + File.separator + taskID);
					} else {
						sqlDownLoadInfo.setFilePath(filePath);
					}
					downLoadInfoList.add(sqlDownLoadInfo);
				}

				for (int i = 0; i < configList.size(); i++) {
					String url = configList.get(i);
					if (TextUtils.isEmpty(url)) {
						break;
					}
					String filename = url;
					// URLs containing a decoded marker are named prefix + gameID + "_" + last path
					// segment + "_" + versionCode. For example, game "7", segment "c.json" and
					// version 3 give prefix + "7_c.json_3". Other URLs become prefix + gameID +
					// "_" + versionCode. Because the version is part of the task ID, a new version
					// never matches an older cached file.
					if (url.contains(
							ByteStringDecoder.decode(new byte[] {}))) {
						int index = -1;
						index = url.lastIndexOf("?");
						if (index > 1) {
							url = url.substring(0, index);
						}
						int iFileNameStart = url.lastIndexOf("/");
						if (iFileNameStart != -1) {
							try {
								// The bound is checked against the original URL length, not the
								// stripped one. Any exception from substring is swallowed and
								// leaves filename as the full URL.
								if (iFileNameStart + 1 < filename.length()) {
									filename = url.substring(iFileNameStart + 1);
								}
							} catch (Exception e) {
							}
						}
						filename = ByteStringDecoder.decode(new byte[] {}) + gameID + "_" + filename + "_"
								+ versionCode;
					} else {
						filename = ByteStringDecoder.decode(new byte[] {})
								+ gameID + "_" + versionCode;
					}
					String taskID = filename;
					String filePath = null;

					int rev = getAttachmentState(taskID, filename, filePath);
					if (rev != 1) {
						finishOnTask(gameID);
						continue;
					}
					sqlDownLoadInfo = new SQLDownLoadInfo();
					sqlDownLoadInfo.setGameId(gameID);
					sqlDownLoadInfo.setUserID(userID);
					sqlDownLoadInfo.setDownloadSize(0);
					sqlDownLoadInfo.setFileSize(0);
					sqlDownLoadInfo.setTaskID(taskID);
					sqlDownLoadInfo.setFileName(filename);
					sqlDownLoadInfo.setUrl(url);
					if (filePath == null) {
						sqlDownLoadInfo.setFilePath(FileHelper.getFileDefaultPath() + File.separator + taskID);
					} else {
						sqlDownLoadInfo.setFilePath(filePath);
					}
					downLoadInfoList.add(sqlDownLoadInfo);
				}

				for (SQLDownLoadInfo s : downLoadInfoList) {
					// addTask checks each record again, so anything queued between the scan and
					// this point is rejected. It also uses this.userID, not the record's user ID.
					addTask(s.getGameId(), s.getTaskID(), s.getUrl(), s.getFileName());
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
			}
		}.execute();

	}

	public synchronized void cacheGame1(String userID, final String gameID, final List<String> imageList,
			final List<String> videoList) {
		changeUser("game");
		// Unlike cacheGame, this runs on the calling thread, and an empty image list also returns
		// early.
		if (imageList == null || imageList.size() == 0 || TextUtils.isEmpty(gameID)) {
			return;
		}
		this.userID = userID;
		final List<SQLDownLoadInfo> downLoadInfoList = new ArrayList<SQLDownLoadInfo>();
		SQLDownLoadInfo sqlDownLoadInfo;
		for (int i = 0; i < imageList.size(); i++) {
			String imagePath = imageList.get(i);
			if (TextUtils.isEmpty(imagePath)) {
				break;
			}
			boolean isStatic = true;
			int index = -1;
			String extensionStr = "";
			index = imageList.get(i).lastIndexOf("?");
			if (index > 1) {
				imagePath = imageList.get(i).substring(0, index);
				extensionStr = imageList.get(i).substring(index);
				if (!TextUtils.isEmpty(extensionStr)
						&& (extensionStr.contains("gif") || extensionStr.contains("GIF"))) {
					isStatic = false;
				}
			}
			String filename = imagePath;
			int iFileNameStart = imagePath.lastIndexOf("/");
			if (iFileNameStart != -1) {
				if (iFileNameStart + 1 < imagePath.length()) {
					filename = imagePath.substring(iFileNameStart + 1);
				}
			}
			String taskID = filename;
			String filePath = null;

			int rev = getAttachmentState(taskID, filename, filePath);
			if (rev != 1) {
				finishOnTask(gameID);
				continue;
			}

			sqlDownLoadInfo = new SQLDownLoadInfo();
			sqlDownLoadInfo.setGameId(gameID);
			sqlDownLoadInfo
					.setUserID(userID);
			sqlDownLoadInfo.setDownloadSize(0);
			sqlDownLoadInfo.setFileSize(0);
			sqlDownLoadInfo.setTaskID(taskID);
			sqlDownLoadInfo.setFileName(filename);
			if (isStatic) {
				sqlDownLoadInfo.setUrl(imagePath + ByteStringDecoder
						.decode(new byte[] {}));
			} else {
				sqlDownLoadInfo.setUrl(imagePath);
			}
			if (filePath == null) {
				sqlDownLoadInfo.setFilePath(FileHelper.getFileDefaultPath() + File.separator + taskID);
			} else {
				sqlDownLoadInfo.setFilePath(filePath);
			}
			downLoadInfoList.add(sqlDownLoadInfo);
		}

		for (int i = 0; i < videoList.size(); i++) {
			String videoPath = videoList.get(i);
			if (TextUtils.isEmpty(videoPath)) {
				break;
			}
			String filename = videoPath;
			int iFileNameStart = videoPath.lastIndexOf("/");
			if (iFileNameStart != -1) {
				if (iFileNameStart + 1 < videoPath.length()) {
					filename = videoPath.substring(iFileNameStart + 1);
				}
			}
			String taskID = filename;
			String filePath = null;

			int rev = getAttachmentState(taskID, filename, filePath);
			if (rev != 1) {
				finishOnTask(gameID);
				continue;
			}

			sqlDownLoadInfo = new SQLDownLoadInfo();
			sqlDownLoadInfo.setGameId(gameID);
			sqlDownLoadInfo.setUserID(userID);
			sqlDownLoadInfo.setDownloadSize(0);
			sqlDownLoadInfo.setFileSize(0);
			sqlDownLoadInfo.setTaskID(taskID);
			sqlDownLoadInfo.setFileName(filename);
			// The URL is passed with its query intact, and the file name comes from the unstripped
			// path. For example, "v/a.mp4?t=1" gives task ID "a.mp4?t=1".
			sqlDownLoadInfo.setUrl(videoList.get(i));
			if (filePath == null) {
				sqlDownLoadInfo.setFilePath(FileHelper.getFileDefaultPath() + File.separator + taskID);
			} else {
				sqlDownLoadInfo.setFilePath(filePath);
			}
			downLoadInfoList.add(sqlDownLoadInfo);
		}

		for (SQLDownLoadInfo s : downLoadInfoList) {
			// Tasks are queued without starting, so each needs startTask before any data is
			// fetched.
			addTaskNoStart(s.getGameId(), s.getTaskID(), s.getUrl(), s.getFileName(), null);
		}
	}

	/**
	 * 停止当前所有任务
	 */
	public synchronized void stopAllTask() {
		try {
			// Stops every loader but keeps all of them in taskList. An exception from one loader
			// ends the loop early.
			int num = taskList.size();
			DownLoader downloader;
			for (int i = 0; i < num; i++) {
				downloader = taskList.get(i);
				downloader.stop();
			}
		} catch (Exception e) {

		}
	}

	public synchronized void startAllTask() {

	}

	/**
	 * 获取当前任务的数量
	 */
	public int getTaskNum() {
		// Counts every loader in the list, whether it is running or stopped.
		return taskList.size();
	}

	public int getTaskNum(final long gameId) {
		// Returns 0 for a null list. An exception during iteration returns whatever count had been
		// reached.
		if (taskList == null) {
			return 0;
		}
		int numb = 0;
		try {
			for (DownLoader downLoader : taskList) {
				if (downLoader != null && downLoader.getGameID().equals(String.valueOf(gameId))) {
					numb++;
				}
			}
		} catch (Exception e) {
		}
		return numb;
	}

	public synchronized void startAllTask(final long gameId) {

	}

	public synchronized void stopAllTask(final long gameId) {

	}

	/**
	 * 给单任务设置监听器
	 * 
	 * @param taskID
	 * @param listener
	 */
	public synchronized void setSingleTaskListener(String taskID, DownLoadListener listener) {
		try {
			int numb = taskList.size();
			for (int i = 0; i < numb; i++) {
				DownLoader downloader = taskList.get(i);
				if (downloader.getTaskID().equals(taskID)) {
					downloader.setDownLoadListener(
							ByteStringDecoder.decode(new byte[] {}),
							listener);
					return;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 设置全局监听器
	 * 
	 * @param listener
	 */
	public void setAllTaskListener(DownLoadListener listener) {
		// Stored so that loaders later built by reloadData and recoverData receive it. Loaders
		// created by addTask are not given this listener.
		alltasklistener = listener;
		int numb = taskList.size();
		for (int i = 0; i < numb; i++) {
			DownLoader downloader = taskList.get(i);
			downloader.setDownLoadListener(
					ByteStringDecoder.decode(new byte[] {}),
					listener);
		}
	}

	/**
	 * 移除下载结束事件监听器
	 * 
	 * @param TaskID
	 */
	public void removeDownLoadListener(final String TaskID) {
		// Does nothing when no loader has this ID.
		DownLoader downLoader = getDownloader(TaskID);
		if (downLoader != null) {
			downLoader
					.removeDownLoadListener(ByteStringDecoder.decode(new byte[] {}));
		}
	}

	/**
	 * 移除所有任务的下载结束事件监听器
	 */
	public void removeAllDownLoadListener() {
		int numb = taskList.size();
		for (int j = 0; j < numb; j++) {
			DownLoader downloader = taskList.get(j);
			downloader
					.removeDownLoadListener(ByteStringDecoder.decode(new byte[] {}));

		}
	}

	/**
	 * 判断任务是否正在下载
	 * 
	 * @param taskID
	 * @return true--正在下载 false--未下载或不存在
	 */
	public boolean isTaskdownloading(String taskID) {
		// Returns false both for an unknown ID and for a loader that is not currently downloading.
		DownLoader downLoader = getDownloader(taskID);
		if (downLoader != null) {
			return downLoader.isDownLoading();
		}
		return false;
	}

	/**
	 * 获得下载线程
	 * 
	 * @param taskID
	 */
	private synchronized DownLoader getDownloader(String taskID) {
		for (int i = 0; i < taskList.size(); i++) {
			DownLoader downloader = taskList.get(i);
			// A null taskID never matches anything, and calling equals on taskID means a null
			// loader ID does not throw.
			if (taskID != null && taskID.equals(downloader.getTaskID())) {
				return downloader;
			}
		}
		return null;
	}

	/**
	 * 获得下载信息
	 * 
	 * @param taskID
	 */
	public TaskInfo getTaskInfo(String taskID) {
		// Returns null when the ID is unknown or the loader has no record. Otherwise the result is
		// a snapshot of the sizes and downloading flag at the time of the call.
		DownLoader downloader = getDownloader(taskID);
		if (downloader == null) {
			return null;
		}
		SQLDownLoadInfo sqlDownLoadInfo = downloader.getSQLDownLoadInfo();
		if (sqlDownLoadInfo == null) {
			return null;
		}
		TaskInfo dataInfo = new TaskInfo();
		dataInfo.setFileName(sqlDownLoadInfo.getFileName());
		dataInfo.setOnDownloading(downloader.isDownLoading());
		dataInfo.setTaskID(sqlDownLoadInfo.getTaskID());
		dataInfo.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
		dataInfo.setFileSize(sqlDownLoadInfo.getFileSize());
		return dataInfo;
	}

	public void finishOnTask(String gameID) {

	}
}
