/*
 * Stand-in for the app's backend web service (and the express-tracking query the order screen makes):
 * a small working replacement run in-process, once per JVM, by the tests and the start command.
 * It listens on port 80 (http) and 443 (https, keystore made by keytool at build time and named
 * by javax.net.ssl.trustStore) of the address that jdk.net.hosts.file (stubs/server/hosts) gives every host the
 * app names (127.0.0.1),
 * so the app's URLs stay as written.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    /** The service's methods the app called over plain http, where anyone on the network reads what is sent. */
    public static final Set<String> CLEARTEXT = ConcurrentHashMap.newKeySet();
    private static boolean started;

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            Db.load();
            ShopApi.register(ENDPOINTS);
            LifeApi.register(ENDPOINTS);
            // listen where the hosts file points the app's host names
            InetAddress address = InetAddress.getByName("api.example");
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            http.createContext("/", StubServer::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", StubServer::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** Calls a method of the service directly, as the app does over http: for tests that set up state. */
    public static String call(String method, Map<String, String> params) {
        start();
        return ENDPOINTS.get(method).call(params);
    }

    /** The last verification code sent to a phone or e-mail: what its owner reads in the message. */
    public static String sentCode(String to) {
        synchronized (Db.class) {
            return ShopApi.sentCode(to);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(path)) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            if (path.startsWith("/apiService.asmx/")) {
                String method = path.substring("/apiService.asmx/".length());
                if (!(ex instanceof HttpsExchange)) {
                    CLEARTEXT.add(method);
                }
                Endpoint endpoint = ENDPOINTS.get(method);
                String body = endpoint == null ? Db.fail("没有这个接口：" + method) : endpoint.call(params);
                send(ex, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                Files.Answer answer = Files.serve(ex.getRequestHeaders().getFirst("Host"), path, params);
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    send(ex, answer.contentType, answer.body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, "application/json; charset=utf-8", Db.fail("服务器错误").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }
}
