/*
 * Posts a UTF-8 string body to a URL and returns the response body as text, or null when one of
 * the caught request exceptions occurs. postJson builds a new client on every call through
 * createHttpClient. That client has 30-second connect and read timeouts, plain HTTP on port 80,
 * and HTTPS on port 443 through a socket factory backed by its own TLS SSLContext. readStream then
 * drains the response entity into a string. If any part of the TLS and scheme setup throws, a
 * default client with the same timeouts is used instead.
 */
package com.galtaria.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpUtil {

    public static String postJson(String content, String address) {
        HttpPost httpPost = new HttpPost(address);
        try {
            httpPost.setEntity(new StringEntity(content, "UTF-8"));
            HttpClient httpClient = createHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            // the response stream can only be read once
            return readStream(response.getEntity().getContent(), response.getEntity().getContentLength());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    private static String readStream(InputStream is, long byteLength) {
        // A declared length of 2000 gives a 2000-byte initial buffer and -1 gives 1024. Either way
        // the buffer grows as more bytes arrive.
        ByteArrayOutputStream out = new ByteArrayOutputStream(byteLength > 0 ? (int) byteLength : 1024);
        byte[] bytes = new byte[4096];
        try {
            int n;
            while ((n = is.read(bytes)) != -1) {
                out.write(bytes, 0, n);
            }
        } catch (IOException e) {
            // A read error keeps whatever bytes were already copied, so the caller gets a partial
            // body instead of null.
            e.printStackTrace();
        }
        // The bytes are decoded with the platform default charset, not with any charset the
        // response declares.
        return new String(out.toByteArray());
    }

    private static HttpClient createHttpClient() {
        HttpClient client = null;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        try {
            // The empty trust store only feeds the superclass constructor. Both createSocket
            // overrides in TlsSocketFactory take their sockets from that class's own SSLContext
            // instead.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // A thread-safe connection manager lets one client serve concurrent requests, even
            // though postJson creates a new client each time.
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            client = new DefaultHttpClient(params);
        }
        return client;
    }

    static public final class TlsSocketFactory extends SSLSocketFactory {

        /**
         * This initialiser runs after super(truststore) and before the constructor body, so the
         * context already exists when init is called. getInstance can throw
         * NoSuchAlgorithmException, which the constructor declares.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // platform default trust managers
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            // Both overrides hand out sockets from the TLS context, whether the socket is layered
            // over an existing one or created unconnected, so its settings apply to every HTTPS
            // connection.
            return sslContext.getSocketFactory().createSocket(socket, host, port,
                    autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
