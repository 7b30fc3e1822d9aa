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
    static final ObjectMapper MAPPER = new ObjectMapper();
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
        ObjectNode patient = (ObjectNode) MAPPER.readTree(patientJson);
        if (!patient.hasNonNull("UserName"))
            patient.put("UserName", login);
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
        for (Map.Entry<String, User> entry : resetCodes.entrySet())
            if (entry.getValue().login.equalsIgnoreCase(login))
                return entry.getKey();
        return null;
    }

    /** Stores a row (JSON object) in a resource, giving it an id and dates as a POST would. */
    public synchronized ObjectNode add(String resource, String json) throws IOException {
        return add(resource, (ObjectNode) MAPPER.readTree(json));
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
            if (idProp.endsWith("Uuid")) {
                row.put(idProp, UUID.randomUUID().toString());
            } else {
                int max = 0;
                for (ObjectNode other : list(resource))
                    max = Math.max(max, other.path(idProp).asInt());
                row.put(idProp, max + 1);
            }
        }
        String now = now();
        for (String dateField : new String[]{"CreateDate", "CreatedDate", "CreationDate"})
            if (row.has(dateField) && row.get(dateField).isNull())
                row.put(dateField, now);
        if (dated(resource))
            row.put("LastUpdateDate", now);
        list(resource).add(row);
        return row;
    }

    private List<ObjectNode> list(String resource) {
        List<ObjectNode> rows = store.get(resource);
        if (rows == null) {
            rows = new ArrayList<>();
            store.put(resource, rows);
        }
        return rows;
    }

    private static String[] resource(String name) {
        for (String[] entry : RESOURCES)
            if (entry[0].equals(name))
                return entry;
        return null;
    }

    private static String idProp(String resource) {
        String[] entry = resource(resource);
        return entry == null ? "Id" : entry[1];
    }

    private static boolean dated(String resource) {
        String[] entry = resource(resource);
        return entry != null && !entry[2].isEmpty();
    }

    private ObjectNode find(String resource, String id) {
        for (ObjectNode row : list(resource))
            if (row.path(idProp(resource)).asText().equals(id))
                return row;
        return null;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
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
        return new Reply(200, MAPPER.writeValueAsBytes(node), "application/json; charset=utf-8");
    }

    private static Reply text(String text) {
        return new Reply(200, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String raw = exchange.getRequestURI().getRawPath().substring("/api/".length());
            List<String> parts = new ArrayList<>();
            for (String part : raw.split("/"))
                if (!part.isEmpty())
                    parts.add(URLDecoder.decode(part, "UTF-8"));
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                reply = route(exchange.getRequestMethod(), parts, query, body, exchange.getRequestHeaders());
            }
        } catch (Exception e) {
            reply = new Reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        send(exchange, reply);
    }

    static void send(HttpExchange exchange, Reply reply) throws IOException {
        if (reply.type != null)
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body == null || reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body != null && reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        for (int count; (count = in.read(buffer)) > 0; )
            out.write(buffer, 0, count);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                else if (!pair.isEmpty())
                    query.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        return query;
    }

    private static ObjectNode obj(byte[] body) throws IOException {
        JsonNode node = body.length == 0 ? null : MAPPER.readTree(body);
        return node instanceof ObjectNode ? (ObjectNode) node : MAPPER.createObjectNode();
    }

    /** Text of the first field whose name contains every given part (case-insensitive), or null. */
    private static String field(ObjectNode object, String... parts) {
        for (Iterator<Map.Entry<String, JsonNode>> fields = object.fields(); fields.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = fields.next();
            String name = entry.getKey().toLowerCase();
            boolean all = true;
            for (String part : parts)
                all &= name.contains(part);
            if (all && !entry.getValue().isNull())
                return entry.getValue().asText();
        }
        return null;
    }

    // ---- routing ----

    private Reply route(String method, List<String> parts, Map<String, String> query, byte[] body, Headers headers) throws IOException {
        String path = String.join("/", parts);
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        boolean put = method.equals("PUT");
        if (path.equalsIgnoreCase("access") && post)
            return login(obj(body));
        if (parts.size() == 3 && path.startsWith("ServerInstances/User/") && get)
            return users.containsKey(parts.get(2).toLowerCase()) ? json(MAPPER.createObjectNode().put("Url", getUrl())) : status(404);
        if (parts.size() == 2 && parts.get(0).equals("Access") && post)
            return passwordReset(parts.get(1), obj(body));

        User user = tokens.get(headers.getFirst("Authorization"));
        if (user == null)
            return status(401);
        if (path.equalsIgnoreCase("access") && put)
            return changePassword(user, obj(body));
        if (path.equals("Dictionary") && get) {
            ObjectNode dictionary = MAPPER.createObjectNode();
            for (String name : DICTIONARY)
                dictionary.set(name.equals("DictionaryDoctorPreferences") ? "DoctorPreferences" : name, MAPPER.valueToTree(list(name)));
            return json(dictionary);
        }
        if (path.equals("PatientExamTypeSettings") && get) {
            ObjectNode patient = find("Patients", query.get("PatientId"));
            return patient != null && patient.hasNonNull("PatientExamTypeSettings") ? json(patient.get("PatientExamTypeSettings")) : status(404);
        }
        if (path.matches("Statistics/Patient/\\d+") && get) {
            int all = 0;
            int described = 0;
            ObjectNode statistics = MAPPER.createObjectNode();
            Map<JsonNode, Integer> events = new LinkedHashMap<>();
            Map<JsonNode, Integer> moods = new LinkedHashMap<>();
            for (ObjectNode reading : list("Readings"))
                if (reading.path("PatientId").asText().equals(parts.get(2))) {
                    all++;
                    if (reading.path("IsDescribed").asBoolean())
                        described++;
                    for (JsonNode eventReport : select("ReadingEventReport", new HashMap<String, String>(), "ReadingId", reading.path("Id").asText())) {
                        for (String hr : new String[]{"Max", "Avg", "Min"})
                            if (eventReport.hasNonNull(hr + "HR"))
                                statistics.withArray("List" + hr + "HR").addObject().put("ReadingId", reading.path("Id").asInt()).put("Value", eventReport.get(hr + "HR").asInt());
                        for (JsonNode item : eventReport.path("ReadingEventReportItems"))
                            events.merge(item.path("Key"), item.path("Count").asInt(), Integer::sum);
                    }
                }
            for (ObjectNode wellbeing : list("Wellbeing"))
                if (wellbeing.path("PatientId").asText().equals(parts.get(2)) && wellbeing.hasNonNull("MoodId"))
                    moods.merge(wellbeing.get("MoodId"), 1, Integer::sum);
            ObjectNode report = statistics.putObject("ReadingEventReport");
            report.put("EventsCount", shares(events, "Key", report.putArray("ReadingEventReportItems")));
            shares(moods, "Mood", statistics.putArray("Mood"));
            return json(statistics.put("PatientId", Integer.parseInt(parts.get(2))).put("ReadingCount", all)
                    .put("ReadingDescribedCount", described).put("ReadingInescribedCount", all - described));
        }
        if (path.matches("Statistics/ReadingEvent/Reading/\\d+") && get) {
            ArrayNode reports = select("ReadingEventReport", new HashMap<String, String>(), "ReadingId", parts.get(3));
            return reports.size() > 0 ? json(reports.get(0)) : status(404);
        }
        if (path.matches("HR/Patient/\\d+/Statistics") && get)
            return json(select("HeartRateStatistic", new HashMap<String, String>(), "PatientId", parts.get(2)));
        if (path.matches("HR/Patient/\\d+/Day") && get) {
            ArrayNode day = MAPPER.createArrayNode();
            String from = query.getOrDefault("startDate", "");
            String to = query.getOrDefault("endDate", "") + "\uffff";
            for (JsonNode row : select("HeartRate", new HashMap<String, String>(), "PatientId", parts.get(2))) {
                String date = row.path("CreatedDate").asText();
                if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0)
                    day.add(row);
            }
            return json(MAPPER.createObjectNode().set("HeartRateList", day));
        }
        if (path.matches("Doctor/Patient/\\d+") && get) {
            Set<String> ids = new HashSet<>();
            ObjectNode patient = find("Patients", parts.get(2));
            if (patient != null)
                for (JsonNode map : patient.path("DoctorPatientMaps"))
                    ids.add(map.path("DoctorId").asText());
            ArrayNode doctors = MAPPER.createArrayNode();
            for (ObjectNode doctor : list("Doctor"))
                if (ids.contains(doctor.path("Id").asText()))
                    doctors.add(doctor);
            return json(doctors);
        }
        if ((path.equals("ExamFile/SAS/Upload") || path.equals("Dermatology/SAS/Upload")) && post) {
            ObjectNode exam = add("ExamFile", obj(body));
            exam.put("IsUploaded", false);
            return json(MAPPER.createObjectNode().<ObjectNode>set("ExamWithFile", exam).put("SasToken", sas(exam)));
        }
        if (path.matches("ExamFile/SAS/UploadFinished/\\d+") && put) {
            ObjectNode exam = find("ExamFile", parts.get(3));
            if (exam == null)
                return status(404);
            byte[] data = blobs.get(blobPath(exam));
            if (data == null)
                return status(409);
            exam.put("IsUploaded", true).put("FileSize", data.length).put("LastUpdateDate", now());
            return json(exam);
        }
        if ((path.equals("ExamFile/SAS/Download") || path.equals("ExamFile/SAS/Reupload")) && post) {
            ObjectNode exam = find("ExamFile", field(obj(body), "examfileid"));
            return exam == null ? status(404) : text(sas(exam));
        }
        if (path.matches("Dermatology/Patient/\\d+") && get) {
            query.put("ExamTypeId", "6");
            return json(select("ExamFile", query, "PatientId", parts.get(2)));
        }
        if (path.matches("ExamFile/\\d+") && get && query.containsKey("currentPackage")) {
            ObjectNode exam = find("ExamFile", parts.get(1));
            byte[] data = exam == null ? null : blobs.get(blobPath(exam));
            if (data == null)
                return status(404);
            return json(exam.deepCopy().put("Data", data).put("currentPackage", 1).put("allPackage", 1));
        }
        if (path.equals("Readings/SAS") && post) {
            ObjectNode reading = obj(body);
            ObjectNode exam = reading.get("ExamFile") instanceof ObjectNode ? (ObjectNode) reading.get("ExamFile") : MAPPER.createObjectNode();
            if (exam.path("PatientId").asInt() == 0)
                exam.put("PatientId", reading.path("PatientId").asInt());
            add("ExamFile", exam).put("IsUploaded", false);
            reading.set("ExamFile", exam);
            return json(MAPPER.createObjectNode().<ObjectNode>set("ReadingExam", addReading(reading)).put("SasToken", sas(exam)));
        }
        if (path.equals("Readings") && post)
            return json(addReading(obj(body)));
        if (path.matches("PdfReport/(Reading|FullEcgCurveStream)/\\d+") && (get || post))
            return pdf(parts.get(2));
        if ((path.equals("PdfReport/FullCTGExam") || path.equals("PdfReport/FullDermoExam")) && post)
            return pdf(field(obj(body), "examid"));
        return generic(method, parts, query, body);
    }

    private Reply generic(String method, List<String> parts, Map<String, String> query, byte[] body) throws IOException {
        String res = parts.isEmpty() ? "" : parts.get(0);
        if (resource(res) == null)
            return status(404);
        if (parts.size() == 1 && method.equals("GET"))
            return json(select(res, query, null, null));
        if (parts.size() == 1 && method.equals("POST"))
            return json(add(res, obj(body)));
        if (parts.size() <= 2 && method.equals("PUT")) {
            ObjectNode in = obj(body);
            ObjectNode row = find(res, parts.size() == 2 ? parts.get(1) : in.path(idProp(res)).asText());
            if (row == null)
                return status(404);
            JsonNode id = row.get(idProp(res));
            row.setAll(in);
            row.set(idProp(res), id);
            if (dated(res))
                row.put("LastUpdateDate", now());
            return json(row);
        }
        if (parts.size() == 2 && method.equals("GET")) {
            ObjectNode row = find(res, parts.get(1));
            return row == null ? status(404) : json(row);
        }
        if (parts.size() == 2 && method.equals("DELETE"))
            return list(res).remove(find(res, parts.get(1))) ? status(200) : status(404);
        if (parts.size() == 3 && (parts.get(1).equals("Patient") || parts.get(1).equals("Doctor")) && method.equals("GET"))
            return json(select(res, query, parts.get(1) + "Id", parts.get(2)));
        return status(404);
    }

    /**
     * Rows of a resource matching the query, newest LastUpdateDate first. A parameter ending in
     * LastUpdateDate (or dateTime) is a Base64 date: rows modified at or after it; another parameter
     * ending in Date keeps rows whose same-named field is at or after it; any other parameter must
     * equal the row's same-named field (case-insensitive name; ignored when the row has no such field).
     */
    private ArrayNode select(String res, Map<String, String> query, String key, String value) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode row : list(res)) {
            boolean ok = key == null || row.path(key).asText().equals(value);
            for (Map.Entry<String, String> parameter : query.entrySet()) {
                String name = parameter.getKey().toLowerCase();
                String wanted = parameter.getValue();
                if (!ok || wanted.isEmpty())
                    continue;
                if (name.endsWith("lastupdatedate") || name.equals("datetime")) {
                    ok = row.path("LastUpdateDate").asText().compareTo(date(wanted)) >= 0;
                    continue;
                }
                String field = name.equals("examtypes") ? "ExamTypeId" : null;
                for (Iterator<String> fieldNames = row.fieldNames(); field == null && fieldNames.hasNext(); ) {
                    String fieldName = fieldNames.next();
                    if (fieldName.equalsIgnoreCase(name))
                        field = fieldName;
                }
                if (field == null || row.get(field).isNull())
                    continue;
                String rowValue = row.get(field).asText();
                ok = name.endsWith("date") ? rowValue.compareTo(date(wanted)) >= 0 : rowValue.equals(wanted);
            }
            if (ok)
                out.add(row);
        }
        final String idp = idProp(res);
        out.sort((first, second) -> {
            int byDate = second.path("LastUpdateDate").asText().compareTo(first.path("LastUpdateDate").asText());
            return byDate != 0 ? byDate : Long.compare(second.path(idp).asLong(), first.path(idp).asLong());
        });
        return MAPPER.valueToTree(out);
    }

    /** A date query value: Base64 of the date text as the app sends it, or the plain text. */
    private static String date(String value) {
        try {
            String decoded = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
            if (decoded.matches("\\d{4}-\\d{2}-\\d{2}.*"))
                return decoded;
        } catch (IllegalArgumentException ignored) {
        }
        return value;
    }

    /** Adds a row {key: value, Count, PercentageTermsOfTotal} per counted value to the list; returns the total count. */
    private static int shares(Map<JsonNode, Integer> counts, String key, ArrayNode list) {
        int total = 0;
        for (int count : counts.values())
            total += count;
        for (Map.Entry<JsonNode, Integer> entry : counts.entrySet())
            list.addObject().put("Count", entry.getValue()).put("PercentageTermsOfTotal", 100.0 * entry.getValue() / total).set(key, entry.getKey());
        return total;
    }

    private ObjectNode addReading(ObjectNode reading) {
        add("Readings", reading);
        if (reading.path("ReadingRootId").asInt() == 0)
            reading.put("ReadingRootId", reading.get("Id").asInt());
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
        for (ObjectNode row : list("PdfReport"))
            if (row.path("ReadingId").asText().equals(readingId) && row.hasNonNull("Data"))
                return new Reply(200, Base64.getDecoder().decode(row.get("Data").asText()), "application/pdf");
        return status(404);
    }

    // ---- access ----

    private Reply login(ObjectNode body) throws IOException {
        String login = field(body, "user");
        if (login == null)
            login = field(body, "login");
        User user = login == null ? null : users.get(login.toLowerCase());
        if (user == null || !user.passwordHash.equals(field(body, "password")))
            return json(MAPPER.createObjectNode().put("IsLoggedIn", false).put("Error", "Invalid user name or password"));
        return json(accessResponse(user));
    }

    private ObjectNode accessResponse(User user) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, user);
        ObjectNode response = MAPPER.createObjectNode().put("IsLoggedIn", true).put("Role", "Patient").put("Id", user.patientId)
                .put("Token", token).put("Expired", user.passwordExpired).put("ChangePassword", user.passwordExpired);
        if (user.passwordExpired)
            response.put("ExpiryReason", "First login");
        return response;
    }

    private Reply changePassword(User user, ObjectNode body) throws IOException {
        String newHash = field(body, "new", "password");
        if (newHash == null || !user.passwordHash.equals(field(body, "old", "password")))
            return json(MAPPER.createObjectNode().put("IsLoggedIn", false).put("Error", "Invalid password"));
        user.passwordHash = newHash;
        user.passwordExpired = false;
        return json(accessResponse(user));
    }

    private Reply passwordReset(String step, ObjectNode body) throws IOException {
        if (step.equals("PatPasswordReset") || step.equals("DocPasswordReset")) {
            for (JsonNode value : body) {
                User user = users.get(value.asText().toLowerCase());
                if (user != null) {
                    resetCodes.put(String.format("%06d", random.nextInt(1000000)), user);
                    return status(200);
                }
            }
            return status(404);
        }
        if (!step.equals("PassResetNextStep"))
            return status(404);
        User user = resetCodes.get(field(body, "token"));
        if (user == null)
            return status(400);
        String newHash = field(body, "password");
        if (newHash == null)
            return json(body);
        user.passwordHash = newHash;
        resetCodes.values().remove(user);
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
