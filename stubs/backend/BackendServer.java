// Stand-in for the app's backend REST server (REST API, server directory, SAS blob storage), for runs and tests on loopback.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final ObjectMapper M = new ObjectMapper();
    /** Resources served by the generic handler: URL name (= store name), id property, whether rows carry LastUpdateDate. */
    private static final String[][] RESOURCES = {
            {"BloodPressures", "Id", "d"}, {"BodyMass", "Id", "d"}, {"Cholesterol", "Id", "d"}, {"Food", "Id", "d"},
            {"Wellbeing", "WellbeingId", "d"}, {"Morphology", "Id", "d"}, {"PulseOximetry", "Id", "d"}, {"Spirometry", "Id", "d"},
            {"SugarLevel", "Id", "d"}, {"Temperature", "Id", "d"}, {"Urine", "Id", "d"}, {"UrineDialysis", "Id", "d"}, {"Weight", "Id", "d"},
            {"Readings", "Id", "d"}, {"ExamFile", "Id", "d"}, {"Order", "Id", "d"}, {"PdfReport", "OrderId", "d"},
            {"Patients", "Id", "d"}, {"Doctor", "Id", "d"}, {"Timetable", "TimetableUuid", "d"},
            {"DoctorsWorkHours", "DoctorWorkHourUuid", "d"}, {"Threshold", "ThresholdId", ""},
            {"AvailablePatientDevice", "AvailableDevicesForPatientId", ""}, {"DevicePatientMap", "Id", ""},
            {"MedicalFacilities", "Id", ""}};
    /** Stores only read by computed endpoints (Dictionary, heart rate, reading event statistics); seeded with add(). */
    private static final String[] DICTIONARY = {"Mood", "UrineColor", "UrineDialysisDrug", "ExamType", "DictionaryDoctorPreferences"};

    public static class User {
        public final String login;
        public final int patientId;
        public volatile String passwordHash;
        public volatile boolean passwordExpired;

        User(String login, String passwordHash, int patientId) {
            this.login = login;
            this.passwordHash = passwordHash;
            this.patientId = patientId;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, List<ObjectNode>> store = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> resetCodes = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    public final BlobStore blobs = new BlobStore();

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/api/", this::handle);
        http.createContext("/blob/", blobs);
        http.setExecutor(executor);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The instance URL as the server directory gives it; the app appends "api/". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public String getApiUrl() {
        return getUrl() + "api/";
    }

    /** Adds a user with its Patient row (JSON as Patients/{id} returns it); returns the stored row with its Id. */
    public synchronized ObjectNode addUser(String login, String passwordHash, String patientJson) throws IOException {
        ObjectNode patient = (ObjectNode) M.readTree(patientJson);
        if (!patient.hasNonNull("UserName")) patient.put("UserName", login);
        add("Patients", patient);
        users.put(login.toLowerCase(), new User(login, passwordHash, patient.get("Id").asInt()));
        return patient;
    }

    public synchronized User user(String login) {
        return users.get(login.toLowerCase());
    }

    /** Drops every issued token, so the next call gets 401 until the app signs in again. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** The code a password-reset mail would carry for this login (null when none was asked for). */
    public synchronized String resetCode(String login) {
        for (Map.Entry<String, User> e : resetCodes.entrySet())
            if (e.getValue().login.equalsIgnoreCase(login)) return e.getKey();
        return null;
    }

    /** Stores a row (JSON object) in a resource, giving it an id and dates as a POST would. */
    public synchronized ObjectNode add(String resource, String json) throws IOException {
        return add(resource, (ObjectNode) M.readTree(json));
    }

    public synchronized List<ObjectNode> rows(String resource) {
        return new ArrayList<>(list(resource));
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized ObjectNode add(String resource, ObjectNode row) {
        String idProp = idProp(resource);
        String id = row.hasNonNull(idProp) ? row.get(idProp).asText() : "";
        if (id.isEmpty() || id.equals("0")) {
            if (idProp.endsWith("Uuid")) row.put(idProp, UUID.randomUUID().toString());
            else {
                int max = 0;
                for (ObjectNode r : list(resource)) max = Math.max(max, r.path(idProp).asInt());
                row.put(idProp, max + 1);
            }
        }
        String now = now();
        for (String c : new String[]{"CreateDate", "CreatedDate", "CreationDate"})
            if (row.has(c) && row.get(c).isNull()) row.put(c, now);
        if (dated(resource)) row.put("LastUpdateDate", now);
        list(resource).add(row);
        return row;
    }

    private List<ObjectNode> list(String resource) {
        List<ObjectNode> l = store.get(resource);
        if (l == null) store.put(resource, l = new ArrayList<>());
        return l;
    }

    private static String[] resource(String name) {
        for (String[] r : RESOURCES) if (r[0].equals(name)) return r;
        return null;
    }

    private static String idProp(String resource) {
        String[] r = resource(resource);
        return r == null ? "Id" : r[1];
    }

    private static boolean dated(String resource) {
        String[] r = resource(resource);
        return r != null && !r[2].isEmpty();
    }

    private ObjectNode find(String resource, String id) {
        for (ObjectNode r : list(resource)) if (r.path(idProp(resource)).asText().equals(id)) return r;
        return null;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    // ---- HTTP ----

    static final class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    private static Reply status(int code) {
        return new Reply(code, null, null);
    }

    private static Reply json(JsonNode node) throws IOException {
        return new Reply(200, M.writeValueAsBytes(node), "application/json; charset=utf-8");
    }

    private static Reply text(String s) {
        return new Reply(200, s.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String raw = ex.getRequestURI().getRawPath().substring("/api/".length());
            List<String> path = new ArrayList<>();
            for (String s : raw.split("/")) if (!s.isEmpty()) path.add(URLDecoder.decode(s, "UTF-8"));
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                reply = route(ex.getRequestMethod(), path, query, body, ex.getRequestHeaders());
            }
        } catch (Exception e) {
            reply = new Reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        send(ex, reply);
    }

    static void send(HttpExchange ex, Reply r) throws IOException {
        if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body == null || r.body.length == 0 ? -1 : r.body.length);
        if (r.body != null && r.body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(r.body);
            os.close();
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                else if (!kv.isEmpty()) q.put(URLDecoder.decode(kv, "UTF-8"), "");
            }
        return q;
    }

    private static ObjectNode obj(byte[] body) throws IOException {
        JsonNode n = body.length == 0 ? null : M.readTree(body);
        return n instanceof ObjectNode ? (ObjectNode) n : M.createObjectNode();
    }

    /** Text of the first field whose name contains every given part (case-insensitive), or null. */
    private static String field(ObjectNode o, String... parts) {
        for (Iterator<Map.Entry<String, JsonNode>> it = o.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            String k = e.getKey().toLowerCase();
            boolean all = true;
            for (String p : parts) all &= k.contains(p);
            if (all && !e.getValue().isNull()) return e.getValue().asText();
        }
        return null;
    }

    // ---- routing ----

    private Reply route(String method, List<String> p, Map<String, String> q, byte[] body, Headers headers) throws IOException {
        String path = String.join("/", p);
        boolean get = method.equals("GET"), post = method.equals("POST"), put = method.equals("PUT");
        if (path.equalsIgnoreCase("access") && post) return login(obj(body));
        if (p.size() == 3 && path.startsWith("ServerInstances/User/") && get)
            return users.containsKey(p.get(2).toLowerCase()) ? json(M.createObjectNode().put("Url", getUrl())) : status(404);
        if (p.size() == 2 && p.get(0).equals("Access") && post) return passwordReset(p.get(1), obj(body));

        User user = tokens.get(headers.getFirst("Authorization"));
        if (user == null) return status(401);
        if (path.equalsIgnoreCase("access") && put) return changePassword(user, obj(body));
        if (path.equals("Dictionary") && get) {
            ObjectNode d = M.createObjectNode();
            for (String name : DICTIONARY)
                d.set(name.equals("DictionaryDoctorPreferences") ? "DoctorPreferences" : name, M.valueToTree(list(name)));
            return json(d);
        }
        if (path.equals("PatientExamTypeSettings") && get) {
            ObjectNode patient = find("Patients", q.get("PatientId"));
            return patient != null && patient.hasNonNull("PatientExamTypeSettings") ? json(patient.get("PatientExamTypeSettings")) : status(404);
        }
        if (path.matches("Statistics/Patient/\\d+") && get) {
            int all = 0, described = 0;
            ObjectNode s = M.createObjectNode();
            Map<JsonNode, Integer> events = new LinkedHashMap<>(), moods = new LinkedHashMap<>();
            for (ObjectNode r : list("Readings"))
                if (r.path("PatientId").asText().equals(p.get(2))) {
                    all++;
                    if (r.path("IsDescribed").asBoolean()) described++;
                    for (JsonNode e : select("ReadingEventReport", new HashMap<String, String>(), "ReadingId", r.path("Id").asText())) {
                        for (String hr : new String[]{"Max", "Avg", "Min"})
                            if (e.hasNonNull(hr + "HR"))
                                s.withArray("List" + hr + "HR").addObject().put("ReadingId", r.path("Id").asInt()).put("Value", e.get(hr + "HR").asInt());
                        for (JsonNode i : e.path("ReadingEventReportItems")) events.merge(i.path("Key"), i.path("Count").asInt(), Integer::sum);
                    }
                }
            for (ObjectNode w : list("Wellbeing"))
                if (w.path("PatientId").asText().equals(p.get(2)) && w.hasNonNull("MoodId")) moods.merge(w.get("MoodId"), 1, Integer::sum);
            ObjectNode report = s.putObject("ReadingEventReport");
            report.put("EventsCount", shares(events, "Key", report.putArray("ReadingEventReportItems")));
            shares(moods, "Mood", s.putArray("Mood"));
            return json(s.put("PatientId", Integer.parseInt(p.get(2))).put("ReadingCount", all)
                    .put("ReadingDescribedCount", described).put("ReadingInescribedCount", all - described));
        }
        if (path.matches("Statistics/ReadingEvent/Reading/\\d+") && get) {
            ArrayNode l = select("ReadingEventReport", new HashMap<String, String>(), "ReadingId", p.get(3));
            return l.size() > 0 ? json(l.get(0)) : status(404);
        }
        if (path.matches("HR/Patient/\\d+/Statistics") && get)
            return json(select("HeartRateStatistic", new HashMap<String, String>(), "PatientId", p.get(2)));
        if (path.matches("HR/Patient/\\d+/Day") && get) {
            ArrayNode day = M.createArrayNode();
            String from = q.getOrDefault("startDate", ""), to = q.getOrDefault("endDate", "") + "\uffff";
            for (JsonNode r : select("HeartRate", new HashMap<String, String>(), "PatientId", p.get(2))) {
                String d = r.path("CreatedDate").asText();
                if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) day.add(r);
            }
            return json(M.createObjectNode().set("HeartRateList", day));
        }
        if (path.matches("Doctor/Patient/\\d+") && get) {
            Set<String> ids = new HashSet<>();
            ObjectNode patient = find("Patients", p.get(2));
            if (patient != null) for (JsonNode m : patient.path("DoctorPatientMaps")) ids.add(m.path("DoctorId").asText());
            ArrayNode l = M.createArrayNode();
            for (ObjectNode d : list("Doctor")) if (ids.contains(d.path("Id").asText())) l.add(d);
            return json(l);
        }
        if ((path.equals("ExamFile/SAS/Upload") || path.equals("Dermatology/SAS/Upload")) && post) {
            ObjectNode exam = add("ExamFile", obj(body));
            exam.put("IsUploaded", false);
            return json(M.createObjectNode().<ObjectNode>set("ExamWithFile", exam).put("SasToken", sas(exam)));
        }
        if (path.matches("ExamFile/SAS/UploadFinished/\\d+") && put) {
            ObjectNode exam = find("ExamFile", p.get(3));
            if (exam == null) return status(404);
            byte[] data = blobs.get(blobPath(exam));
            if (data == null) return status(409);
            exam.put("IsUploaded", true).put("FileSize", data.length).put("LastUpdateDate", now());
            return json(exam);
        }
        if ((path.equals("ExamFile/SAS/Download") || path.equals("ExamFile/SAS/Reupload")) && post) {
            ObjectNode exam = find("ExamFile", field(obj(body), "examfileid"));
            return exam == null ? status(404) : text(sas(exam));
        }
        if (path.matches("Dermatology/Patient/\\d+") && get) {
            q.put("ExamTypeId", "6");
            return json(select("ExamFile", q, "PatientId", p.get(2)));
        }
        if (path.matches("ExamFile/\\d+") && get && q.containsKey("currentPackage")) {
            ObjectNode exam = find("ExamFile", p.get(1));
            byte[] data = exam == null ? null : blobs.get(blobPath(exam));
            if (data == null) return status(404);
            return json(exam.deepCopy().put("Data", data).put("currentPackage", 1).put("allPackage", 1));
        }
        if (path.equals("Readings/SAS") && post) {
            ObjectNode reading = obj(body);
            ObjectNode exam = reading.get("ExamFile") instanceof ObjectNode ? (ObjectNode) reading.get("ExamFile") : M.createObjectNode();
            if (exam.path("PatientId").asInt() == 0) exam.put("PatientId", reading.path("PatientId").asInt());
            add("ExamFile", exam).put("IsUploaded", false);
            reading.set("ExamFile", exam);
            return json(M.createObjectNode().<ObjectNode>set("ReadingExam", addReading(reading)).put("SasToken", sas(exam)));
        }
        if (path.equals("Readings") && post) return json(addReading(obj(body)));
        if (path.matches("PdfReport/(Reading|FullEcgCurveStream)/\\d+") && (get || post)) return pdf(p.get(2));
        if ((path.equals("PdfReport/FullCTGExam") || path.equals("PdfReport/FullDermoExam")) && post)
            return pdf(field(obj(body), "examid"));
        return generic(method, p, q, body);
    }

    private Reply generic(String method, List<String> p, Map<String, String> q, byte[] body) throws IOException {
        String res = p.isEmpty() ? "" : p.get(0);
        if (resource(res) == null) return status(404);
        if (p.size() == 1 && method.equals("GET")) return json(select(res, q, null, null));
        if (p.size() == 1 && method.equals("POST")) return json(add(res, obj(body)));
        if (p.size() <= 2 && method.equals("PUT")) {
            ObjectNode in = obj(body);
            ObjectNode row = find(res, p.size() == 2 ? p.get(1) : in.path(idProp(res)).asText());
            if (row == null) return status(404);
            JsonNode id = row.get(idProp(res));
            row.setAll(in);
            row.set(idProp(res), id);
            if (dated(res)) row.put("LastUpdateDate", now());
            return json(row);
        }
        if (p.size() == 2 && method.equals("GET")) {
            ObjectNode row = find(res, p.get(1));
            return row == null ? status(404) : json(row);
        }
        if (p.size() == 2 && method.equals("DELETE")) return list(res).remove(find(res, p.get(1))) ? status(200) : status(404);
        if (p.size() == 3 && (p.get(1).equals("Patient") || p.get(1).equals("Doctor")) && method.equals("GET"))
            return json(select(res, q, p.get(1) + "Id", p.get(2)));
        return status(404);
    }

    /**
     * Rows of a resource matching the query, newest LastUpdateDate first. A parameter ending in
     * LastUpdateDate (or dateTime) is a Base64 date: rows modified at or after it; another parameter
     * ending in Date keeps rows whose same-named field is at or after it; any other parameter must
     * equal the row's same-named field (case-insensitive name; ignored when the row has no such field).
     */
    private ArrayNode select(String res, Map<String, String> q, String key, String value) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode r : list(res)) {
            boolean ok = key == null || r.path(key).asText().equals(value);
            for (Map.Entry<String, String> e : q.entrySet()) {
                String k = e.getKey().toLowerCase(), v = e.getValue();
                if (!ok || v.isEmpty()) continue;
                if (k.endsWith("lastupdatedate") || k.equals("datetime")) {
                    ok = r.path("LastUpdateDate").asText().compareTo(date(v)) >= 0;
                    continue;
                }
                String f = k.equals("examtypes") ? "ExamTypeId" : null;
                for (Iterator<String> it = r.fieldNames(); f == null && it.hasNext(); ) {
                    String n = it.next();
                    if (n.equalsIgnoreCase(k)) f = n;
                }
                if (f == null || r.get(f).isNull()) continue;
                String rv = r.get(f).asText();
                ok = k.endsWith("date") ? rv.compareTo(date(v)) >= 0 : rv.equals(v);
            }
            if (ok) out.add(r);
        }
        final String idp = idProp(res);
        out.sort((a, b) -> {
            int c = b.path("LastUpdateDate").asText().compareTo(a.path("LastUpdateDate").asText());
            return c != 0 ? c : Long.compare(b.path(idp).asLong(), a.path(idp).asLong());
        });
        return M.valueToTree(out);
    }

    /** A date query value: Base64 of the date text as the app sends it, or the plain text. */
    private static String date(String v) {
        try {
            String d = new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8);
            if (d.matches("\\d{4}-\\d{2}-\\d{2}.*")) return d;
        } catch (IllegalArgumentException ignored) {
        }
        return v;
    }

    /** Adds a row {key: value, Count, PercentageTermsOfTotal} per counted value to the list; returns the total count. */
    private static int shares(Map<JsonNode, Integer> counts, String key, ArrayNode list) {
        int total = 0;
        for (int c : counts.values()) total += c;
        for (Map.Entry<JsonNode, Integer> e : counts.entrySet())
            list.addObject().put("Count", e.getValue()).put("PercentageTermsOfTotal", 100.0 * e.getValue() / total).set(key, e.getKey());
        return total;
    }

        private ObjectNode addReading(ObjectNode reading) {
        add("Readings", reading);
        if (reading.path("ReadingRootId").asInt() == 0) reading.put("ReadingRootId", reading.get("Id").asInt());
        return reading;
    }

    private static String blobPath(ObjectNode exam) {
        return "/blob/exams/" + exam.get("Id").asText();
    }

    private String sas(ObjectNode exam) {
        String path = blobPath(exam);
        return "http://127.0.0.1:" + getPort() + path + "?sv=2015-07-08&sr=b&sp=rcw&sig=" + blobs.sign(path);
    }

    /** The stored bytes (Base64 "Data") of the PDF report for a reading or exam id. */
    private Reply pdf(String readingId) {
        for (ObjectNode r : list("PdfReport"))
            if (r.path("ReadingId").asText().equals(readingId) && r.hasNonNull("Data"))
                return new Reply(200, Base64.getDecoder().decode(r.get("Data").asText()), "application/pdf");
        return status(404);
    }

    // ---- access ----

    private Reply login(ObjectNode body) throws IOException {
        String login = field(body, "user");
        if (login == null) login = field(body, "login");
        User u = login == null ? null : users.get(login.toLowerCase());
        if (u == null || !u.passwordHash.equals(field(body, "password")))
            return json(M.createObjectNode().put("IsLoggedIn", false).put("Error", "Invalid user name or password"));
        return json(accessResponse(u));
    }

    private ObjectNode accessResponse(User u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(token, u);
        ObjectNode r = M.createObjectNode().put("IsLoggedIn", true).put("Role", "Patient").put("Id", u.patientId)
                .put("Token", token).put("Expired", u.passwordExpired).put("ChangePassword", u.passwordExpired);
        if (u.passwordExpired) r.put("ExpiryReason", "First login");
        return r;
    }

    private Reply changePassword(User u, ObjectNode body) throws IOException {
        String newHash = field(body, "new", "password");
        if (newHash == null || !u.passwordHash.equals(field(body, "old", "password")))
            return json(M.createObjectNode().put("IsLoggedIn", false).put("Error", "Invalid password"));
        u.passwordHash = newHash;
        u.passwordExpired = false;
        return json(accessResponse(u));
    }

    private Reply passwordReset(String step, ObjectNode body) throws IOException {
        if (step.equals("PatPasswordReset") || step.equals("DocPasswordReset")) {
            for (JsonNode v : body) {
                User u = users.get(v.asText().toLowerCase());
                if (u != null) {
                    resetCodes.put(String.format("%06d", random.nextInt(1000000)), u);
                    return status(200);
                }
            }
            return status(404);
        }
        if (!step.equals("PassResetNextStep")) return status(404);
        User u = resetCodes.get(field(body, "token"));
        if (u == null) return status(400);
        String newHash = field(body, "password");
        if (newHash == null) return json(body);
        u.passwordHash = newHash;
        resetCodes.values().remove(u);
        return status(200);
    }

    /** java -cp jackson-databind,core,annotations:classes backend.BackendServer PORT LOGIN PASSWORD_HASH [PATIENT_JSON] */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]));
        server.addUser(args[1], args[2], args.length > 3 ? args[3] : "{}");
        server.start();
        System.out.println("Backend stand-in at " + server.getUrl() + " (API " + server.getApiUrl() + "), user " + args[1]
                + " patient " + Arrays.toString(server.rows("Patients").toArray()));
    }
}
