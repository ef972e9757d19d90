// Part of the backend stand-in (see BackendServer): the servers' state, tables of rows in memory, seeded
// from stubs/data/seed.json.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    private final Map<String, List<Map<String, Object>>> tables;
    private final Map<String, String> sessions = new HashMap<>();
    private int nextId = 1000;

    Store(Map<String, List<Map<String, Object>>> tables) {
        this.tables = tables;
    }

    public static Store seeded() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/stubs/seed.json"), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> tables = new Gson().fromJson(reader,
                    new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() { }.getType());
            return new Store(tables);
        } catch (Exception e) {
            throw new IllegalStateException("stubs/seed.json can't be read", e);
        }
    }

    /** The rows of a table (created empty when the seed has none). */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row with a new id and returns it. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        row.put("id", String.valueOf(nextId++));
        table(table).add(row);
        return row;
    }

    /** Opens a session for the user and returns its sid. */
    public String signIn(Map<String, Object> user) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, String.valueOf(user.get("id")));
        return sid;
    }

    public void signOut(String sid) {
        sessions.remove(sid);
    }

    public Map<String, Object> userOfSession(String userId, String sid) {
        return userId.equals(sessions.get(sid)) ? find("users", "id", userId) : null;
    }

    /** Page `page` (from 1) of `limit` rows. */
    public static <T> List<T> page(List<T> rows, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    public static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        return answer;
    }

    public static Map<String, Object> failure(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("message", message);
        answer.put("comment", message);
        return answer;
    }
}
