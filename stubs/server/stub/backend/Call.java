// Part of the backend stand-in (see BackendServer): one request, with its form fields and the signed-in user.
package stub.backend;

import java.util.Map;

public class Call {

    public final String host;
    public final String path;
    public final Map<String, String> form;
    public final Store store;

    Call(String host, String path, Map<String, String> form, Store store) {
        this.host = host;
        this.path = path;
        this.form = form;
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
