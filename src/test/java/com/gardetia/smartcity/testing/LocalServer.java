package com.gardetia.smartcity.testing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's backend for tests: an HTTPS server on this machine, on the port that the app's URL
 * names. The test's hosts file (-Djdk.net.hosts.file) points the backend host names at 127.0.0.1
 * and the test trust store accepts its certificate. Each answer is made by the test; a path with
 * no answer gets 404. Requests are kept as "METHOD path?query body".
 */
public final class LocalServer implements AutoCloseable {
    /**
     * Answer functions are keyed by path prefix. The longest prefix that matches wins, so
     * "/api/user" beats "/api" for "/api/user/1".
     */
    private final HttpsServer server;
    private final Map<String, Function<String, String>> answers = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so a test can read the list while the server thread adds to it.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LocalServer(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("src/test/resources/test-tls.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Answers requests whose path starts with the prefix; the function gets the request body. */
    public LocalServer answer(String pathPrefix, Function<String, String> answer) {
        answers.put(pathPrefix, answer);
        return this;
    }

    private void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The whole body is read first, so the answer function always sees all of it.
        ex.getRequestBody().transferTo(body);
        String text = body.toString(StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        // The request is recorded before its answer is made, so it stays in the list even if the
        // answer function throws.
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + text);
        String best = null;
        for (String prefix : answers.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        byte[] out = best == null ? new byte[0] : answers.get(best).apply(text).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        // A length of -1 sends no body. That covers a 404 and also a 200 whose answer is an empty
        // string.
        ex.sendResponseHeaders(best == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges to finish.
        server.stop(0);
    }
}
