package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the SDK talks to (the rallabex API, the xmw hosts, the Sq pubapi host):
 * one HTTP server on loopback. start() sets the JVM's http.proxyHost/http.proxyPort to it, so every
 * http:// request reaches it while the hosts the code names stay as they are. Each API (WanApi,
 * XmwApi, SqApi) registers its routes by path and answers from what it was sent.
 */
public final class StandInServer {

    /** One endpoint: computes the answer from the request. */
    public interface Route {
        Answer answer(Request request) throws Exception;
    }

    /** What the client sent: path, query and form parameters, body. */
    public static final class Request {
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            URI uri = exchange.getRequestURI();
            path = uri.getRawPath();
            query = uri.getRawQuery();
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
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

    /** The status, content type and body sent back. */
    public static final class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(int status, String json) {
            return new Answer(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static StandInServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server with every API's routes and points the JVM's http proxy at it. */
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
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (running == this) {
            running = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = new Request(exchange);
            Route route = routes.get(request.path);
            answer = route == null ? Answer.json(404, "{\"msg\":\"no such path " + request.path + "\"}") : route.answer(request);
        } catch (Exception e) {
            answer = Answer.json(500, "{\"msg\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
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
