/*
 * Sends HTTP GET and POST requests through an Apache HttpClient and turns each answer into an
 * InputStream: the live body stream for downloads, a buffered copy of the body otherwise, or a
 * small generated XML document for a 301 or 302. create() builds an engine whose pooled client has
 * redirects off, a 15 second connect and 60 second read timeout, an APN proxy on WAP APNs, and TLS
 * sockets whose certificates are checked by the platform trust manager. Per-engine state (cookie,
 * extra headers, an optional replacement client and the last status code) is read or written on
 * every executeHttpRequest call. Timeouts, statuses other than 200, 301 and 302, and other
 * failures come back as NetworkTimeoutException, ServerErrorException and NetworkErrorException.
 */
package com.netease.ad.comm.net;

import app.core.ByteStringDecoder;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.netease.ad.AdManager;
import com.netease.ad.document.AdHttpConfig;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;
import com.netease.ad.tool.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlSerializer;

public class HttpEngine {

    private static final String TAG = HttpEngine.class.getName();
    public static final byte[] ecodeStr1 = new byte[]{};
    /**
     * Connect timeout in milliseconds for the built-in client, applied in createHttpParams; 15000
     * ms is 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Sent with every request while non-empty; reset() leaves it in place.
     */
    private String cookie;

    /**
     * <param name, value>
     */
    private HashMap<String, String> headers = new HashMap<String, String>();

    /**
     * http client
     */
    private DefaultHttpClient httpClient = null;

    /**
     * 当使用代理时不为空
     */
    private HttpClient proxyHttpClient = null;

    /**
     * operation status code such as 200 or 404; initial to -1.
     * this value assigned in executeHttpRequest()
     */
    public int httpCode = -1;

    /**
     * Holds the value last given to setTimoutMs and starts at TIMEOUT.
     */
    private int timeoutMs = TIMEOUT;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Each engine owns its own client and connection pool, built once here and reused for all its
     * requests.
     */
    private HttpEngine() {
        this.proxyHttpClient = null;
        httpClient = createHttpClient();
    }

    public static HttpEngine create() {
        return new HttpEngine();
    }

    /**
     * When non-null this client replaces the built-in one for every later request; passing null
     * switches back to the built-in client.
     */
    public void setProxyHttpClient(HttpClient proxyHttpClient) {
        this.proxyHttpClient = proxyHttpClient;
    }

    private HttpClient getUsedHttpClient() {
        return proxyHttpClient == null ? httpClient : proxyHttpClient;
    }

    /**
     * Kept per engine and added to every request after the configured headers; a second put with
     * the same name overwrites the earlier value.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }


    /**
     * Clears only headers added with addHeader; the cookie and any replacement client stay.
     */
    public void reset() {
        headers.clear();
    }

    /**
     * Writes the value into the built-in client's parameters only, so a client given to
     * setProxyHttpClient is not changed.
     */
    public void setTimoutMs(int t) {
        this.timeoutMs = t;
        httpClient.getParams().setIntParameter(ByteStringDecoder.decode(new byte[]{}), timeoutMs);
    }

    /**
     * get InputStream from request that given by caller, return null when
     * there is no url; return stream which contains a small generated "xml"
     * document when the server answers with a redirect.
     */
    public InputStream executeHttpRequest(HttpRequestData data) {
        HttpRequestBase request = null;
        HttpResponse response = null;
        InputStream inStream = null;

        // A null, empty or blank URL returns null without touching the network, so callers must
        // handle null as well as exceptions.
        if (data.getUrl() == null || data.getUrl().trim().length() == 0) {
            return null;
        }

        try {
            if (AppLog.log_level >= Log.DEBUG) {
                String mDesensitizeURL = data.getUrl();
                AppLog.debug(TAG, ByteStringDecoder.decode(new byte[]{}) + mDesensitizeURL);
            }

            if (data.isGet()) {
                request = new HttpGet(data.getUrl());
            } else {
                request = new HttpPost(data.getUrl());
            }

            // A body is attached only for a POST with non-null data; a POST without data goes out
            // with no entity.
            if (!data.isGet() && data.getData() != null) {
                ByteArrayEntity body = new ByteArrayEntity(data.getData());
                body.setContentType(ByteStringDecoder.decode(new byte[]{}));
                ((HttpPost) request).setEntity(body);
            }

            // The cookie is sent only when Tools.isEmpty reports it non-empty.
            if (!Tools.isEmpty(getCookie())) {
                request.setHeader(ByteStringDecoder.decode(new byte[]{}), getCookie());
            }

            // Global headers from AdHttpConfig apply only when the flag is on and
            // util.shouldSetHeader accepts the URL; setHeader replaces any header of the same name
            // already on the request.
            if (AdHttpConfig.bSetHeader) {

                if (util.shouldSetHeader(data.getUrl())) {
                    HashMap<String, String> headers = AdHttpConfig.getHeaders();
                    if (headers != null && headers.size() > 0) {
                        Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Entry<String, String> header = iterator.next();
                            String key = header.getKey();
                            String value = header.getValue();
                            request.setHeader(key, value);
                            AppLog.i(ByteStringDecoder.decode(new byte[]{}) + key + "]:[" + value + "]");
                        }
                    }
                }
            }

            // Engine headers come last and use addHeader, which appends rather than replaces, so a
            // name also set above is sent twice.
            for (Iterator<Entry<String, String>> itor = headers.entrySet().iterator(); itor.hasNext(); ) {
                Entry<String, String> entry = itor.next();
                request.addHeader(entry.getKey(), entry.getValue());

            }

            // Goes through the replacement client when one was set, otherwise the built-in one.
            response = getUsedHttpClient().execute(request);

            int statusCode = response.getStatusLine().getStatusCode();
            // Stored before the status is judged, so httpCode also holds the code of a request
            // that then throws.
            httpCode = statusCode;
            
            AppLog.info(TAG, ByteStringDecoder.decode(new byte[]{}) + statusCode + " " + request.getURI());
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    if (response != null) {
                        // In download mode the live entity stream is returned unread; the finally
                        // block skips draining it, so the caller must read and close it to free
                        // the connection.
                        if (data.getFileDownloadFlag()) {
                            inStream = response.getEntity().getContent();
                        } else {
                            // Otherwise the body is read fully as UTF-8 and re-encoded with the
                            // platform default charset into an in-memory stream.
                            String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                            if (AdManager.LOG_ENABLE) {
                                System.out.println(ByteStringDecoder.decode(new byte[]{}) + result);
                            }
                            // A null or empty body becomes an empty stream rather than null.
                            if (TextUtils.isEmpty(result)) {
                                result = "";
                            }
                            inStream = new ByteArrayInputStream(result.getBytes());
                        }
                    }
                    break;
                // Redirects land here because createHttpClient turns automatic redirecting off;
                // the server body is ignored and the caller gets a fixed document of two nested
                // elements whose inner text is 1.
                case HttpStatus.SC_MOVED_PERMANENTLY:
                case HttpStatus.SC_MOVED_TEMPORARILY:
                    // a redirect is answered with a small generated xml document
                    XmlSerializer serializer = Xml.newSerializer();
                    StringWriter writer = new StringWriter();
                    serializer.setOutput(writer);
                    serializer.startDocument("UTF-8", true);
                    serializer.startTag("", ByteStringDecoder.decode(new byte[]{}));
                    serializer.startTag("", ByteStringDecoder.decode(new byte[]{}));
                    serializer.text("1");
                    serializer.endTag("", ByteStringDecoder.decode(new byte[]{}));
                    serializer.endTag("", ByteStringDecoder.decode(new byte[]{}));
                    serializer.endDocument();
                    String redirectXml = writer.toString();
                    inStream = new ByteArrayInputStream(redirectXml.getBytes(), 0, redirectXml.length());
                    break;
                default:
                    // Any other status, for example 404, has its body drained so the connection
                    // can be reused, then raises ServerErrorException carrying the code.
                    if (response != null) {
                        AppLog.info(TAG, ByteStringDecoder.decode(new byte[]{}) + response.getStatusLine().toString());
                        response.getEntity().consumeContent();
                    }
                    throw new ServerErrorException(ByteStringDecoder.decode(new byte[]{}) + statusCode);
            }
        } catch (ConnectTimeoutException e) {
            // Connect and read timeouts both map to NetworkTimeoutException with the message and
            // stack trace.
            throw new NetworkTimeoutException(e.getMessage() + "\n" + Tools.getStackTrace(e));
        } catch (SocketTimeoutException e) {
            throw new NetworkTimeoutException(e.getMessage() + "\n" + Tools.getStackTrace(e));
        } catch (ServerErrorException e) {
            // Rethrown unchanged so the generic handler below does not wrap it as a
            // NetworkErrorException.
            throw e;
        } catch (Exception e) {
            // Every other failure, such as an invalid URL or an IO error, becomes
            // NetworkErrorException prefixed with the URL.
            throw new NetworkErrorException(data.getUrl() + "\n" + e.getMessage() + "\n" + Tools.getStackTrace(e));
        } finally {

            try {
                // Drains the entity so its connection returns to the pool; in download mode the
                // stream belongs to the caller and is left open.
                if (response != null && response.getEntity() != null) {
                    if (!data.getFileDownloadFlag()) {
                        response.getEntity().consumeContent();
                    }
                }
            } catch (Exception e) {
                throw new NetworkErrorException(data.getUrl() + "\n" + e.getMessage() + "\n" + Tools.getStackTrace(e));
            }
        }
        return inStream;
    }

    /**
     * Opens an HTTPS connection and, when data is non-empty, writes it as a POST body before
     * returning it for the caller to read. A URL that is null, empty or lacks the decoded prefix
     * gives null, and any exception returns whatever connection exists at that point, which may be
     * null or lack its body.
     */
    private static final HttpsURLConnection createHttpsConnection(String url, byte[] data, Server proxyServer) {
        HttpsURLConnection urlconnection = null;
        try {
            if (url == null || url.length() <= 0 || !url.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                return null;
            }

            URL conURL = new URL(url);
            if (proxyServer == null || Tools.isEmpty(proxyServer.getAddress())) {
                urlconnection = (HttpsURLConnection) conURL.openConnection();
            } else {
                // Falls back to port 80 when the proxy port is missing or not a number, e.g. "abc"
                // gives 80.
                int port = 80;
                try {
                    port = Integer.parseInt(proxyServer.getPort());
                } catch (Exception e) {
                }
                urlconnection = (HttpsURLConnection) conURL.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyServer.getAddress(), port)));
            }
            urlconnection.setDoOutput(true);
            urlconnection.setUseCaches(false);
            urlconnection.setReadTimeout(30000);
            urlconnection.setConnectTimeout(30000);

            // Certificates are checked by MyX509TrustManager against the platform trust store and
            // host names by MyHostnameVerifier.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[]{new MyX509TrustManager()}, new SecureRandom());
            urlconnection.setSSLSocketFactory(sc.getSocketFactory());
            urlconnection.setHostnameVerifier(new MyHostnameVerifier());

            // Without data the connection stays at its default method and nothing is written.
            if (data != null && data.length > 0) {
                urlconnection.setRequestMethod("POST");
                urlconnection.setRequestProperty(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
                urlconnection.getOutputStream().write(data);
                urlconnection.getOutputStream().flush();
                urlconnection.getOutputStream().close();
            }
        } catch (Exception e) {
            return urlconnection;
        }

        return urlconnection;
    }

    /**
     * Builds the parameters shared by the client and its connection manager.
     */
    private static final HttpParams createHttpParams() {

        HttpParams params = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        // wait up to 60s for data
        HttpConnectionParams.setSoTimeout(params, 60000);

        final DeviceInfo info = DeviceInfo.getInstance();
        // A proxy host is stored only on a WAP APN whose proxy address is non-empty; an unparsable
        // port again becomes 80.
        if (info.isWapApn()) {
            Server server = info.getApn().getProxyServer();
            if (!Tools.isEmpty(server.getAddress())) {
                int port = 80;
                try {
                    port = Integer.parseInt(server.getPort());
                } catch (Exception e) {
                }
                HttpHost proxy = new HttpHost(server.getAddress(), port, "http");
                params.setParameter(ByteStringDecoder.decode(new byte[]{}), proxy);
            }
        }

        return params;
    }

    /**
     * Each call builds a new client with its own thread-safe connection pool.
     */
    public static final DefaultHttpClient createHttpClient() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        SSLSocketFactory sslFactory = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());

            // load(null, null) initialises an empty key store, which is enough because
            // MySSLSocketFactory creates its sockets from its own TLS context.
            trustStore.load(null, null);
            sslFactory = new MySSLSocketFactory(trustStore);
        } catch (Exception e) {
            AppLog.e(ByteStringDecoder.decode(new byte[]{}), e);
        }
        // If building the custom factory threw, the library default factory is used instead.
        if (sslFactory == null) {
            sslFactory = SSLSocketFactory.getSocketFactory();
        }

        // Set on whichever factory was chosen; MySSLSocketFactory.createSocket checks each layered
        // socket with it.
        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        sslFactory.setHostnameVerifier(hostnameVerifier);
        schemeRegistry.register(new Scheme(ByteStringDecoder.decode(new byte[]{}), sslFactory, 443));

        PlainSocketFactory socketFactory = PlainSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("http", socketFactory, 80));

        HttpParams params = createHttpParams();
        // Redirects are turned off so 301 and 302 reach executeHttpRequest, which answers them
        // itself.
        HttpClientParams.setRedirecting(params, false);

        // The thread-safe manager lets one client serve requests from several threads.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        DefaultHttpClient client = new DefaultHttpClient(cm, params);
        return client;
    }

    /**
     * Creates sockets from its own TLS context rather than the superclass's, so the key store
     * passed to the constructor is not what checks certificates.
     */
    static class MySSLSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            TrustManager tm = new MyX509TrustManager();
            // A null key manager list offers no client certificate, and a null random source
            // leaves the default in use.
            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        /**
         * Layers TLS over an already connected socket and then checks the host name; a mismatch
         * throws, so the socket is only returned after the check passes.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        /**
         * Returns true for any socket, so the connection layer treats all of them as secure.
         */
        @Override
        public boolean isSecure(Socket socket) {
            return true;
        }
    }

    /**
     * checks certificates against the platform's default trust store
     */
    static class MyX509TrustManager implements X509TrustManager {
        /**
         * Null when no X509 trust manager could be found, in which case every check throws.
         */
        private final X509TrustManager platformTrustManager;

        /**
         * Takes the first X509TrustManager from a factory initialised with a null key store, which
         * selects the platform default trust store; any error leaves the field null.
         */
        private MyX509TrustManager() {
            X509TrustManager found = null;
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        found = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (Exception e) {
            }
            platformTrustManager = found;
        }

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
            if (platformTrustManager == null) {
                throw new CertificateException("no trust manager available");
            }
            platformTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
            if (platformTrustManager == null) {
                throw new CertificateException("no trust manager available");
            }
            platformTrustManager.checkServerTrusted(chain, authType);
        }

        /**
         * With no platform manager this returns an empty array rather than null.
         */
        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager == null
                    ? new java.security.cert.X509Certificate[0]
                    : platformTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Looks up the default verifier on every call, so a later change to HttpsURLConnection's
     * default is picked up.
     */
    static class MyHostnameVerifier implements HostnameVerifier {
        private MyHostnameVerifier() {
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
