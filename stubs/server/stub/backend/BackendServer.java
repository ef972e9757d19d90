// Stand-in for the app's backend servers (app.service.example, console.service.example, api.example,
// credit.service.example, tj.service.example, ...), which can't be had: one small HTTP server on this
// machine, state in memory seeded from stubs/data/seed.json, answering each endpoint that a job calls by
// computing from that state and the request. The app reaches it through the system property backend.url
// (OkHttpUtils sends every request there, with the original host in the header X-Orig-Host).
package stub.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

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
     * servlet-style hosts add the form field _action after a '#': "console.service.example/user#LOGIN".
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
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        if (exchange.getRequestURI().getRawQuery() != null) {
            form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
        }
        String key = host + path;
        Endpoint endpoint = form.containsKey("_action") ? routes.get(key + "#" + form.get("_action")) : routes.get(key);
        Object answer;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            answer = Store.failure("no such endpoint: " + key + (form.containsKey("_action") ? "#" + form.get("_action") : ""));
        } else {
            synchronized (store) {
                answer = endpoint.answer(new Call(host, path, form, store));
            }
        }
        byte[] body = (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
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

    /** Runs the stand-in on its own: java ... stub.backend.BackendServer [port]. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + backend.url());
    }
}
