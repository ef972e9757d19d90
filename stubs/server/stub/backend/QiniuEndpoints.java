// Part of the backend stand-in (see BackendServer): Qiniu's storage, which the app's photo uploads go to
// (UploadImageUtils: the upload token from app.service.example/qiniu/getToken.do, then the Qiniu SDK's region
// query and form upload). Uploaded files are kept in the table "uploads" (key, bucket, userId, size, bytes).
package stub.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class QiniuEndpoints {

    static final String ACCESS_KEY = "stand-in-ak";
    static final String BUCKET = "stand-in";
    /** The upload hosts the region query names (their kinds acc, src, old_acc, old_src, in the SDK's order). */
    private static final String[] UP_HOSTS = {"upload.qiniup.com", "up.qiniup.com", "upload.qbox.me", "up.qbox.me"};

    static void register(BackendServer server) {
        // the region query: the upload hosts of the token's bucket, which the SDK reaches over http
        server.route("uc.qbox.me/v2/query", call -> {
            if (!ACCESS_KEY.equals(call.param("ak")) || !BUCKET.equals(call.param("bucket"))) {
                return refuse(call, 612, "no such bucket");
            }
            Map<String, Object> up = new LinkedHashMap<>();
            String[] kinds = {"acc", "src", "old_acc", "old_src"};
            for (int i = 0; i < kinds.length; i++) {
                up.put(kinds[i], Map.of("main", List.of(UP_HOSTS[i]), "backup", List.of()));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("ttl", 86400);
            answer.put("up", up);
            return answer;
        });
        // the form upload: multipart fields token, key and file; the file is kept under its key
        for (String host : UP_HOSTS) {
            server.route(host + "/", call -> {
                Map<String, Object> issued = call.store.find("uploadTokens", "token", call.param("token"));
                if (issued == null || ((Number) issued.get("deadline")).longValue() < System.currentTimeMillis() / 1000) {
                    return refuse(call, 401, "bad token");
                }
                byte[] bytes = call.files.get("file");
                if (bytes == null) {
                    return refuse(call, 400, "file is empty");
                }
                String key = call.param("key");
                Map<String, Object> stored = new LinkedHashMap<>();
                stored.put("key", key);
                stored.put("bucket", BUCKET);
                stored.put("userId", issued.get("userId"));
                stored.put("size", bytes.length);
                stored.put("bytes", bytes);
                call.store.insert("uploads", stored);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("key", key);
                answer.put("hash", hash(bytes));
                return answer;
            });
        }
    }

    /**
     * A new upload token for the user, in Qiniu's form access-key:sign:base64url(put policy with scope and deadline),
     * which the SDK parses; the sign is a random id, as the upload checks the token against the table "uploadTokens".
     */
    static String token(Store store, Map<String, Object> user) {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"" + BUCKET + "\",\"deadline\":" + deadline + "}";
        String token = ACCESS_KEY + ":" + UUID.randomUUID() + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        Map<String, Object> issued = new LinkedHashMap<>();
        issued.put("token", token);
        issued.put("userId", user.get("id"));
        issued.put("deadline", deadline);
        store.insert("uploadTokens", issued);
        return token;
    }

    private static Map<String, Object> refuse(Call call, int status, String error) {
        call.status = status;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", error);
        return answer;
    }

    private static String hash(byte[] bytes) {
        try {
            return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
