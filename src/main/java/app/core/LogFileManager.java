package app.core;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.danmaku.android.log.NativeLogger;

class LogFileManager implements LogFileStore {
  private LogConfig settings;
  private static final String SEPARATOR = "-";
  private static final String ZIP_EXT = "zip";

  LogFileManager(LogConfig setting) {
    this.settings = setting;
  }

  /**
   * Modes 1 and 16 map to the same file, named yyyyMMdd-<process>.<ext> for today's date. Any
   * other mode throws.
   */
  @Internal public File currentLogFile(int mode) {
    String date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(
        new Date(System.currentTimeMillis()));

    String logFileName;
    if (mode == 1 || mode == 16) {
      logFileName = date
          + SEPARATOR
          + ProcessUtil.getProcessName()
          + "."
          + NativeLogger.getLogExt();
    } else {
      throw new IllegalStateException("mode should be LogSetting.MODE_EVENT or LogSetting.MODE_LOG");
    }

    return new File(this.settings.getLogDir(), logFileName);
  }

  /**
   * List the log files of the day of {@code time} in the logging folder.
   *
   * @return log files in the logging folder, or null if the folder does not exist
   */
  @NonNull @Override public File[] listFiles(int mode, long time) {
    // Matching is by date prefix only, so files from every process on that day are returned,
    // whatever the mode.
    final String dateStr =
        new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(time));
    File folder = new File(settings.getLogDir());
    File[] fs = null;
    if (folder.exists() && folder.isDirectory()) {
      fs = folder.listFiles(new FilenameFilter() {
        @Override public boolean accept(File file, String name) {
          return name.startsWith(dateStr) && name.endsWith(NativeLogger.getLogExt());
        }
      });
    }
    return fs;
  }

  /**
   * List all log files
   *
   * @return log files in the logging folder, or null if the folder does not exist
   */
  @NonNull @Override public File[] listDirFiles(int mode) {
    File folder = new File(settings.getLogDir());
    File[] fs = null;
    if (folder.exists() && folder.isDirectory()) {
      fs = folder.listFiles(new FilenameFilter() {
        @Override public boolean accept(File file, String name) {
          return name.endsWith(NativeLogger.getLogExt());
        }
      });
    }
    return fs;
  }

  @Internal String buildArchiveName(int mode, long time) {
    // A time of 0 or less gives the "all" prefix. The thread id makes names from concurrent
    // threads differ. For example, thread 12 with mode 1 gives "all-12-1.zip".
    String dateStr = time > 0 ? new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(
        new Date(time)) : "all";

    String fileName = new StringBuilder(dateStr)
        .append(SEPARATOR)
        .append(Thread.currentThread().getId())
        .append(SEPARATOR)
        .append(mode)
        .append(".")
        .append(ZIP_EXT)
        .toString();

    return settings.getLogDir() + File.separator + fileName;
  }

  /* zip all log files together with the given files into an archive */
  @Override public File pickFileFrom(int mode, @NonNull List<File> files) {
    // A time of -1 selects the "all" archive name.
    return pickFile(mode, -1, files);
  }

  /* zip the log files of the day of time (all log files if time is 0 or less) together with the given files into an archive */
  @Override public File pickFile(int mode, long time, @NonNull List<File> files) {

    // An archive left under the same name is deleted before a new one is built.
    File archive = new File(buildArchiveName(mode, time));
    if (archive.exists()) {
      ProcessUtil.delete(archive);
    }

    List<File> target;
    // A positive time zips that day's log files; otherwise every log file in the folder is zipped.
    File[] fs = time > 0 ? listFiles(mode, time) : listDirFiles(mode);
    if (fs != null) {
      target = new ArrayList<>(Arrays.asList(fs));
    } else {
      target = new ArrayList<>();
    }

    if (files != null) {
      target.addAll(files);
    }

    boolean success = ProcessUtil.zipFiles(target, archive);

    // Returns null when zipping fails.
    return success ? archive : null;
  }

  /**
   * Delete expired log files and return their paths
   */
  @Override public List<String> listNames() {
    File folder = new File(settings.getLogDir());
    final File blog = new File(folder.getParentFile(), "blog");
    if (blog.exists()) {
      ProcessUtil.delete(blog);
    }

    if (folder.exists() && folder.isDirectory()) {

      File[] files = folder.listFiles(new FilenameFilter() {
        @Override public boolean accept(File file, String name) {
          return name.endsWith(NativeLogger.getLogExt())
              || name.endsWith("event")
              || name.endsWith("zip");
        }
      });
      // Returns null when the folder cannot be listed.
      if (files == null) {
        return null;
      }

      List<String> names = new ArrayList<>();
      for (File file : files) {
        // The date is the text before the first "-". An "all-12-1.zip" archive yields "all", which
        // fails to parse, so it is kept.
        String date = this.extractDate(file.getName());
        if (date != null && isExpired(date)) {
          names.add(file.getAbsolutePath());
          ProcessUtil.delete(file);
        }
      }

      return names;
    }

    return null;
  }

  private boolean isExpired(String dateStr) {
    Calendar c = Calendar.getInstance();
    // The level is a retention in days, counted back from the current time of day. With level 7, a
    // file dated exactly seven days ago parses to midnight, which is before the cutoff, so it is
    // deleted.
    c.add(Calendar.DATE, -1 * this.settings.getLevel());
    Date expireDate = c.getTime();
    try {
      Date logDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(dateStr);
      return logDate.before(expireDate);
    } catch (ParseException ignore) {
      // Names that do not parse as a date are never treated as expired.
      return false;
    }
  }

  private String extractDate(String name) {
    int index = name.indexOf("-");
    if (index == -1) {
      return null;
    }
    return name.substring(0, index);
  }
}
