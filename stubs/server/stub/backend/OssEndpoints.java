// Part of the backend stand-in (see BackendServer): Aliyun OSS, which the gzfn SDK's uploads go to (AsyncUpload:
// the OSS SDK's resumable upload with the settings the page hands in with code 9, a multipart upload of initiate,
// upload part and complete, then the HEAD with which the SDK checks the object). The SDK reaches it as its http
// proxy, at the bucket host <bucket>.<endpoint>, the path being the object's key. A request must carry the
// stand-in's access key id (the signature is not checked) and name its bucket, or it is refused with OSS's XML
// error. Objects are kept in the table "ossObjects" (bucket, key, type, size, etag, bytes), the uploads under way
// in "ossUploads" (uploadId, bucket, key, type, parts: the bytes by part number).
package stub.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OssEndpoints {

    static final String ENDPOINT = "oss-cn-hangzhou.aliyuncs.com";
    static final String ACCESS_KEY_ID = "stand-in-oss-ak";
    static final String BUCKET = "stand-in";

    static void register(BackendServer server) {
        // every request to a bucket host; the operation is told by the method and the query
        server.route("*." + ENDPOINT, call -> {
            call.answerHeaders.put("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            if (!String.valueOf(call.headers.getFirst("Authorization")).startsWith("OSS " + ACCESS_KEY_ID + ":")) {
                return error(call, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
            }
            if (!call.host.equals(BUCKET + "." + ENDPOINT)) {
                return error(call, 404, "NoSuchBucket", "The specified bucket does not exist.");
            }
            String key = call.path.substring(1);
            if (call.method.equals("POST") && call.form.containsKey("uploads")) {
                return initiate(call, key);
            } else if (call.method.equals("PUT") && call.form.containsKey("uploadId")) {
                return uploadPart(call, key);
            } else if (call.method.equals("POST") && call.form.containsKey("uploadId")) {
                return complete(call, key);
            } else if (call.method.equals("HEAD")) {
                return head(call, key);
            }
            return error(call, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        });
    }

    /** InitiateMultipartUpload (POST /key?uploads): a new upload id for the object. */
    private static String initiate(Call call, String key) {
        Map<String, Object> upload = new LinkedHashMap<>();
        upload.put("uploadId", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        upload.put("bucket", BUCKET);
        upload.put("key", key);
        upload.put("type", String.valueOf(call.headers.getFirst("Content-Type")));
        upload.put("parts", new TreeMap<Integer, byte[]>());
        call.store.insert("ossUploads", upload);
        return xml(call, "InitiateMultipartUploadResult", "Bucket", BUCKET, "Key", key, "UploadId", upload.get("uploadId"));
    }

    /** UploadPart (PUT /key?partNumber=n&uploadId=id): the part's bytes are kept, answered with their ETag. */
    private static String uploadPart(Call call, String key) {
        Map<String, Object> upload = upload(call, key);
        int number = call.intParam("partNumber", 0);
        if (upload == null) {
            return error(call, 404, "NoSuchUpload", "The specified upload does not exist.");
        } else if (number < 1 || number > 10000) {
            return error(call, 400, "InvalidArgument", "Part number must be an integer between 1 and 10000, inclusive.");
        }
        parts(upload).put(number, call.body);
        call.answerHeaders.put("ETag", "\"" + md5(call.body) + "\"");
        return "";
    }

    /** CompleteMultipartUpload (POST /key?uploadId=id, the parts listed in XML): the object is the listed parts joined. */
    private static String complete(Call call, String key) {
        Map<String, Object> upload = upload(call, key);
        if (upload == null) {
            return error(call, 404, "NoSuchUpload", "The specified upload does not exist.");
        }
        Matcher listed = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>(?:&quot;|\")?([0-9A-Fa-f]*)(?:&quot;|\")?</ETag>")
                .matcher(new String(call.body, StandardCharsets.UTF_8));
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        while (listed.find()) {
            byte[] part = parts(upload).get(Integer.parseInt(listed.group(1)));
            if (part == null || !md5(part).equalsIgnoreCase(listed.group(2))) {
                return error(call, 400, "InvalidPart", "One or more of the specified parts could not be found or the specified entity tag might not have matched the part's entity tag.");
            }
            joined.writeBytes(part);
        }
        if (joined.size() == 0) {
            return error(call, 400, "MalformedXML", "The XML you provided was not well-formed or did not validate against our published schema.");
        }
        call.store.table("ossUploads").remove(upload);
        call.store.table("ossObjects").remove(call.store.find("ossObjects", "key", key));
        Map<String, Object> object = new LinkedHashMap<>();
        object.put("bucket", BUCKET);
        object.put("key", key);
        object.put("type", upload.get("type"));
        object.put("size", joined.size());
        object.put("etag", md5(joined.toByteArray()));
        object.put("bytes", joined.toByteArray());
        call.store.insert("ossObjects", object);
        return xml(call, "CompleteMultipartUploadResult", "Location", "http://" + call.host + "/" + key, "Bucket", BUCKET,
                "Key", key, "ETag", "\"" + object.get("etag") + "\"");
    }

    /** HeadObject (HEAD /key): the object's length, type and ETag in the headers; 404 when there is none. */
    private static String head(Call call, String key) {
        Map<String, Object> object = call.store.find("ossObjects", "key", key);
        if (object == null) {
            return error(call, 404, "NoSuchKey", "The specified key does not exist.");
        }
        call.answerHeaders.put("Content-Length", String.valueOf(object.get("size")));
        call.answerHeaders.put("Content-Type", String.valueOf(object.get("type")));
        call.answerHeaders.put("ETag", "\"" + object.get("etag") + "\"");
        return "";
    }

    /** The upload that the query's uploadId names, if it is one of this object's. */
    private static Map<String, Object> upload(Call call, String key) {
        Map<String, Object> upload = call.store.find("ossUploads", "uploadId", call.param("uploadId"));
        return upload != null && key.equals(upload.get("key")) ? upload : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, byte[]> parts(Map<String, Object> upload) {
        return (Map<Integer, byte[]>) upload.get("parts");
    }

    /** OSS's refusal: the status and an XML Error with its code (a HEAD's answer has no body). */
    private static String error(Call call, int status, String code, String message) {
        call.status = status;
        return xml(call, "Error", "Code", code, "Message", message, "RequestId", call.answerHeaders.get("x-oss-request-id"),
                "HostId", call.host);
    }

    /** An XML answer: the root element holding one element per name and value. */
    private static String xml(Call call, String root, Object... fields) {
        call.answerHeaders.put("Content-Type", "application/xml");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">");
        for (int i = 0; i < fields.length; i += 2) {
            String value = String.valueOf(fields[i + 1]).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append('<').append(fields[i]).append('>').append(value).append("</").append(fields[i]).append('>');
        }
        return xml.append("</").append(root).append('>').toString();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
