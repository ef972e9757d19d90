// Part of the backend stand-in (see BackendServer): the servers' state, tables of rows in memory, seeded
// from stubs/data/seed.json.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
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
    private int nextId = 100000;

    Store(Map<String, List<Map<String, Object>>> tables) {
        this.tables = tables;
    }

    /** The state seeded from stubs/data/seed.json and each area's seed-<area>.json (rows of a table add up). */
    public static Store seeded() {
        Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
        List<String> files = new ArrayList<>();
        files.add("seed");
        for (String area : Endpoints.AREAS) {
            files.add("seed-" + area);
        }
        for (String file : files) {
            InputStream in = Store.class.getResourceAsStream("/stubs/" + file + ".json");
            if (in == null) {
                continue;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Map<String, List<Map<String, Object>>> seed = new Gson().fromJson(reader,
                        new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() { }.getType());
                seed.forEach((table, rows) -> tables.computeIfAbsent(table, k -> new ArrayList<>()).addAll(rows));
            } catch (Exception e) {
                throw new IllegalStateException("stubs/data/" + file + ".json can't be read", e);
            }
        }
        return new Store(tables);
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

    /** A user's K coins: the one kpPoints row (userId, points as text) that every area reads and writes, opened with 0. */
    public Map<String, Object> kpAccount(Object userId) {
        Map<String, Object> account = find("kpPoints", "userId", userId);
        if (account == null) {
            account = new LinkedHashMap<>();
            account.put("userId", String.valueOf(userId));
            account.put("points", "0");
            insert("kpPoints", account);
        }
        return account;
    }

    public double kpPoints(Object userId) {
        try {
            return Double.parseDouble(String.valueOf(kpAccount(userId).get("points")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stores a balance as text, without ".0" when whole. */
    public void setKpPoints(Object userId, double points) {
        kpAccount(userId).put("points", points == Math.rint(points) ? String.valueOf((long) points) : String.valueOf(points));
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
