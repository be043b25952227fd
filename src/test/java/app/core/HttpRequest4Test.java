/*
 * Runs an HttpRequest4 server over a temporary root folder and upload folder and checks three
 * things through OkHttp. A file in root is served, an encoded parent-directory path is answered
 * 404, and a multipart POST has its text field and file name placed in parms and the file's bytes
 * written to a file whose path is in files. The anonymous subclass records the parms and files
 * passed to lookupResponse before handing on to the base method.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpRequest4Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void servesRootFilesAndStreamsUploadedFilesToTheTempFolder() throws Exception {
        File root = tmp.newFolder("root");
        Files.write(new File(root, "a.txt").toPath(), "hello".getBytes());
        int port;
        // The same free-port probe as elsewhere: the number is read, the socket closes, and the
        // server binds that number afterwards.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // Index 0 holds the last parms seen and index 1 the last files, so after the three
        // requests they describe the POST.
        final Properties[] seen = new Properties[2];
        HttpRequest4 server = new HttpRequest4(port, root, new File(tmp.getRoot(), "up")) {
            @Override
            public CacheResponse lookupResponse(String uri, String method, Properties header, Properties parms, Properties files) {
                seen[0] = parms;
                seen[1] = files;
                return super.lookupResponse(uri, method, header, parms, files);
            }
        };
        // The file's bytes hold a line break and dashes, as a boundary starts, which must stay data.
        byte[] data = "PK\r\n--x\r\n-".getBytes();
        OkHttpClient client = new OkHttpClient();
        String base = "http://127.0.0.1:" + port;
        try {
            try (Response r = client.newCall(new Request.Builder().url(base + "/a.txt").build()).execute()) {
                assertEquals(200, r.code());
                assertEquals("hello", r.body().string());
            }
            // %2e%2e is an encoded .., and the server must answer 404 rather than serve a path
            // above root.
            try (Response r = client.newCall(new Request.Builder().url(base + "/%2e%2e/x").build()).execute()) {
                assertEquals(404, r.code());
            }
            RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("note", "x")
                    .addFormDataPart("file", "b.zip", RequestBody.create(data, MediaType.parse("application/zip")))
                    .build();
            try (Response r = client.newCall(new Request.Builder().url(base + "/up").post(body).build()).execute()) {
                // Root holds no "up" entry, so the POST is answered 404, yet lookupResponse has
                // already received the parsed form by then.
                assertEquals(404, r.code());
            }
        } finally {
            // close2 runs in finally, so it happens even when an assertion inside the try fails.
            server.close2();
        }
        assertEquals("x", seen[0].getProperty("note"));
        // For a file part, the parameter holds the file name the client sent, b.zip.
        assertEquals("b.zip", seen[0].getProperty("file"));
        // The files entry is the path of the stored upload, whose bytes must match data exactly,
        // CRLF and dashes included.
        assertArrayEquals(data, Files.readAllBytes(new File(seen[1].getProperty("file")).toPath()));
    }
}
