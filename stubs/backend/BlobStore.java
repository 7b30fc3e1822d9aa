// Stand-in for Azure blob storage behind the backend stand-in's SAS URLs (block blobs as azure-storage-android sends them), on loopback.
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps block blobs in memory by raw URL path and serves them to requests whose sig value sign
 * issued for that path. Staged blocks join in block-list order on commit, a plain PUT replaces the
 * blob, GET and HEAD honour byte ranges, and anything else, DELETE included, gets 400 where Azure
 * would act on it.
 */
public class BlobStore implements HttpHandler {
    private static final Pattern BLOCK = Pattern.compile("<(?:Latest|Committed|Uncommitted)>([^<]*)</");
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final Map<String, Long> modified = new HashMap<>();
    private final Map<String, Map<String, byte[]>> blocks = new HashMap<>();
    private final Map<String, String> signatures = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Issues a signature for a blob path (the sig parameter of its SAS URL). */
    synchronized String sign(String path) {
        String sig = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        signatures.put(sig, path);
        return sig;
    }

    /** The committed bytes of a blob path such as "/blob/exams/3", or null. */
    public synchronized byte[] get(String path) {
        return blobs.get(path);
    }

    public synchronized void put(String path, byte[] data) {
        blobs.put(path, data);
        modified.put(path, System.currentTimeMillis());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod();
        Map<String, String> q = BackendServer.query(ex.getRequestURI().getRawQuery());
        byte[] body = BackendServer.readAll(ex.getRequestBody());
        Headers h = ex.getResponseHeaders();
        h.set("x-ms-request-id", UUID.randomUUID().toString());
        h.set("x-ms-version", "2015-07-08");
        BackendServer.Reply reply;
        synchronized (this) {
            String comp = q.get("comp");
            // Azure verifies an HMAC over the SAS fields; here the sig must simply be one that
            // sign issued for this path, and expiry or permissions are never checked.
            if (!path.equals(signatures.get(q.get("sig")))) reply = error(h, 403, "AuthenticationFailed");
            else if (method.equals("PUT") && "block".equals(comp)) {
                Map<String, byte[]> b = blocks.get(path);
                if (b == null) blocks.put(path, b = new HashMap<>());
                b.put(q.get("blockid"), body);
                reply = new BackendServer.Reply(201, null, null);
            } else if (method.equals("PUT") && "blocklist".equals(comp)) {
                Map<String, byte[]> b = blocks.containsKey(path) ? blocks.get(path) : new HashMap<String, byte[]>();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Matcher m = BLOCK.matcher(new String(body, StandardCharsets.UTF_8));
                boolean ok = true;
                while (ok && m.find()) {
                    // Only blocks staged since the last commit resolve here, even when listed
                    // under Committed, unlike Azure.
                    byte[] part = b.get(m.group(1).trim());
                    if (ok = part != null) out.write(part);
                }
                if (ok) {
                    blocks.remove(path);
                    put(path, out.toByteArray());
                    reply = created(h, path);
                } else reply = error(h, 400, "InvalidBlockList");
            } else if (method.equals("PUT") && comp == null) {
                put(path, body);
                reply = created(h, path);
            } else if ((method.equals("GET") || method.equals("HEAD")) && comp == null) {
                byte[] data = blobs.get(path);
                if (data == null) reply = error(h, 404, "BlobNotFound");
                else {
                    properties(h, path);
                    h.set("x-ms-blob-type", "BlockBlob");
                    h.set("Accept-Ranges", "bytes");
                    h.set("Content-Type", "application/octet-stream");
                    String range = ex.getRequestHeaders().getFirst("x-ms-range");
                    if (range == null) range = ex.getRequestHeaders().getFirst("Range");
                    int code = 200, from = 0, to = data.length - 1;
                    if (range != null && range.startsWith("bytes=")) {
                        String[] r = range.substring(6).split("-", -1);
                        from = Integer.parseInt(r[0]);
                        if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
                        h.set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                        code = 206;
                    }
                    byte[] part = new byte[Math.max(0, to - from + 1)];
                    System.arraycopy(data, from, part, 0, part.length);
                    if (method.equals("HEAD")) {
                        h.set("Content-Length", String.valueOf(part.length));
                        part = null;
                    }
                    reply = new BackendServer.Reply(code, part, null);
                }
            } else reply = error(h, 400, "UnsupportedHttpVerb");
        }
        BackendServer.send(ex, reply);
    }

    private BackendServer.Reply created(Headers h, String path) {
        properties(h, path);
        return new BackendServer.Reply(201, null, null);
    }

    private void properties(Headers h, String path) {
        long t = modified.get(path);
        h.set("ETag", "\"0x" + Long.toHexString(t).toUpperCase() + "\"");
        h.set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(t).atOffset(ZoneOffset.UTC)));
    }

    private static BackendServer.Reply error(Headers h, int code, String error) {
        h.set("x-ms-error-code", error);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Error><Code>" + error + "</Code><Message>" + error + "</Message></Error>";
        return new BackendServer.Reply(code, xml.getBytes(StandardCharsets.UTF_8), "application/xml");
    }
}
