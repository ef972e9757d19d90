// Part of the backend stand-in (see BackendServer): one request, with its form fields and the signed-in user.
package stub.backend;

import com.sun.net.httpserver.Headers;

import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> form;
    /** The file parts of a multipart request, by field name. */
    public final Map<String, byte[]> files;
    /** The body as sent (the XML or the bytes of a client that sends no form), and the request's headers. */
    public final byte[] body;
    public final Headers headers;
    public final Store store;
    /** The HTTP status of the answer; an endpoint sets it when it refuses as the original server does. */
    int status = 200;
    /** The answer's headers, sent with their names as given (none: the answer is JSON). */
    final Map<String, String> answerHeaders = new LinkedHashMap<>();

    Call(String method, String host, String path, Map<String, String> form, Map<String, byte[]> files, byte[] body,
         Headers headers, Store store) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.form = form;
        this.files = files;
        this.body = body;
        this.headers = headers;
        this.store = store;
    }

    /** A form field, or "" when it was not sent. */
    public String param(String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The user whose id and session the request carries (kaopu.login_user_id / kaopu.login_s_id), or null. */
    public Map<String, Object> user() {
        return store.userOfSession(param("kaopu.login_user_id"), param("kaopu.login_s_id"));
    }
}
