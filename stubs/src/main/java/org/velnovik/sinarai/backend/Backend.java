/*
 * Stand-in for the app's backend, the server behind Repository.HOST, which can't be had here.
 * A small working replacement on the JDK's own HTTP server: POST /api/v1 (a form field "data"
 * holding JSON, or multipart with a "data" part and a file part "profile" or "link"), told apart by
 * "operator"; every reply is HTTP 200 with {error, message, ...}. It keeps its state in memory and
 * computes every reply from the request and that state. Uploaded files are served back under
 * /includes/uploads/. The catalogue and the states come from data files beside it (backend/*.json).
 * /pay/<request> is a billing stand-in: it always answers unpaid.
 * Records another app of the family would author (a Robin's prescriptions, programs, surveys,
 * inbox notices and chat replies) are entered through the seed methods.
 * Run alone: java ... org.velnovik.sinarai.backend.Backend [port]
 */
package org.velnovik.sinarai.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * An HTTP server on the loopback address routes each request in handle by path, and api turns a
 * form or multipart POST into a JSON object plus at most one uploaded file before operate
 * dispatches on "operator" while holding this object's lock. The seed methods are synchronized on
 * the same object, so they never interleave with a request. One counter, nextId, numbers records,
 * uploaded file names and seeded program items alike. Login takes two calls: one with
 * "nationalcode" stores a code from issueCode, and a later call with that ID and "password" checks
 * the code and removes it, so each code works once.
 */
public class Backend {

    /** Success codes as the app reads them: 100 done, 101 code needed, 102 new user, 201 end of list. */
    static final int OK = 100, NEEDS_CODE = 101, NEW_USER = 102, END = 201, FAILED = 400;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;
    private int nextId = 1;
    private String lastUserId;

    /** The stored records, each as the JSON the app reads. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<JsonObject> requests = new ArrayList<>();
    public final List<JsonObject> documents = new ArrayList<>();
    public final List<JsonObject> prescriptions = new ArrayList<>();
    public final List<JsonObject> programs = new ArrayList<>();
    public final List<JsonObject> surveys = new ArrayList<>();
    public final Map<String, JsonObject> answers = new HashMap<>();
    public final List<JsonObject> notifications = new ArrayList<>();
    public final List<JsonObject> messages = new ArrayList<>();
    public final List<JsonObject> activities = new ArrayList<>();
    public final JsonObject catalogue = load("backend/catalogue.json");
    public final JsonObject states = load("backend/states.json");

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in listening at " + backend.url());
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The verification code issued to a user, as a person would read it from the server's log. */
    public synchronized String verificationCode(String userId) {
        return codes.get(userId);
    }

    // ---------------------------------------------------------------- seeding (back-office records)

    public synchronized JsonObject seedPrescription(String manaId, String summary, String text, String file) {
        JsonObject p = record();
        p.addProperty("manaID", manaId);
        p.addProperty("summary", summary);
        p.addProperty("prescription", text);
        p.add("rabin", robinOf(manaId));
        p.add("doc", staff("doctors", manaId));
        p.addProperty("chtimestamp", "");
        p.add("more", link(file));
        p.addProperty("image", "");
        prescriptions.add(p);
        return p;
    }

    public synchronized JsonObject seedProgram(String manaId, String name, String message, int status) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", String.valueOf(nextId++));
        item.addProperty("name", name);
        return addProgram(manaId, item, message, status);
    }

    /** A survey for every user: question text and its options (key to label). */
    public synchronized JsonObject seedSurvey(String text, Map<String, String> options) {
        JsonObject s = record();
        s.addProperty("userID", "");
        s.addProperty("comment", text);
        s.addProperty("status", "1");
        s.addProperty("kind", "1");
        JsonObject more = new JsonObject();
        more.add("ques", gson.toJsonTree(options));
        s.add("more", more);
        surveys.add(s);
        return s;
    }

    public synchronized JsonObject seedNotification(String userId, String body) {
        JsonObject n = record();
        n.addProperty("userID", userId);
        n.addProperty("mainkind", "1");
        n.addProperty("body", body);
        n.addProperty("timestamp2", System.currentTimeMillis() / 1000);
        notifications.add(n);
        return n;
    }

    /** A chat reply from the user's Robin. */
    public synchronized JsonObject seedReply(String manaId, String text) {
        return addMessage(manaId, robinOf(manaId).get("ID").getAsString(), text, null);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/includes/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring(1));
                }
                send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (path.startsWith("/pay/")) {
                send(exchange, 200, "text/html; charset=utf-8", payPage(path.substring(5)));
            } else if (path.startsWith("/api/v1") && "POST".equals(exchange.getRequestMethod())) {
                JsonObject reply = api(exchange.getRequestHeaders().getFirst("Content-Type"), body,
                        exchange.getRequestHeaders().getFirst("Host"));
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 200, "application/json", gson.toJson(reply(FAILED, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Decodes the form field "data" or the multipart parts, then runs the operator. */
    JsonObject api(String contentType, byte[] body, String host) {
        JsonObject data;
        String fileName = null;
        byte[] file = null;
        if (contentType != null && contentType.startsWith("multipart/")) {
            Map<String, Part> parts = multipart(contentType, body);
            data = JsonParser.parseString(new String(parts.get("data").data, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Part part : parts.values()) {
                if (part.fileName != null) {
                    fileName = part.fileName;
                    file = part.data;
                }
            }
        } else {
            String form = new String(body, StandardCharsets.UTF_8);
            String json = "{}";
            for (String pair : form.split("&")) {
                if (pair.startsWith("data=")) {
                    json = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
            data = JsonParser.parseString(json).getAsJsonObject();
        }
        synchronized (this) {
            return operate(data, fileName, file, "http://" + host);
        }
    }

    private static final class Part {
        String fileName;
        byte[] data;
    }

    private static Map<String, Part> multipart(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headerStart = start + mark.length + 2;
            int next = indexOf(body, mark, headerStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Part part = new Part();
            part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            part.fileName = attribute(headers, "filename");
            parts.put(name, part);
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- operators

    private JsonObject operate(JsonObject data, String fileName, byte[] file, String host) {
        String operator = text(data, "operator");
        String me = text(data, "userID");
        if (me.isEmpty()) me = text(data, "manaID");
        if (me.isEmpty()) me = text(data, "ID");
        if (!me.isEmpty() && users.containsKey(me)) {
            lastUserId = me;
        } else if (lastUserId != null) {
            // Calls made before the app knows its user (the background sync) carry no IDs: they
            // belong to the user who last called with them.
            me = lastUserId;
        }
        String owner = text(data, "manaID").isEmpty() ? me : text(data, "manaID");
        switch (operator) {
            case "login": return login(data);
            case "profile": return profile(data, fileName, file);
            case "delimg": return setMore(data, "profile", null);
            case "adddoc": return setMore(data, "doc", save(fileName, file));
            case "deldoc": return setMore(data, "doc", null);
            case "statecity": return reply(OK, "", states);
            case "dashboard": return dashboard(owner);
            case "requests": return packages(owner, false);
            case "requestshomecare": return packages(owner, true);
            case "deleterequest":
            case "deleterequesthomecare":
                requests.removeIf(r -> text(r, "ID").equals(text(data, "ID")) && text(r, "userID").equals(owner));
                return reply(OK, "");
            case "sickness": return reply(OK, "", catalogue);
            case "addrequest": return addRequest(owner, data, host);
            case "information": return list(documents, "userID", owner);
            case "addinformation": {
                JsonObject d = record();
                d.addProperty("userID", owner);
                d.addProperty("datainfo", text(data, "message"));
                d.addProperty("chtimestamp", "");
                d.addProperty("status", 0);
                d.add("more", link(save(fileName, file)));
                documents.add(d);
                return reply(OK, "مدرک ثبت شد");
            }
            case "prescription": return list(prescriptions, "manaID", owner);
            case "addprescription": {
                String text = text(data, "prescription").isEmpty() ? text(data, "summary") : text(data, "prescription");
                seedPrescription(owner, text, text, save(fileName, file));
                return reply(OK, "نسخه ثبت شد");
            }
            case "callbackprescription":
                for (JsonObject p : prescriptions) {
                    if (text(p, "ID").equals(text(data, "ID"))) {
                        p.addProperty("prescription", text(data, "prescription"));
                        p.addProperty("chtimestamp", now());
                    }
                }
                return reply(OK, "");
            case "schedule": return schedule(owner);
            case "addschedule": {
                JsonObject item = new JsonObject();
                item.addProperty("ID", text(data, "itemID"));
                item.addProperty("name", text(data, "itemID"));
                addProgram(owner, item, text(data, "message"), 0);
                return reply(OK, "برنامه ثبت شد");
            }
            case "comment": return comments(me);
            case "addcomment": return addComment(me, data);
            case "deletecomment":
                answers.remove(me + "/" + text(data, "ID"));
                return reply(OK, "");
            case "notification": return list(notifications, "userID", me);
            case "ticket":
            case "tickettoplevel": return chat(owner, Long.MAX_VALUE, 10);
            case "beforeticket":
            case "beforetickettoplevel": return chat(owner, Long.parseLong(text(data, "minID")), 20);
            case "addticket":
            case "addtickettoplevel": {
                JsonObject links = null;
                String saved = save(fileName, file);
                if (saved != null) {
                    links = new JsonObject();
                    links.addProperty("file", saved);
                    links.add("fileinfo", data.has("fileinfo") ? data.get("fileinfo") : JsonNull.INSTANCE);
                }
                JsonObject message = addMessage(owner, me, text(data, "messge"), links);
                JsonObject reply = reply(OK, "");
                reply.add("ID", message.get("ID"));
                return reply;
            }
            case "deleteMessage":
                for (String id : text(data, "IDs").split(",")) {
                    messages.removeIf(m -> text(m, "ID").equals(id.trim()));
                }
                return reply(OK, "");
            case "dayactivity": {
                JsonObject a = new JsonObject();
                a.addProperty("userID", owner);
                long seconds = Long.parseLong(text(data, "timestamp"));
                a.addProperty("times", new SimpleDateFormat("MM/dd HH:mm", Locale.US).format(new Date(seconds * 1000)));
                a.addProperty("timestamp", seconds);
                a.addProperty("step", number(data, "step"));
                a.addProperty("beats", number(data, "beats"));
                a.addProperty("calories", number(data, "calories"));
                a.addProperty("distance", number(data, "distance"));
                a.addProperty("more", text(data, "more"));
                activities.add(a);
                return reply(OK, "");
            }
            default: return reply(FAILED, "unknown operator " + operator);
        }
    }

    private JsonObject login(JsonObject data) {
        if (data.has("password")) {
            String id = text(data, "ID");
            String code = codes.get(id);
            if (code == null || !code.equals(text(data, "password"))) {
                return reply(FAILED, "کد تایید نادرست است");
            }
            codes.remove(id);
            return reply(OK, "", users.get(id));
        }
        String nationalCode = text(data, "nationalcode");
        for (JsonObject user : users.values()) {
            if (text(user, "nationalcode").equals(nationalCode)) {
                issueCode(text(user, "ID"));
                return reply(NEEDS_CODE, "کد تایید ارسال شد", user);
            }
        }
        JsonObject user = newUser(nationalCode);
        return reply(NEW_USER, "", user);
    }

    private JsonObject profile(JsonObject data, String fileName, byte[] file) {
        JsonObject user = users.get(text(data, "ID"));
        if (user == null) return reply(FAILED, "کاربر پیدا نشد");
        if (file != null) return setMore(data, "profile", save(fileName, file));
        for (String key : new String[]{"name", "family", "phone", "mobile", "mail", "postalcode", "doctorCode", "nationalcode"}) {
            if (data.has(key)) user.addProperty(key, text(data, key));
        }
        if (data.has("sex")) user.addProperty("sex", number(data, "sex"));
        if ("1".equals(text(data, "first"))) {
            issueCode(text(user, "ID"));
            return reply(OK, "کد تایید ارسال شد");
        }
        JsonObject address = user.getAsJsonObject("address");
        address.addProperty("stateID", text(data, "stateID"));
        address.addProperty("cityID", text(data, "cityID"));
        address.addProperty("address", text(data, "address"));
        if (data.has("more")) {
            JsonObject more = JsonParser.parseString(text(data, "more")).getAsJsonObject();
            JsonObject stored = user.getAsJsonObject("more");
            for (String key : more.keySet()) {
                if (!more.get(key).isJsonNull()) stored.add(key, more.get(key));
            }
        }
        user.addProperty("lasttimestamp", now());
        return reply(OK, "اطلاعات ذخیره شد", user);
    }

    private JsonObject setMore(JsonObject data, String key, String path) {
        JsonObject user = users.get(text(data, "ID"));
        if (user == null) return reply(FAILED, "کاربر پیدا نشد");
        JsonObject more = user.getAsJsonObject("more");
        if (path == null) more.add(key, JsonNull.INSTANCE);
        else more.addProperty(key, path.substring("includes/uploads/".length()));
        return path == null ? reply(OK, "") : reply(OK, "", user);
    }

    private JsonObject dashboard(String owner) {
        JsonObject dashboard = new JsonObject();
        dashboard.add("prescription", perMonth(prescriptions, "manaID", owner));
        dashboard.add("schedule", perMonth(programs, "userID", owner));
        int active = 0;
        for (JsonObject r : requests) if (isActive(r)) active++;
        dashboard.addProperty("loginallhours", 0);
        dashboard.addProperty("logintodaymins", 0);
        dashboard.addProperty("manaall", users.size());
        dashboard.addProperty("manaactive", active);
        JsonObject request = activeRequest(owner, null);
        JsonObject reply = reply(OK, "", dashboard);
        if (request != null) {
            JsonObject demand = demandOf(text(request.getAsJsonObject("package"), "sicknessID"));
            dashboard.addProperty("suportphone", demand == null ? "" : text(demand, "advisor"));
            JsonObject pack = new JsonObject();
            JsonObject neo = request.getAsJsonObject("package");
            pack.add("ID", neo.get("ID"));
            pack.add("name", neo.get("name"));
            pack.add("items", neo.get("items"));
            pack.add("kind", neo.get("kind"));
            JsonObject summary = new JsonObject();
            for (String key : new String[]{"ID", "userID", "details", "message", "status", "reason", "parentID", "timestamp"}) {
                summary.add(key, request.get(key));
            }
            summary.add("package", pack);
            summary.addProperty("timestampend", text(request, "timestampend"));
            reply.add("package", summary);
        }
        JsonArray dayact = new JsonArray();
        for (JsonObject a : activities) if (text(a, "userID").equals(owner)) dayact.add(a);
        JsonObject activity = new JsonObject();
        activity.add("dayact", dayact);
        reply.add("activity", activity);
        return reply;
    }

    private JsonObject packages(String owner, boolean homecare) {
        JsonArray all = new JsonArray();
        for (JsonObject r : requests) {
            if (text(r, "userID").equals(owner) && isHomecare(r) == homecare) all.add(r);
        }
        JsonObject list = new JsonObject();
        JsonObject active = activeRequest(owner, homecare);
        list.add("active", active == null ? JsonNull.INSTANCE : active);
        list.add("all", all);
        return reply(OK, "", list);
    }

    private JsonObject addRequest(String owner, JsonObject data, String host) {
        JsonObject pack = packageOf(text(data, "packageID"));
        if (pack == null) return reply(FAILED, "بسته پیدا نشد");
        JsonObject demand = demandOf(text(pack, "sicknessID"));
        JsonObject r = record();
        r.addProperty("userID", owner);
        r.addProperty("name", text(pack, "name"));
        r.addProperty("message", text(pack, "message"));
        r.addProperty("status", "در انتظار پرداخت");
        r.addProperty("reason", "");
        r.addProperty("des", text(data, "des"));
        r.add("price", pack.get("price"));
        r.add("period", pack.get("period"));
        r.add("vip", pack.get("vip"));
        r.addProperty("image", text(pack, "img"));
        JsonObject details = new JsonObject();
        details.addProperty("sick", demand == null ? "" : text(demand, "name"));
        details.addProperty("subsick", "");
        r.add("details", details);
        JsonObject parent = new JsonObject();
        parent.add("rabin", robinOf(owner));
        parent.add("doctor", staff("doctors", owner));
        r.add("parentID", parent);
        r.addProperty("more", 0);
        r.add("remain", pack.get("numbric"));
        r.addProperty("timestampend", "");
        r.add("package", pack);
        r.addProperty("paid", false);
        requests.add(r);
        return reply(OK, "", new com.google.gson.JsonPrimitive(host + "/pay/" + text(r, "ID")));
    }

    /** The billing stand-in's payment page: it never takes a payment, so it sends the app back unpaid. */
    private byte[] payPage(String requestId) {
        String back = "intent:#Intent;action=org.velnovik.sinarai.mana.PACKAGE_PURCHASE_RESULT;i.status=0;end";
        return ("<html><body dir=\"rtl\"><p>درگاه پرداخت در دسترس نیست؛ درخواست " + requestId
                + " پرداخت نشد.</p><a href=\"" + back + "\">بازگشت به برنامه</a></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject schedule(String owner) {
        JsonArray active = new JsonArray(), all = new JsonArray();
        for (JsonObject p : programs) {
            if (!text(p, "userID").equals(owner)) continue;
            all.add(p);
            if (number(p, "status") == 0) active.add(p);
        }
        JsonObject list = new JsonObject();
        list.add("active", active);
        list.add("all", all);
        return reply(OK, "", list);
    }

    private JsonObject addProgram(String manaId, JsonObject item, String message, int status) {
        JsonObject p = record();
        p.addProperty("userID", manaId);
        p.addProperty("personalID", robinOf(manaId).get("ID").getAsString());
        p.add("itemID", item.get("ID"));
        p.addProperty("status", status);
        p.addProperty("message", message);
        p.addProperty("report", "");
        p.addProperty("chtimestamp", "");
        p.add("item", item);
        programs.add(p);
        return p;
    }

    private JsonObject comments(String me) {
        JsonArray list = new JsonArray();
        for (JsonObject s : surveys) {
            JsonObject copy = s.deepCopy();
            JsonObject answer = answers.get(me + "/" + text(s, "ID"));
            copy.add("ans", answer == null ? JsonNull.INSTANCE : answer);
            list.add(copy);
        }
        return reply(OK, "", list);
    }

    private JsonObject addComment(String me, JsonObject data) {
        String surveyId = text(data, "commentID");
        JsonObject answer = new JsonObject();
        answer.addProperty("comment", text(data, "comment"));
        answer.addProperty("status", "1");
        answer.addProperty("rate", number(data, "rate"));
        String more = text(data, "more");
        answer.add("more", more.isEmpty() || more.equals("null") ? JsonNull.INSTANCE : JsonParser.parseString(more));
        if (surveyId.isEmpty()) {
            // A free comment to the Robin, kept with the user's other answers.
            surveyId = "free-" + nextId++;
        } else if (surveys.stream().noneMatch(s -> text(s, "ID").equals(text(data, "commentID")))) {
            return reply(FAILED, "نظرسنجی پیدا نشد");
        }
        answers.put(me + "/" + surveyId, answer);
        return reply(OK, "نظر شما ثبت شد");
    }

    private JsonObject chat(String owner, long before, int page) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : messages) {
            if (text(m, "userID").equals(owner) && m.get("ID").getAsLong() < before) found.add(m);
        }
        found.sort((a, b) -> Long.compare(b.get("ID").getAsLong(), a.get("ID").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject m : found.subList(0, Math.min(page, found.size()))) list.add(m);
        return reply(before != Long.MAX_VALUE && list.size() == 0 ? END : OK, "", list);
    }

    private JsonObject addMessage(String manaId, String sender, String text, JsonObject links) {
        JsonObject m = record();
        m.addProperty("ticketID", manaId);
        m.addProperty("messge", text);
        m.addProperty("userID", manaId);
        m.add("links", links == null ? JsonNull.INSTANCE : links);
        m.addProperty("sender", sender);
        messages.add(m);
        return m;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject newUser(String nationalCode) {
        JsonObject user = record();
        user.addProperty("adminID", "");
        user.addProperty("lasttimestamp", now());
        for (String key : new String[]{"name", "family", "phone", "mobile", "mail", "postalcode", "doctorCode"}) {
            user.addProperty(key, "");
        }
        user.addProperty("nationalcode", nationalCode);
        JsonObject address = new JsonObject();
        address.addProperty("cityID", "");
        address.addProperty("stateID", "");
        address.addProperty("address", "");
        user.add("address", address);
        user.addProperty("sex", 0);
        JsonObject more = new JsonObject();
        more.addProperty("weight", "");
        more.addProperty("long", "");
        more.addProperty("startSleepHour", 23);
        more.addProperty("startSleepMinute", 0);
        more.addProperty("endSleepHour", 7);
        more.addProperty("endSleepMinute", 0);
        user.add("more", more);
        users.put(text(user, "ID"), user);
        return user;
    }

    private void issueCode(String userId) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(userId, code);
        System.out.println("Backend stand-in: verification code for user " + userId + " is " + code);
    }

    /** A new record with the next ID and the current time, the fields every record shares. */
    private JsonObject record() {
        JsonObject r = new JsonObject();
        r.addProperty("ID", String.valueOf(nextId++));
        r.addProperty("timestamp", now());
        return r;
    }

    /** Saves an uploaded file and answers its path as the app builds URLs from it, or null. */
    private String save(String fileName, byte[] file) {
        if (file == null) return null;
        String name = nextId++ + "-" + URLDecoder.decode(fileName, StandardCharsets.UTF_8).replaceAll("[^\\w.-]", "_");
        files.put("includes/uploads/" + name, file);
        return "includes/uploads/" + name;
    }

    private static JsonObject link(String path) {
        JsonObject more = new JsonObject();
        more.addProperty("link", path);
        return more;
    }

    private JsonObject list(List<JsonObject> records, String key, String owner) {
        JsonArray list = new JsonArray();
        for (JsonObject r : records) if (text(r, key).equals(owner)) list.add(r);
        return reply(OK, "", list);
    }

    private JsonArray perMonth(List<JsonObject> records, String key, String owner) {
        float[] counts = new float[12];
        // The app names the bars with the Persian months, so they count the current Persian (solar hijri) year.
        Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        int year = calendar.get(Calendar.YEAR);
        for (JsonObject r : records) {
            if (!text(r, key).equals(owner)) continue;
            try {
                calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).parse(text(r, "timestamp")));
            } catch (java.text.ParseException e) {
                continue;
            }
            if (calendar.get(Calendar.YEAR) == year) counts[calendar.get(Calendar.MONTH)]++;
        }
        return gson.toJsonTree(counts).getAsJsonArray();
    }

    private boolean isActive(JsonObject request) {
        return request.has("paid") && request.get("paid").getAsBoolean();
    }

    private JsonObject activeRequest(String owner, Boolean homecare) {
        JsonObject active = null;
        for (JsonObject r : requests) {
            if (text(r, "userID").equals(owner) && isActive(r) && (homecare == null || homecare == isHomecare(r))) active = r;
        }
        return active;
    }

    private static boolean isHomecare(JsonObject request) {
        return number(request.getAsJsonObject("package"), "kind") == 2;
    }

    private JsonObject demandOf(String id) {
        return demandOf(catalogue.getAsJsonArray("sick"), id);
    }

    /** Categories nest under "items" to any depth. */
    private static JsonObject demandOf(JsonArray demands, String id) {
        for (JsonElement element : demands) {
            JsonObject demand = element.getAsJsonObject();
            if (text(demand, "ID").equals(id)) return demand;
            JsonObject found = demandOf(demand.getAsJsonArray("items"), id);
            if (found != null) return found;
        }
        return null;
    }

    private JsonObject packageOf(String id) {
        return packageOf(catalogue.getAsJsonArray("sick"), id);
    }

    private static JsonObject packageOf(JsonArray demands, String id) {
        for (JsonElement element : demands) {
            JsonObject demand = element.getAsJsonObject();
            for (JsonElement pack : demand.getAsJsonArray("pack")) {
                if (text(pack.getAsJsonObject(), "ID").equals(id)) return pack.getAsJsonObject();
            }
            JsonObject found = packageOf(demand.getAsJsonArray("items"), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The Robin (or doctor) who looks after a user, chosen from the staff in the catalogue file. */
    private JsonObject staff(String kind, String userId) {
        JsonArray staff = catalogue.getAsJsonArray(kind);
        return staff.get(Math.floorMod(userId.hashCode(), staff.size())).getAsJsonObject();
    }

    private JsonObject robinOf(String userId) {
        return staff("robins", userId);
    }

    private static JsonObject reply(int error, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject reply(int error, String message, JsonElement list) {
        JsonObject reply = reply(error, message);
        reply.add("list", list);
        return reply;
    }

    private static String text(JsonObject data, String key) {
        JsonElement value = data == null ? null : data.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static int number(JsonObject data, String key) {
        String value = text(data, key);
        return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date());
    }

    private static JsonObject load(String resource) {
        try (InputStream in = Backend.class.getClassLoader().getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
