package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the servers the SDK talks to (the rallabex API, the xmw hosts and pay service, the Sq
 * pubapi host): one HTTP server on loopback. start() sets the JVM's http.proxyHost/http.proxyPort to it,
 * so every http:// request reaches it while the hosts the code names stay as they are. https:// requests
 * reach its https proxy (https.proxyHost/https.proxyPort), which tunnels them to the same routes over TLS,
 * with a key for those hosts that the JVM's https connections trust. The servers answer https only: a
 * plain http:// request gets 403. Each API (WanApi, XmwApi, SqApi) registers its routes by path and
 * answers from what it was sent.
 */
public final class StandInServer {

    /** One endpoint: computes the answer from the request. */
    public interface Route {
        Answer answer(Request request) throws Exception;
    }

    /** What the client sent: method, path, query and form parameters, body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final boolean secure;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            URI uri = exchange.getRequestURI();
            method = exchange.getRequestMethod();
            path = uri.getRawPath();
            query = uri.getRawQuery();
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            secure = exchange instanceof HttpsExchange;
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            parseForm(query);
            String type = headers.get("content-type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                parseForm(body);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** The status, content type and body sent back; a cut answer's connection drops after the body's bytes. */
    public static final class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final boolean cut;

        public Answer(int status, String contentType, byte[] body) {
            this(status, contentType, body, false);
        }

        public Answer(int status, String contentType, byte[] body, boolean cut) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.cut = cut;
        }

        public static Answer json(int status, String json) {
            return new Answer(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The hosts the SDK reaches over https: the TLS key names each. */
    private static final String[] TLS_HOSTS = {SqApi.HOST, "api.rallabex.example", "api.gameplatform.example",
            "apiv3.gameplatform.example", "open.gameplatform.example", "m.gameplatform.example", "api.paysdk.example"};

    private static StandInServer running;
    private static SSLContext tlsContext;

    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket httpsProxy;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private StandInServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tls.createContext("/", this::handle);
        tls.start();
        httpsProxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::tunnel, "stand-in https proxy");
        accept.setDaemon(true);
        accept.start();
    }

    /** The TLS key for the https hosts (made once by the JDK's keytool), trusted by the JVM's https connections. */
    private static synchronized SSLContext tlsContext() throws Exception {
        if (tlsContext == null) {
            Path store = Files.createTempDirectory("standin").resolve("tls.p12");
            char[] password = "standin".toCharArray();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "standin",
                    "-alias", "standin", "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=" + SqApi.HOST, "-ext", "san=dns:" + String.join(",dns:", TLS_HOSTS)).redirectErrorStream(true).start();
            readAll(keytool.getInputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the stand-in's TLS key");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            tlsContext = SSLContext.getInstance("TLS");
            tlsContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tlsContext.getSocketFactory());
        }
        return tlsContext;
    }

    /** The https proxy: answers each CONNECT request and pipes its connection to the TLS server. */
    private void tunnel() {
        while (!httpsProxy.isClosed()) {
            try {
                Socket client = httpsProxy.accept();
                InputStream in = client.getInputStream();
                String end = "\r\n\r\n";
                for (int c, matched = 0; matched < end.length() && (c = in.read()) >= 0; ) {
                    matched = c == end.charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort());
                pipe(in, target.getOutputStream(), client, target);
                pipe(target.getInputStream(), client.getOutputStream(), client, target);
            } catch (IOException closed) {
                // the proxy was stopped, or the client went away
            }
        }
    }

    private static void pipe(InputStream from, OutputStream to, Socket client, Socket target) {
        Thread copy = new Thread(() -> {
            try {
                from.transferTo(to);
            } catch (IOException closed) {
                // one side went away
            } finally {
                try {
                    client.close();
                    target.close();
                } catch (IOException ignored) {
                }
            }
        }, "stand-in https tunnel");
        copy.setDaemon(true);
        copy.start();
    }

    /** Starts the server with every API's routes and points the JVM's http and https proxies at it. */
    public static synchronized StandInServer start() throws Exception {
        if (running != null) {
            running.stop();
        }
        running = new StandInServer();
        WanApi.register(running);
        XmwApi.register(running);
        SqApi.register(running);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(running.httpsProxy.getLocalPort()));
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            httpsProxy.close();
        } catch (IOException ignored) {
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (running == this) {
            running = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = new Request(exchange);
            Route route = routes.get(request.path);
            answer = route == null ? Answer.json(404, "{\"msg\":\"no such path " + request.path + "\"}")
                    : !request.secure ? Answer.json(403, "{\"msg\":\"https only\"}") : route.answer(request);
        } catch (Exception e) {
            answer = Answer.json(500, "{\"msg\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.cut ? 0 : answer.body.length == 0 ? -1 : answer.body.length);
        if (answer.cut) {
            // the body's bytes as a chunk, then the connection drops before the end of the stream
            exchange.getResponseBody().write(answer.body);
            exchange.getResponseBody().flush();
            throw new IOException("answer cut off");
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /**
     * The host app's manifest meta-data (name to value): the servers know the apps and channels
     * registered with them, the ones the host app declares.
     */
    public static Map<String, String> hostMetaData() throws IOException {
        Properties config = new Properties();
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        String manifest = new String(Files.readAllBytes(Paths.get(config.getProperty("android_merged_manifest"))), StandardCharsets.UTF_8);
        Map<String, String> meta = new LinkedHashMap<>();
        Matcher m = Pattern.compile("android:name=\"(\\w+)\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        while (m.find()) {
            meta.put(m.group(1), m.group(2));
        }
        return meta;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
