/*
 * Runs a minimal HTTP/1.1 server. The constructor binds the port and starts an acceptor thread,
 * which hands each connection to its own worker thread running serve. serve parses the request
 * line, query, headers and either a urlencoded or a multipart body into three Properties tables,
 * asks lookupResponse for an answer and writes it with CacheResponse.writeTo, one request per
 * connection. Multipart parts are cut at their boundary by copyUntil, which relies on CacheStream
 * pushing back bytes read past the boundary. Subclasses change the answers by overriding
 * lookupResponse or writeEntry.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Properties;

/**
 * A small HTTP server on a port (the Wi-Fi transfer's): each connection's request is read into its
 * uri, method, headers (lower-case names) and parameters (query and form fields); a multipart
 * upload's file part is streamed through writeEntry into the temp folder, its path put in files and
 * its file name in parms under the field's name. lookupResponse answers it; by default it serves the
 * file under the root folder (createResponse).
 */
public class HttpRequest4 {
    public static final String HTTP_OK = "200 OK";
    public static final String HTTP_NOT_FOUND = "404 Not Found";
    public static final String HTTP_ERROR = "500 Internal Server Error";
    public static final String MIME_PLAINTEXT = "text/plain";

    private final int port;
    private final File root;
    private final File tmpDir;
    /**
     * Bound in the constructor; close2 closes it, which makes the blocked accept throw and so ends
     * the acceptor thread.
     */
    private final ServerSocket serverSocket;

    public HttpRequest4(int port, File root, File tmpDir) throws IOException {
        this.port = port;
        this.root = root;
        this.tmpDir = tmpDir;
        // Binding here means a port already in use fails the constructor with its IOException
        // before any thread starts.
        serverSocket = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    final Socket socket = serverSocket.accept();
                    // Each connection gets its own daemon thread, so a slow client holds up only
                    // its own request, and no server thread keeps the process alive.
                    Thread worker = new Thread(() -> serve(socket), "HttpRequest4-" + port);
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // Any accept failure, including the one close2 causes, stops accepting for
                    // good, because a closed socket is not seen by the loop condition while accept
                    // is blocked.
                    return;
                }
            }
        }, "HttpRequest4");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return port;
    }

    /** The listener of the server's files; a server that has none gives null. */
    @Nullable
    public CacheListener getListener() {
        return null;
    }

    /** Stops the server. */
    public void close2() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    /** Answers a request; by default with the file under the root folder. */
    public CacheResponse lookupResponse(String uri, String method, Properties header, Properties parms, Properties files) {
        // The header, parms and files tables are not used here, so acting on parameters or uploads
        // takes an override.
        return createResponse(uri, header, root, true);
    }

    /** The file at the uri under homeDir, or 404. */
    @Nullable
    public CacheResponse createResponse(@NonNull String uri, Properties header, @Nullable File homeDir, boolean flag) {
        File file = new File(homeDir, uri);
        try {
            // A file is served only when homeDir is given, the path names a regular file, and its
            // canonical path lies inside homeDir's canonical path. The separator is appended so
            // that a sibling such as /data/rootx does not pass for /data/root, and ".." segments
            // or links that lead outside resolve away and end in 404.
            if (homeDir != null && file.isFile()) {
                String rootPath = homeDir.getCanonicalPath();
                if (file.getCanonicalPath().startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator)) {
                    // The stream is left open here; writeTo closes it after sending.
                    return new CacheResponse(HTTP_OK, "application/octet-stream", new FileInputStream(file));
                }
            }
        } catch (IOException ignored) {
        }
        // Missing files, paths outside the folder and an IOException while resolving paths all end
        // here.
        return new CacheResponse(HTTP_NOT_FOUND, MIME_PLAINTEXT, "not found");
    }

    /**
     * Reads a part's body up to the delimiter: a file part (fileName given) into the file name in the
     * temp folder, whose path it returns; a form field into memory, whose text it returns. time is
     * when the upload began.
     */
    @Nullable
    protected String writeEntry(CacheStream in, @NonNull String name, long time, byte[] delimiter,
                                @Nullable byte[] fileName) throws IOException {
        // A form field's value is buffered and decoded as UTF-8; only file parts touch the disk.
        if (fileName == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyUntil(in, out, delimiter);
            return out.toString("UTF-8");
        }
        tmpDir.mkdirs();
        // The name comes from readMultipart, already cut to its last path segment; a file of that
        // name already in the temp folder is overwritten.
        File file = new File(tmpDir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            copyUntil(in, out, delimiter);
        }
        return file.getPath();
    }

    /** Copies the stream up to the delimiter, which it consumes; bytes read past it are pushed back. */
    private static void copyUntil(CacheStream in, OutputStream out, byte[] delimiter) throws IOException {
        // The extra delimiter.length bytes leave room for the tail kept from the previous round
        // plus a full 8192-byte read.
        byte[] buffer = new byte[8192 + delimiter.length];
        int filled = 0;
        while (true) {
            int n = in.read(buffer, filled, buffer.length - filled);
            if (n > 0) {
                filled += n;
            }
            // The whole filled buffer is searched each round, so a delimiter that began in the
            // tail kept from the last round is still found.
            int at = indexOf(buffer, filled, delimiter);
            if (at >= 0) {
                out.write(buffer, 0, at);
                int end = at + delimiter.length;
                // Bytes after the delimiter belong to the rest of the boundary line, so they are
                // pushed back for readMultipart's readLine to see.
                if (end < filled) {
                    byte[] rest = new byte[filled - end];
                    System.arraycopy(buffer, end, rest, 0, rest.length);
                    in.writeBytes(rest);
                }
                return;
            }
            // This check follows the search so that a delimiter in the last bytes before the
            // stream ends is still honored.
            if (n < 0) {
                throw new IOException("upload ended before its boundary");
            }
            // Up to delimiter.length - 1 trailing bytes could be the start of a delimiter split
            // across reads, so they are held back. For example, with a 40-byte delimiter and 8232
            // bytes filled, 8193 bytes are written and the last 39 move to the front.
            int keep = Math.min(filled, delimiter.length - 1);
            out.write(buffer, 0, filled - keep);
            System.arraycopy(buffer, filled - keep, buffer, 0, keep);
            filled = keep;
        }
    }

    /**
     * A forward scan over the first length bytes; it gives the first match's start, or -1.
     */
    private static int indexOf(byte[] data, int length, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Reads byte by byte up to '\n' and drops every '\r'. It gives null only when the stream ends
     * before any byte, so a last line without a newline is still returned.
     */
    private static String readLine(CacheStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }

    /**
     * Stops at the blank line that ends the header block, or at the end of the stream. Lines with
     * no colon, or with the colon first, are skipped, and a repeated name keeps its last value.
     * Names are lower-cased with Locale.ROOT, so lookups such as content-type work whatever case
     * the client sent and whatever the device locale.
     */
    private static void readHeaders(CacheStream in, Properties header) throws IOException {
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                header.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
    }

    /**
     * Pairs without '=' or with an empty name are dropped; names and values are URL-decoded as
     * UTF-8, so '+' becomes a space, and a repeated name keeps its last value.
     */
    private static void decodeParms(String query, Properties parms) throws IOException {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                parms.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /**
     * Compares each trimmed ';'-separated part against name + "=", so looking up "name" does not
     * match "filename=". For example, in form-data; name="f"; filename="a.png", the attribute
     * filename gives a.png. Surrounding quotes are removed, and the result is null when the
     * attribute is absent.
     */
    private static String attribute(String disposition, String name) {
        for (String part : disposition.split(";")) {
            part = part.trim();
            if (part.startsWith(name + "=")) {
                String value = part.substring(name.length() + 1);
                return value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private void readMultipart(CacheStream in, String boundary, Properties parms, Properties files) throws IOException {
        // The delimiter begins with CRLF, so the line break before each boundary is cut from the
        // part's body instead of being written into it.
        byte[] delimiter = ("\r\n--" + boundary).getBytes("UTF-8");
        // Consumes the opening boundary line, which has no CRLF before it and so would not match
        // the delimiter.
        readLine(in);
        while (true) {
            Properties partHeader = new Properties();
            readHeaders(in, partHeader);
            String disposition = partHeader.getProperty("content-disposition", "");
            String field = attribute(disposition, "name");
            String fileName = attribute(disposition, "filename");
            if (fileName != null && !fileName.isEmpty()) {
                // getName keeps only the last path segment of the client's file name.
                fileName = new File(fileName).getName();
                String path = writeEntry(in, fileName, System.currentTimeMillis(), delimiter, fileName.getBytes("UTF-8"));
                if (field != null && path != null) {
                    files.put(field, path);
                    parms.put(field, fileName);
                }
            } else {
                // A part with no field name still has its body consumed, which keeps the stream
                // aligned to the next boundary; its value is then dropped.
                String value = writeEntry(in, field == null ? "" : field, System.currentTimeMillis(), delimiter, null);
                if (field != null && value != null) {
                    parms.put(field, value);
                }
            }
            // After copyUntil the stream sits just after the boundary. A rest of line starting
            // with "--" marks the closing boundary, an empty rest means another part follows, and
            // the end of the stream also stops the loop.
            String rest = readLine(in);
            if (rest == null || rest.startsWith("--")) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        CacheResponse response;
        // try-with-resources closes the socket once the answer is written, or after any
        // IOException.
        try (Socket s = socket) {
            CacheStream in = new CacheStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            // For "GET /a%20b?x=1 HTTP/1.1" the method is GET, x=1 goes into parms, and the path
            // decodes to "/a b".
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String uri = parts.length > 1 ? parts[1] : "/";
            Properties header = new Properties();
            Properties parms = new Properties();
            Properties files = new Properties();
            int q = uri.indexOf('?');
            if (q >= 0) {
                decodeParms(uri.substring(q + 1), parms);
                uri = uri.substring(0, q);
            }
            // Decoding comes after the query is split off, so an encoded '?' stays part of the
            // path.
            uri = URLDecoder.decode(uri, "UTF-8");
            readHeaders(in, header);
            String type = header.getProperty("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                readMultipart(in, attribute(type, "boundary"), parms, files);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                // The body is read up to content-length or until the stream ends, whichever comes
                // first, and only the bytes read are decoded; a missing content-length gives an
                // empty body.
                byte[] body = new byte[Integer.parseInt(header.getProperty("content-length", "0"))];
                int read = 0;
                while (read < body.length) {
                    int n = in.read(body, read, body.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                decodeParms(new String(body, 0, read, "UTF-8"), parms);
            }
            try {
                response = lookupResponse(uri, method, header, parms, files);
            } catch (RuntimeException e) {
                // A RuntimeException from lookupResponse becomes a 500 whose body is its message,
                // or "null" when it has none.
                response = new CacheResponse(HTTP_ERROR, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
            }
            // A null answer sends nothing, and the socket is closed without a response.
            if (response != null) {
                response.writeTo(s.getOutputStream());
            }
        } catch (IOException ignored) {
        }
    }

    /** An answer: its status line's status, its content type and body. */
    public static class CacheResponse {
        /**
         * Written verbatim after "HTTP/1.1 ", so it must carry the reason phrase, as HTTP_OK does.
         */
        public final String status;
        @Nullable
        public final String mimeType;
        public final InputStream data;

        public CacheResponse(String status, @Nullable String mimeType, InputStream data) {
            this.status = status;
            this.mimeType = mimeType;
            this.data = data;
        }

        public CacheResponse(String status, @Nullable String mimeType, String text) {
            // Null text gives an empty body; text is encoded with the platform's default charset.
            this(status, mimeType, new ByteArrayInputStream(text == null ? new byte[0] : text.getBytes()));
        }

        void writeTo(OutputStream out) throws IOException {
            ByteArrayOutputStream body = null;
            byte[] buffer = new byte[8192];
            long length;
            // A file's length comes from its channel, so the file can be streamed after the head.
            // Any other stream is read fully into memory first to learn its Content-Length.
            if (data instanceof FileInputStream) {
                length = ((FileInputStream) data).getChannel().size();
            } else {
                body = new ByteArrayOutputStream();
                for (int n; (n = data.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                data.close();
                length = body.size();
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
            if (mimeType != null) {
                head.append("Content-Type: ").append(mimeType).append("\r\n");
            }
            // Connection: close tells the client the socket ends after this one answer, which
            // matches serve's one request per connection.
            head.append("Content-Length: ").append(length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            if (body != null) {
                body.writeTo(out);
            } else {
                try {
                    for (int n; (n = data.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    data.close();
                }
            }
            out.flush();
        }
    }

    /** A request's input: reads count its position, and bytes read too far can be pushed back. */
    public static class CacheStream extends InputStream {
        private final InputStream in;
        /**
         * Holds the pushed-back bytes; those from pushedAt on are not yet read again.
         */
        private byte[] pushed = new byte[0];
        private int pushedAt;
        private long position;

        public CacheStream(InputStream in) {
            this.in = in;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            // A read of zero bytes is reported as the end of the stream.
            return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] data) throws IOException {
            return read(data, 0, data.length);
        }

        @Override
        public int read(byte[] data, int index, int count) throws IOException {
            int n;
            // Pushed-back bytes are served alone and never combined with fresh input in one call,
            // so a read can return fewer than count bytes even when more input is waiting.
            if (pushedAt < pushed.length) {
                n = Math.min(count, pushed.length - pushedAt);
                System.arraycopy(pushed, pushedAt, data, index, n);
                pushedAt += n;
            } else {
                n = in.read(data, index, count);
            }
            if (n > 0) {
                position += n;
            }
            return n;
        }

        /** Pushes bytes back: the next reads give them first. */
        public void writeBytes(byte[] data) {
            // New bytes go in front of the pushed ones still unread. For example, with 5 pushed
            // and 2 already read, pushing 3 gives a 6-byte array: the 3 new bytes, then the 3 left
            // over.
            byte[] rest = new byte[data.length + pushed.length - pushedAt];
            System.arraycopy(data, 0, rest, 0, data.length);
            System.arraycopy(pushed, pushedAt, rest, data.length, pushed.length - pushedAt);
            pushed = rest;
            pushedAt = 0;
            // Moving position back by the pushed length keeps it counting only the bytes consumed
            // for good.
            position -= data.length;
        }

        public void setPosition(long position) {
            this.position = position;
        }

        public long getPosition() {
            return position;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }
}
