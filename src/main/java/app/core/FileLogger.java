/*
 * Appends comma-separated log lines to a single file whose directory, name and header are set
 * through configure. log and logThrowable each wrap their text as one entry, and writeEntries
 * builds the line as the header followed by ", entry" and a newline. Nothing is written until a
 * file name and header are configured. All methods are static and synchronized on the class, so
 * concurrent calls produce whole lines.
 */
package app.core;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class FileLogger {

    private static String logDir = "";

    private static String logFileName = "";

    private static String logHeader = "";

    public synchronized static void log(String entry) {
        List<String> entries = new ArrayList<>();

        entries.add(entry);

        writeEntries(entries);
    }

    public synchronized static void configure(String dir, String fileName, String header) {
        logDir = dir;
        logFileName = fileName;
        logHeader = header;
    }

    public synchronized static void logThrowable(Throwable throwable) {
        List<String> entries = new ArrayList<>();

        String stackTrace = "";

        // A null throwable still writes a line, with an empty entry after the header.
        if (throwable != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);

            stackTrace = writer.toString();
        }

        entries.add(stackTrace);

        writeEntries(entries);
    }

    private synchronized static void writeEntries(List<String> entries) {

        if (StringUtils.isEmpty(logFileName) || StringUtils.isEmpty(logHeader)) {
            return;
        }

        // An entry of "x" with header "H" produces the line "H, x" plus a newline.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(logHeader);
        for (String entry : entries) {
            stringBuffer.append(", " + entry);
        }

        stringBuffer.append("\n");

        try {
            File file = new File(logDir);
            if(!file.exists()){
                file.mkdirs();
            }
            file = new File(logDir, logFileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // The limit is 51,200, compared against the file's byte length plus the line's
            // character count. For example, a 51,000-byte file and a 300-character line give
            // 51,300, which is over the limit, so the file is rewritten holding only that line.
            long maxFileSize = 50 * 1024;

            long currentFileSize = file.length();

            FileWriter fw;

            // Append while the file stays within the limit, otherwise start it over
            if (currentFileSize + stringBuffer.length() <= maxFileSize) {
                fw = new FileWriter(file, true);
            } else {
                fw = new FileWriter(file);
            }

            fw.write(stringBuffer.toString());

            fw.flush();
            fw.close();
        } catch (Exception e) {

        }
    }
}
