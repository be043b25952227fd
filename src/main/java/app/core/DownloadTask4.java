/*
 * Downloads a single URL on an AsyncTask worker into a temp file beside a target path chosen by a
 * cache resolver, and renames it to the target when the copy completes. doInBackground calls
 * download, which resolves the target, opens an HttpURLConnection and checks any earlier partial
 * temp file against its recorded checksum. If that file is valid, a request property carrying its
 * length is set so the body can be appended. writeStream copies the body and reports progress to a
 * weakly held listener, and an unfinished copy gets a fresh checksum record. onPostExecute calls
 * notifyResult, which hands the status and URL to the listener and clears both references.
 */
package app.core;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

/**
 * The Integer result is one of the STATUS constants. The listener and resolver are held through
 * weak references, so get() may return null once they are collected.
 */
public class DownloadTask4 extends AsyncTask<String, Void, Integer> {

    private static final String  EMPTY           = "";
    /**
     * Appended to the target path; the partial download lives under this name until it is renamed.
     */
    private static final String  TEMP_SUFFIX     = ".tmp";
    /**
     * Both timeouts are in milliseconds, 30 seconds each.
     */
    private static final int     CONNECT_TIMEOUT = 30 * 1000;
    private static final int     READ_TIMEOUT    = 30 * 1000;

    public  static final int     STATUS_CANCELLED = 1;
    public static final int      STATUS_SUCCESS   = 2;
    public static final int      STATUS_FAILED    = 3;
    /**
     * Static, so the counter is shared by every instance rather than kept per task.
     */
    private                static int    sequence;

    @NonNull
    private Object                      tag;
    private DownloadRequest             request;
    @NonNull
    private WeakReference<EventListener>listener;
    @NonNull
    private WeakReference<CacheResolver>cache;
    private String                      url;
    private int                         status;

    /**
     * Throws IllegalArgumentException when tag, resolver or listener is null; request is not
     * checked and is passed to the resolver as given.
     */
    public DownloadTask4(@NonNull Object tag, DownloadRequest request, @NonNull CacheResolver resolver, @NonNull EventListener listener) {
        if (null == tag || null == resolver || null == listener) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }

        this.tag = tag;
        this.request = request;
        this.listener = new WeakReference<>(listener);
        this.cache = new WeakReference<>(resolver);
        // Advances the shared counter, which wraps after Short.MAX_VALUE, so values run from 1 to
        // 32767.
        sequence = nextSequence();
    }

    /**
     * Only the first URL is read. Any path that does not reach a 200 or 206 copy returns
     * STATUS_FAILED, because status is preset to that value before each check.
     */
    protected Integer download(String... aURLs) {

        // set default status
        status = STATUS_FAILED;
        url = aURLs[0];

        if (TextUtils.isEmpty(url)) {
            return status;
        }

        // return if cancelled
        if (isCancelled()) {
            status = STATUS_CANCELLED;
            return status;
        }

        HttpURLConnection connection = null;
        try {
            // Obtain final target file path from cache, return if empty.
            String target = cache.get().resolve(request);
            // The resolver decides where the file goes; an empty answer fails before any
            // connection is opened.
            if (TextUtils.isEmpty(target)) {
                return status;
            }

            String temp = target + TEMP_SUFFIX;
            // Path of the checksum record that verifyChecksum and writeChecksum keep paired with
            // the temp file.
            String track = target + "";

            final File file = new File(temp);

            // open connection to url
            URL url = new URL(this.url);
            // openConnection does not connect yet, so request properties set below still take
            // effect before getResponseCode sends the request.
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            // verify temp file checksum if exists
            boolean checksumValid = verifyChecksum(temp, track);
            // verifyChecksum has already deleted the temp and checksum files if they did not
            // match, so only a verified partial leads to the extra request property.
            if (checksumValid) {
                // add request header if valid temp file found
                long len = fileLength(temp);
                // fileLength gives -1 for a missing file, and an empty temp file adds nothing, so
                // both fetch from the start. For a 4096-byte temp file, the value ends with
                // "4096-".
                if (len > 0) {
                    String headerValue = StringDecoder.decode(new byte[]{}) + len + "-";
                    connection.setRequestProperty(StringDecoder.decode(new byte[]{}), headerValue);
                }
            }

            // expect HTTP 200 OK, 206 partial content
            final int responseCode = connection.getResponseCode();
            // Is -1 when the server sends no length; writeStream then treats the length as
            // unbounded.
            final int contentLength = connection.getContentLength();
            // download normal
            if (responseCode == HttpURLConnection.HTTP_OK) {
                status = writeStream(connection.getInputStream(), file, false, contentLength);
            }
            // download partial and need to merge
            else if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                status = writeStream(connection.getInputStream(), file, true, contentLength);
            }

            // new checksum if not success
            if (STATUS_SUCCESS != status) {
                writeChecksum(temp, track);
            } else {
                // rename to target if successful
                file.renameTo(new File(target));
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including early returns from inside the try.
            if (null != connection) {
                connection.disconnect();
            }
        }

        return status;
    }

    /**
     * Get file length in byte, return -1 if file not exists.
     *
     * @param file valid file path
     * @return file length in byte
     */
    private static long fileLength(@Nullable String file) {
        // Gives -1 for a missing file, which the caller treats like an empty one.
        File f = new File(file);
        if (f.exists()) {
            return f.length();
        }
        return -1;
    }

    /**
     * Write file stream from url.
     * @param inputStream
     *      url input stream
     * @param outFile
     *      temporary file stream
     */
    private int writeStream(@Nullable InputStream inputStream, @Nullable File outFile, boolean append, int len) {

        // Fetched once per copy; if it has been collected, progress is not reported but the copy
        // still runs.
        final EventListener listener = this.listener.get();

        FileOutputStream outputStream = null;
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;

        try {
            // With append true, the existing bytes are kept and new bytes follow them.
            outputStream = new FileOutputStream(outFile, append);
            inStream = new BufferedInputStream(inputStream);
            outStream = new BufferedOutputStream(outputStream);

            byte[] buffer = new byte[8 * 1024];

            int bytesRead;
            int progress = 0;
            // An unknown length becomes Integer.MAX_VALUE, so in practice the loop ends only at
            // end of stream.
            if (len < 0) {
                len = Integer.MAX_VALUE;
            }
            while ((bytesRead = inStream.read(buffer)) != -1) {
                // The check happens before each write, so a chunk that crosses len is still
                // written in full. With len 10000 and 8192-byte reads, two chunks are written
                // (16384 bytes) and the third read stops the loop.
                if (progress >= len) {
                    break;
                }

                if (progress > len) {
                    len = progress;
                }

                if (null != listener) {
                    // Progress is reported before the current chunk is counted, so the first call
                    // reports 0.
                    listener.onProgress(tag, progress, len);
                }

                outStream.write(buffer, 0, bytesRead);
                progress += bytesRead;

                // Checked after each chunk. The finally block still closes the streams, so the
                // buffered bytes reach the temp file and can be resumed later.
                if (isCancelled()) {
                    return STATUS_CANCELLED;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return STATUS_FAILED;
        } catch (IOException e) {
            e.printStackTrace();
            return STATUS_FAILED;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                // the buffered stream is closed first so its remaining bytes reach the file
                if (outStream != null) {
                    outStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }

        // Reached when the stream ends or the declared length has been met.
        return STATUS_SUCCESS;
    }

    /**
     * Write checksum of file.
     *
     * @param file
     *      data file
     * @param target
     *      checksum file
     */
    private void writeChecksum(@Nullable String file, @Nullable String target) {
        File ifile = new File(file);
        File ofile = new File(target);
        BufferedInputStream bis = null;
        BufferedWriter bw = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(ifile));
            // computeChecksum closes the stream itself; the close in the finally block below runs
            // on it again.
            final String checksum = computeChecksum(bis);

            // A null or empty digest leaves any existing checksum file unchanged.
            if (TextUtils.isEmpty(checksum)) {
                return;
            }

            // The file is recreated to hold only the hex string, with no newline, which matches
            // the single readLine in verifyChecksum.
            if (ofile.exists()) {
                ofile.delete();
            }

            ofile.createNewFile();
            bw = new BufferedWriter(new FileWriter(ofile));
            bw.write(checksum);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Verify checksum for received data file, delete data file and checksum file
     * if 1. data file exists but corresponding checksum file not exists.
     *       2. both data file and checksum file exists and verify checksum failed.
     *
     * @param data
     *      received data file
     * @param track
     *      checksum file generated from data file
     * @return true if checksum is equals, false otherwise
     */
    private boolean verifyChecksum(@Nullable String data, @Nullable String track) {
        // Empty paths return false without touching any file.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(track)) {
            return false;
        }

        File dataFile = new File(data);
        File trackFile = new File(track);

        // data file not exists
        if (!dataFile.exists()) {
            // to guarantee that data file and track file exists in pairs
            if (trackFile.exists()) {
                trackFile.delete();
            }
            return false;
        }

        // data file exists but track file not, so it's invalid.
        if (!trackFile.exists()) {
            dataFile.delete();
            return false;
        }

        BufferedInputStream bis = null;
        BufferedReader br = null;
        boolean valid = false;
        try {
            bis = new BufferedInputStream(new FileInputStream(dataFile));
            br = new BufferedReader(new FileReader(trackFile));
            // Only the first line of the checksum file is compared. If that file is empty,
            // readLine returns null, the equals call in matchesChecksum throws, and that method
            // returns false, so both files are deleted.
            valid = matchesChecksum(bis, br.readLine());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Done in the finally block, so a read error also removes both files and keeps them
            // absent in pairs.
            if (!valid) {
                // invalid data file checksum, delete.
                dataFile.delete();
                trackFile.delete();
            }
        }

        return valid;
    }

    /**
     * Verify checksum of stream.
     *
     * @param inputStream
     *      data stream
     * @param checksum
     *      checksum to be verified, expect 32 characters.
     * @return true if equals, false otherwise.
     */
    private static boolean matchesChecksum(@Nullable InputStream inputStream, @Nullable String checksum) {

        try {
            // Any failure to get the digest or read the stream is caught below and yields false.
            MessageDigest md = MessageDigest.getInstance(EMPTY);

            byte[] buffer = new byte[4096];
            int read;
            // The loop ends when read returns 0 or -1.
            while ((read = inputStream.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }

            inputStream.close();

            byte[] digest = md.digest();
            // Signum 1 keeps the value non-negative. toString(16) drops leading zeros, so a digest
            // that begins with byte 0x0a yields "a…" and the padding restores the leading "0".
            BigInteger bigInt = new BigInteger(1, digest);
            String output = bigInt.toString(16);
            while (output.length() < 32) {
                output = "0" + output;
            }

            // The comparison is case-sensitive against lowercase hex.
            return checksum.equals(output);

        } catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    @NonNull
    private String computeChecksum(@Nullable InputStream inputStream) {
        String output = null;

        try {
            MessageDigest md = MessageDigest.getInstance(EMPTY);

            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }

            inputStream.close();

            byte[] digest = md.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            output = bigInt.toString(16);
            while (output.length() < 32) {
                output = "0" + output;
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return output;
    }

    /**
     * After the callback, both references are set to null. A later download or writeStream on this
     * instance would then throw instead of finding a collected reference.
     */
    protected void notifyResult(Integer result) {
        super.onPostExecute(result);
        final EventListener listener = this.listener.get();
        if (null != listener) {
            listener.onResult(tag, result, url);
        }

        this.listener = null;
        this.cache = null;
    }

    @Override
    protected Integer doInBackground(String... urls) { return download(urls); }

    @Override
    protected void onPostExecute(Integer result) { notifyResult(result); }

    private synchronized int nextSequence() { if (sequence >= Short.MAX_VALUE) sequence = 0; return ++sequence; }
}
