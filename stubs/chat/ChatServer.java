/*
 * Stand-in for the live-chat service on loopback (plain JDK HttpServer + gson): the app key, the
 * Android channel and its departments' presence, anonymous visitors, conversations and their
 * messages and attachments (upload.ls, download.ls), articles and categories, push registrations,
 * and the visitor's push connection (/pconnect, HTTP long polling) with what the operator side does:
 * taking the chat (new, reopened, or waiting until an operator of its department is online), typing,
 * replying, ending it. State lives in memory, seeded from chat_seed.json. The SDK reaches it
 * through the "livechat_domain" and "wmsserver" system properties.
 */
package chat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ChatServer {
    final JsonObject app;
    final JsonObject form;
    final JsonArray departments;
    final JsonArray operators;
    final JsonArray categories;
    final JsonArray articles;
    final Map<String, JsonObject> visitors = new LinkedHashMap<>();
    final Map<String, JsonObject> conversations = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> messages = new HashMap<>();
    final Map<String, JsonObject> pushRegistrations = new HashMap<>();
    final List<String> transcriptMails = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, LinkedBlockingQueue<JsonObject>> outbox = new ConcurrentHashMap<>();
    private volatile boolean pushAvailable = true;
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpServer server;

    public ChatServer(String seedResource) throws Exception {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(ChatServer.class.getResourceAsStream(seedResource), StandardCharsets.UTF_8)).getAsJsonObject();
        app = seed.getAsJsonObject("app");
        form = seed.getAsJsonObject("form");
        departments = seed.getAsJsonArray("departments");
        operators = seed.getAsJsonArray("operators");
        categories = seed.getAsJsonArray("categories");
        articles = seed.getAsJsonArray("articles");
    }

    /** Starts on a free loopback port and points the SDK at it; returns the base URL. */
    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("livechat_domain", url);
        System.setProperty("wmsserver", url);
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int visitorsCount() {
        return visitors.size();
    }

    public synchronized List<JsonObject> messagesOf(String conversationId) {
        return new ArrayList<>(messages.getOrDefault(conversationId, new ArrayList<>()));
    }

    public synchronized JsonObject pushRegistration(String token) {
        return pushRegistrations.get(token);
    }

    public synchronized List<String> transcriptMails() {
        return new ArrayList<>(transcriptMails);
    }

    public synchronized void setDepartmentStatus(String id, String status) {
        for (JsonElement d : departments) {
            if (d.getAsJsonObject().get("id").getAsString().equals(id)) {
                d.getAsJsonObject().addProperty("status", status);
            }
        }
        for (JsonObject c : conversations.values()) {
            if (c.get("department_id").getAsString().equals(id) && c.get("status").getAsString().equals("waiting") && operatorFor(id) != null) {
                later(() -> operator(c, "accept", new JsonObject()));
            }
        }
    }

    public synchronized List<JsonObject> conversations() {
        return new ArrayList<>(conversations.values());
    }

    public synchronized JsonObject conversation(String id) {
        return conversations.get(id);
    }

    public synchronized int articleStat(String id, String stat) {
        for (JsonElement a : articles) {
            JsonObject stats = a.getAsJsonObject().getAsJsonObject("stats");
            if (a.getAsJsonObject().get("id").getAsString().equals(id) && stats.has(stat)) {
                return stats.get(stat).getAsInt();
            }
        }
        return 0;
    }

    public synchronized String conversationStatus(String id) {
        return conversations.get(id).get("status").getAsString();
    }

    String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            String method = ex.getRequestMethod();
            String prefix = "/visitor/v2/" + app.get("screenname").getAsString();
            if (path.equals("/pconnect")) {
                pconnect(ex, query, body);
            } else if (path.equals("/getappkeydetails.sdk")) {
                appKeyDetails(ex);
            } else if (path.equals("/" + app.get("screenname").getAsString() + "/visdataexport.ls") && !holdsChat(parse(body).get("chid"))) {
                send(ex, 404, error("no such chat"));
            } else if (path.equals("/" + app.get("screenname").getAsString() + "/visdataexport.ls")) {
                Map<String, String> form = parse(body);
                transcriptMails.add(form.get("toemail") + ":" + form.get("chid"));
                JsonObject reply = new JsonObject();
                reply.addProperty("objType", "mail");
                reply.addProperty("objString", "sent");
                JsonArray list = new JsonArray();
                list.add(reply);
                send(ex, 200, list);
            } else if (path.equals("/" + app.get("screenname").getAsString() + "/upload.ls")) {
                upload(ex, raw);
            } else if (path.equals("/" + app.get("screenname").getAsString() + "/download.ls")) {
                byte[] file = files.get(query.get("chid") + "/" + query.get("fName").replace(' ', '_'));
                if (file == null) {
                    send(ex, 404, error("no such file"));
                } else {
                    ex.sendResponseHeaders(200, file.length);
                    ex.getResponseBody().write(file);
                    ex.close();
                }
            } else if (path.startsWith(prefix + "/")) {
                visitorApi(ex, method, path.substring(prefix.length()), query, body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
            } else {
                send(ex, 404, error("no such path " + path));
            }
        } catch (Exception e) {
            send(ex, 500, error(String.valueOf(e)));
        }
    }

    private void appKeyDetails(HttpExchange ex) {
        JsonObject reply = new JsonObject();
        if (app.get("app_key").getAsString().equals(ex.getRequestHeaders().getFirst("x-appkey"))
                && app.get("access_key").getAsString().equals(ex.getRequestHeaders().getFirst("x-accesskey"))) {
            JsonObject details = new JsonObject();
            details.add("screenname", app.get("screenname"));
            details.add("embeduname", app.get("embeduname"));
            details.add("app_id", app.get("app_id"));
            reply.addProperty("objType", "appkeydetails");
            reply.add("objString", details);
        } else {
            reply.addProperty("objType", "error");
            reply.addProperty("objString", "invalid app key");
        }
        JsonArray list = new JsonArray();
        list.add(reply);
        send(ex, 200, list);
    }

    private synchronized void visitorApi(HttpExchange ex, String method, String path, Map<String, String> query, JsonObject body) {
        String[] parts = path.substring(1).split("/");
        if (path.equals("/visitors/anonymous")) {
            JsonObject visitor = new JsonObject();
            visitor.addProperty("anonymous_id", newId("$v"));
            visitor.addProperty("zldp", newId("zldp"));
            visitor.addProperty("insid", newId("ins"));
            visitors.put(visitor.get("anonymous_id").getAsString(), visitor);
            send(ex, 200, data(visitor));
        } else if (path.equals("/channels/android")) {
            JsonObject channel = new JsonObject();
            channel.add("enabled", app.get("enabled"));
            channel.add("min_version", app.get("min_version"));
            channel.addProperty("online", isOnline());
            channel.add("waiting_time", app.get("waiting_time"));
            channel.addProperty("server_time", System.currentTimeMillis());
            channel.add("departments", departments);
            channel.add("form", form);
            send(ex, 200, data(channel));
        } else if (parts[0].equals("apps") && parts.length == 3 && parts[2].equals("presence")) {
            JsonObject presence = new JsonObject();
            presence.add("departments", departments);
            send(ex, 200, data(presence));
        } else if (path.equals("/articles/categories")) {
            JsonArray list = new JsonArray();
            for (JsonElement c : categories) {
                JsonObject category = c.getAsJsonObject().deepCopy();
                category.addProperty("article_count", articlesOf(category.get("id").getAsString()).size());
                list.add(category);
            }
            send(ex, 200, data(list));
        } else if (path.equals("/articles")) {
            JsonArray found = articlesOf(query.get("category_id"));
            if (query.containsKey("query")) {
                found = new JsonArray();
                for (JsonElement a : articlesOf(null)) {
                    if (a.getAsJsonObject().get("title").getAsString().toLowerCase().contains(query.get("query").toLowerCase())) {
                        found.add(a);
                    }
                }
            }
            JsonObject reply = data(found);
            reply.addProperty("object", "list");
            send(ex, 200, reply);
        } else if (parts[0].equals("articles") && parts.length == 3 && parts[2].equals("vote")) {
            String action = body.get("action").getAsString();
            int type = action.equals("liked") ? 3 : action.equals("disliked") ? 4 : 0;
            for (JsonElement a : articles) {
                JsonObject article = a.getAsJsonObject();
                JsonObject stats = article.getAsJsonObject("stats");
                if (article.get("id").getAsString().equals(parts[1])) {
                    stats.addProperty(action, stats.has(action) ? stats.get(action).getAsInt() + 1 : 1);
                    if (type != 0) {
                        article.addProperty("rated_type", type);
                    }
                    type = article.has("rated_type") ? article.get("rated_type").getAsInt() : 0;
                }
            }
            JsonObject reply = new JsonObject();
            JsonArray types = new JsonArray();
            types.add(type);
            reply.add("type", types);
            reply.addProperty("id", "[\"" + parts[1] + "\"]");
            send(ex, 200, reply);
        } else if (parts[0].equals("articles") && parts.length == 2) {
            JsonArray found = new JsonArray();
            for (JsonElement a : articlesOf(null)) {
                if (a.getAsJsonObject().get("id").getAsString().equals(parts[1])) {
                    found.add(a);
                }
            }
            send(ex, found.size() == 0 ? 404 : 200, found.size() == 0 ? error("no article") : data(found.get(0)));
        } else if (parts[0].equals("conversations") && parts.length == 3 && conversationOf(parts[1]) != null) {
            JsonObject conversation = conversationOf(parts[1]);
            parts[1] = conversation.get("id").getAsString();
            if (parts[2].equals("messages") && method.equals("GET")) {
                JsonArray transcript = new JsonArray();
                for (JsonObject m : messages.getOrDefault(parts[1], new ArrayList<>())) {
                    JsonObject entry = m.deepCopy();
                    entry.add("id", m.has("client_message_id") && !m.get("client_message_id").isJsonNull() ? m.get("client_message_id") : m.get("time"));
                    entry.addProperty("type", 2);
                    transcript.add(entry);
                }
                send(ex, 200, data(transcript));
            } else if (parts[2].equals("messages")) {
                addMessage(conversation, visitorMessage(conversation, body));
                send(ex, 204, null);
                if (conversation.has("attender")) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("text", "Noted: " + body.get("text").getAsString());
                    operator(conversation, "typing", new JsonObject());
                    later(() -> operator(conversation, "message", reply));
                }
            } else if (parts[2].equals("feedback")) {
                conversation.add("rating", body.get("rating"));
                conversation.add("feedback", body.get("feedback"));
                send(ex, 200, data(conversation));
            } else if (parts[2].equals("join") || parts[2].equals("reopen")) {
                conversation.addProperty("status", "waiting");
                if (body.has("text")) {
                    addMessage(conversation, visitorMessage(conversation, body));
                }
                send(ex, 200, data(conversation));
                if (operatorFor(conversation.get("department_id").getAsString()) != null) {
                    later(() -> operator(conversation, "accept", new JsonObject()));
                }
            } else {
                send(ex, 404, error("no such action"));
            }
        } else if (parts[0].equals("visitors") && parts.length == 3) {
            int changed = 0;
            for (JsonObject conversation : conversations.values()) {
                if (conversation.get("visitor_id").getAsString().equals(parts[1]) && !conversation.get("status").getAsString().equals("ended")) {
                    conversation.addProperty("status", parts[2].equals("close") ? "ended" : "missed");
                    changed++;
                }
            }
            send(ex, changed == 0 ? 404 : 200, changed == 0 ? error("no open chat") : data(new JsonObject()));
        } else if (path.equals("/offlinemessages")) {
            body.addProperty("status", "missed");
            body.addProperty("id", newId("conv"));
            conversations.put(body.get("id").getAsString(), body);
            send(ex, 200, data(body));
        } else if (path.equals("/push/registrations")) {
            if (method.equals("DELETE")) {
                pushRegistrations.remove(body.get("registrationid").getAsString());
            } else {
                pushRegistrations.put(body.get("registrationid").getAsString(), body);
            }
            send(ex, 200, data(new JsonObject()));
        } else {
            send(ex, 404, error("no such path " + path));
        }
    }

    /** Whether a chat of this id (chat_id or rchatid) is held, for the transcript mail. */
    private synchronized boolean holdsChat(String chid) {
        JsonPrimitive id = new JsonPrimitive(String.valueOf(chid));
        return conversations.values().stream().anyMatch(c -> id.equals(c.get("chat_id")) || id.equals(c.get("rchatid")));
    }

    /** Takes a chat attachment (multipart form: chid, msgid, file1) and keeps it for download.ls. */
    private synchronized void upload(HttpExchange ex, byte[] raw) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<>();
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int start = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            int file = part.indexOf("filename=\"");
            if (start > 0 && name > 0) {
                form.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(start + 4, part.length() - 2));
            }
            if (start > 0 && file > 0) {
                form.put("filename", part.substring(file + 10, part.indexOf('"', file + 10)));
            }
        }
        JsonObject conversation = null;
        JsonPrimitive chid = new JsonPrimitive(form.getOrDefault("chid", ""));
        for (JsonObject c : conversations.values()) {
            if (chid.equals(c.get("chat_id")) || chid.equals(c.get("rchatid"))) {
                conversation = c;
            }
        }
        // the SDK's uploader reads the reply until the connection closes
        ex.getResponseHeaders().set("Connection", "close");
        if (conversation == null || !form.containsKey("file1")) {
            send(ex, 404, error("no such chat"));
            return;
        }
        files.put(form.get("chid") + "/" + form.get("filename"), form.get("file1").getBytes(StandardCharsets.ISO_8859_1));
        JsonObject message = new JsonObject();
        message.addProperty("text", form.get("filename"));
        message.addProperty("client_message_id", form.get("msgid"));
        addMessage(conversation, visitorMessage(conversation, message));
        send(ex, 200, data(message));
    }

    /** A conversation by its id, or the newest one of a visitor by the visitor id (the SDK's send path names it so). */
    private JsonObject conversationOf(String id) {
        JsonObject found = conversations.get(id);
        for (JsonObject conversation : conversations.values()) {
            if (found == null && conversation.has("visitor_id") && conversation.get("visitor_id").getAsString().equals(id) && !conversation.get("status").getAsString().equals("ended")) {
                found = conversation;
            }
        }
        return found;
    }

    JsonObject operatorFor(String departmentId) {
        for (JsonElement d : departments) {
            JsonObject department = d.getAsJsonObject();
            if (department.get("id").getAsString().equals(departmentId) && department.get("status").getAsString().equals("available")) {
                for (JsonElement o : operators) {
                    if (o.getAsJsonObject().get("department_id").getAsString().equals(departmentId)) {
                        return o.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private boolean isOnline() {
        for (JsonElement d : departments) {
            if (d.getAsJsonObject().get("status").getAsString().equals("available")) {
                return true;
            }
        }
        return false;
    }

    JsonObject startConversation(JsonObject body) {
        JsonObject conversation = new JsonObject();
        conversation.addProperty("id", newId("conv"));
        conversation.addProperty("chat_id", newId("chat"));
        conversation.addProperty("rchatid", newId("wms"));
        String visitorId = body.has("visitor_id") ? body.get("visitor_id").getAsString() : newId("v");
        conversation.addProperty("visitor_id", visitorId);
        conversation.add("question", body.get("question"));
        conversation.add("department_id", body.get("department_id"));
        conversation.add("visitor_name", body.get("visitor_name"));
        conversation.add("visitor_email", body.get("visitor_email"));
        conversation.add("visitor_phone", body.get("visitor_phone"));
        conversation.add("visitor_info", body.get("visitor_info"));
        conversation.addProperty("status", "waiting");
        conversations.put(conversation.get("id").getAsString(), conversation);
        messages.put(conversation.get("id").getAsString(), new ArrayList<>());
        addMessage(conversation, visitorMessage(conversation, body));
        return conversation;
    }

    /** Stops (false) or restarts (true) the push connection, as a network drop would. */
    public void setPushAvailable(boolean available) {
        pushAvailable = available;
    }

    private void pconnect(HttpExchange ex, Map<String, String> query, String body) throws Exception {
        String sid = query.get("sid");
        if (!pushAvailable) {
            send(ex, 503, error("unavailable"));
        } else if ("connect".equals(query.get("op"))) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            JsonArray events = new JsonArray();
            JsonObject msg = new JsonObject();
            if (request.has("sid") && sessions.containsKey(request.get("sid").getAsString())) {
                sid = request.get("sid").getAsString();
                events.add(event(-3, msg));
            } else {
                sid = newId("sid");
                sessions.put(sid, request.getAsJsonObject("cred").get("uname").getAsString());
                msg.addProperty("uname", sessions.get(sid));
                msg.addProperty("sid", sid);
                msg.addProperty("xa", newId("xa"));
                events.add(event(0, msg));
            }
            outbox.computeIfAbsent(sessions.get(sid), k -> new LinkedBlockingQueue<>()).drainTo(asList(events));
            JsonObject reply = new JsonObject();
            reply.addProperty("sid", sid);
            reply.add("events", events);
            send(ex, 200, reply);
        } else if (sid == null || !sessions.containsKey(sid)) {
            send(ex, 404, error("no session"));
        } else if ("poll".equals(query.get("op"))) {
            LinkedBlockingQueue<JsonObject> queue = outbox.computeIfAbsent(sessions.get(sid), k -> new LinkedBlockingQueue<>());
            JsonArray events = new JsonArray();
            for (int i = 0; i < 200 && pushAvailable && sessions.containsKey(sid) && events.size() == 0; i++) {
                JsonObject next = queue.poll(100, TimeUnit.MILLISECONDS);
                if (next != null) {
                    events.add(next);
                    queue.drainTo(asList(events));
                }
            }
            if (!pushAvailable) {
                for (JsonElement e : events) {
                    queue.add(e.getAsJsonObject());
                }
                send(ex, 503, error("unavailable"));
            } else {
                send(ex, 200, events);
            }
        } else if ("event".equals(query.get("op"))) {
            JsonObject event = JsonParser.parseString(body).getAsJsonObject();
            String operation = event.get("o").getAsString();
            JsonObject reply = new JsonObject();
            reply.add("i", event.get("i"));
            JsonElement result = task(sessions.get(sid), operation.substring(operation.lastIndexOf(':') + 1), event.getAsJsonObject("d"));
            if (result == null) {
                JsonObject err = new JsonObject();
                err.addProperty("c", "104");
                err.addProperty("m", "Invalid Data");
                reply.add("e", err);
            } else {
                reply.add("r", result);
            }
            send(ex, 200, reply);
        } else if ("close".equals(query.get("op"))) {
            sessions.remove(sid);
            send(ex, 200, new JsonObject());
        } else {
            send(ex, 404, error("no such op"));
        }
    }

    /** Runs an operator-side step a moment after the visitor's request was answered. */
    private void later(Runnable step) {
        new java.util.Timer(true).schedule(new java.util.TimerTask() {
            public void run() {
                step.run();
            }
        }, 300);
    }

    private static List<JsonObject> asList(JsonArray array) {
        return new java.util.AbstractList<JsonObject>() {
            public JsonObject get(int i) { return array.get(i).getAsJsonObject(); }
            public int size() { return array.size(); }
            public boolean add(JsonObject e) { array.add(e); return true; }
        };
    }

    private synchronized JsonElement task(String visitor, String name, JsonObject d) {
        JsonObject conversation = null;
        for (JsonObject c : conversations.values()) {
            if (d.has("chid") && (d.get("chid").equals(c.get("chat_id")) || d.get("chid").equals(c.get("rchatid"))) || d.has("conversation_id") && d.get("conversation_id").equals(c.get("id"))) {
                conversation = c;
            }
        }
        if (name.equals("addvisitor")) {
            d.addProperty("visitor_id", visitor);
            JsonObject created = startConversation(d);
            if (operatorFor(created.get("department_id").getAsString()) != null) {
                later(() -> operator(created, "accept", new JsonObject()));
            }
            return created;
        } else if (conversation == null) {
            return null;
        } else if (name.equals("transferchat")) {
            JsonObject operator = operatorFor(conversation.get("department_id").getAsString());
            if (operator == null) {
                return null;
            }
            conversation.add("attender", operator);
            conversation.addProperty("status", "connected");
            push(conversation, MTYPE_INFO, info(conversation, "ACCEPT_TRANSFER", operator));
            return conversation;
        } else if (name.equals("gettranscript")) {
            JsonArray list = new JsonArray();
            for (JsonObject m : messages.getOrDefault(conversation.get("id").getAsString(), new ArrayList<>())) {
                JsonObject item = new JsonObject();
                item.add("sender", m.get("sender"));
                item.add("dname", m.get("dname"));
                item.add("msg", m.get("text"));
                item.addProperty("msgid", m.has("client_message_id") && !m.get("client_message_id").isJsonNull() ? m.get("client_message_id").getAsString() : m.get("msgid").getAsString());
                item.add("time", m.get("time"));
                list.add(item);
            }
            return list;
        } else if (name.equals("predictmessage") || name.equals("userstatus")) {
            conversation.addProperty("visitor_typing", d.has("msg") ? d.get("msg").getAsString() : "");
            return new JsonObject();
        }
        return null;
    }

    static final int MTYPE_TEXT = 0xC;
    static final int MTYPE_INFO = 0x10;
    static final int MTYPE_TYPING = 0x68;

    /** What an operator does on a conversation: accept, typing, message {text, meta: a card}, end. */
    public synchronized void operator(JsonObject conversation, String action, JsonObject body) {
        JsonObject operator = conversation.has("attender") ? conversation.getAsJsonObject("attender") : operatorFor(conversation.get("department_id").getAsString());
        if (action.equals("accept")) {
            conversation.add("attender", operator);
            conversation.addProperty("status", "connected");
            push(conversation, MTYPE_INFO, info(conversation, "JOIN_SUPPORT", operator));
        } else if (action.equals("end")) {
            conversation.addProperty("status", "ended");
            push(conversation, MTYPE_INFO, info(conversation, "END_CHAT", operator));
        } else if (action.equals("typing")) {
            JsonObject msg = new JsonObject();
            msg.addProperty("oc", operator.get("id").getAsString() + ":1:" + conversation.get("rchatid").getAsString());
            push(conversation, MTYPE_TYPING, msg);
        } else if (action.equals("message")) {
            JsonObject message = new JsonObject();
            message.addProperty("msgid", newId("msg"));
            message.add("text", body.get("text"));
            message.add("sender", operator.get("id"));
            message.add("dname", operator.get("name"));
            message.addProperty("time", String.valueOf(System.currentTimeMillis()));
            addMessage(conversation, message);
            JsonObject msg = new JsonObject();
            msg.addProperty("ctype", "1");
            msg.add("chid", conversation.get("rchatid"));
            msg.add("sender", message.get("sender"));
            msg.add("dname", message.get("dname"));
            msg.add("msg", message.get("text"));
            msg.add("msgid", message.get("msgid"));
            msg.add("time", message.get("time"));
            if (body.has("meta")) {
                message.add("meta", body.get("meta"));
                msg.add("meta", body.get("meta"));
            }
            push(conversation, MTYPE_TEXT, msg);
        }
    }

    private JsonObject info(JsonObject conversation, String mode, JsonObject operator) {
        JsonObject opruser = new JsonObject();
        opruser.add("zuid", operator.get("id"));
        opruser.add("nname", operator.get("name"));
        JsonObject inner = new JsonObject();
        inner.addProperty("mode", mode);
        inner.addProperty("title", operator.get("name").getAsString() + " " + mode);
        inner.add("opruser", opruser);
        JsonObject msg = new JsonObject();
        msg.addProperty("ctype", "1");
        msg.add("chid", conversation.get("rchatid"));
        msg.add("msg", inner);
        msg.addProperty("msguid", newId("info"));
        msg.addProperty("time", String.valueOf(System.currentTimeMillis()));
        return msg;
    }

    private void push(JsonObject conversation, int mtype, JsonObject msg) {
        outbox.computeIfAbsent(conversation.get("visitor_id").getAsString(), k -> new LinkedBlockingQueue<>()).add(event(mtype, msg));
    }

    private static JsonObject event(int mtype, JsonObject msg) {
        JsonObject event = new JsonObject();
        event.addProperty("mtype", String.valueOf(mtype));
        event.add("msg", msg);
        return event;
    }

    private JsonObject visitorMessage(JsonObject conversation, JsonObject body) {
        JsonObject message = new JsonObject();
        message.add("text", body.has("text") ? body.get("text") : body.get("question"));
        message.add("client_message_id", body.get("client_message_id"));
        message.add("sender", conversation.get("visitor_id"));
        message.addProperty("time", System.currentTimeMillis());
        return message;
    }

    void addMessage(JsonObject conversation, JsonObject message) {
        messages.computeIfAbsent(conversation.get("id").getAsString(), k -> new ArrayList<>()).add(message);
    }

    private JsonArray articlesOf(String categoryId) {
        JsonArray list = new JsonArray();
        for (JsonElement a : articles) {
            JsonObject article = a.getAsJsonObject();
            if (categoryId == null || categoryId.equals(article.get("category_id").getAsString())) {
                JsonObject reply = article.deepCopy();
                JsonObject category = new JsonObject();
                category.add("id", article.get("category_id"));
                for (JsonElement c : categories) {
                    if (c.getAsJsonObject().get("id").equals(article.get("category_id"))) {
                        category.add("name", c.getAsJsonObject().get("name"));
                    }
                }
                reply.add("category", category);
                list.add(reply);
            }
        }
        return list;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return reply;
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty() && !raw.startsWith("{")) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int code, JsonElement body) {
        try {
            byte[] bytes = body == null ? new byte[0] : new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
            if (code != 204) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }
}
