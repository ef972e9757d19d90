// Stand-in for the app's backend servers (app.service.example, console.service.example, api.example,
// credit.service.example, tj.service.example, ...), which can't be had: one small HTTP server on this
// machine, state in memory seeded from stubs/data/seed.json, answering each endpoint that a job calls by
// computing from that state and the request. The app reaches it through the system property backend.url
// (OkHttpUtils sends every request there, with the original host in the header X-Orig-Host). Other clients
// (the Qiniu and OSS SDKs) reach it as an HTTP proxy: their requests name the original host in the Host header.
package stub.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Computes the answer of one endpoint; a Map or List is sent as JSON, a String as it is. */
    public interface Endpoint {
        Object answer(Call call);
    }

    private final Map<String, Endpoint> routes = new HashMap<>();
    public final Store store;
    private HttpServer server;

    public BackendServer(Store store) {
        this.store = store;
        Endpoints.registerAll(this);
    }

    /**
     * Adds an endpoint under its original host and path, e.g. "app.service.example/sysConf/getConf.do";
     * servlet-style hosts add the form field _action after a '#': "console.service.example/user#LOGIN";
     * an object store's bucket hosts put "*" for the bucket and leave out the path (the object's key):
     * "*.oss-cn-hangzhou.aliyuncs.com".
     */
    public void route(String key, Endpoint endpoint) {
        routes.put(key, endpoint);
    }

    /** Starts on the given port (0: a free one) and points the app at it. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(Store.seeded());
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        System.setProperty("backend.url", backend.url());
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("backend.url");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("X-Orig-Host");
        if (host == null) {
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        }
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> form = type.startsWith("multipart/form-data")
                ? parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), files)
                : type.startsWith("application/x-www-form-urlencoded") || type.equals("null")
                ? parseForm(new String(raw, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
        if (exchange.getRequestURI().getRawQuery() != null) {
            form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
        }
        String key = host + path;
        Endpoint endpoint = form.containsKey("_action") ? routes.get(key + "#" + form.get("_action")) : routes.get(key);
        if (endpoint == null) {
            endpoint = routes.get(host.replaceFirst("^[^.]*", "*"));
        }
        Object answer;
        int status = 200;
        Map<String, String> headers = Map.of();
        if (endpoint == null) {
            status = 404;
            answer = Store.failure("no such endpoint: " + key + (form.containsKey("_action") ? "#" + form.get("_action") : ""));
        } else {
            Call call = new Call(exchange.getRequestMethod(), host, path, form, files, raw, exchange.getRequestHeaders(), store);
            synchronized (store) {
                answer = endpoint.answer(call);
            }
            status = call.status;
            headers = call.answerHeaders;
        }
        byte[] body = (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        if (headers.isEmpty()) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        headers.forEach((name, value) -> namesAsGiven(exchange.getResponseHeaders()).put(name, List.of(value)));
        exchange.sendResponseHeaders(status, exchange.getRequestMethod().equals("HEAD") ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The map behind the JDK's Headers, whose own methods rewrite each name ("Content-type", "Etag"): names put
     * here are sent as given, since some clients (the OSS SDK) read a header by its exact name. The JVM needs
     * --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED (the tests' argLine has it).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> namesAsGiven(Headers headers) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            return (Map<String, List<String>>) map.get(headers);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text parts of a multipart/form-data body; the bytes of its file parts go into files. */
    static Map<String, String> parseMultipart(byte[] body, String boundary, Map<String, byte[]> files) {
        Map<String, String> form = new LinkedHashMap<>();
        // ISO-8859-1 keeps one char per byte, so the positions found in the text are positions in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            byte[] value = Arrays.copyOfRange(body, headersEnd + 4, next);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    files.put(name.group(1), value);
                } else {
                    form.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            start = next + 2;
        }
        return form;
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Runs the stand-in on its own: java --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED ... stub.backend.BackendServer [port]. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + backend.url());
    }
}
