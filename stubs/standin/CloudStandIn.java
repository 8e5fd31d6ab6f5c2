/*
 * Stand-in for the app's cloud, for tests and local runs. A small in-memory replacement written
 * from the app's callers; it is not the vendor's server.
 *
 * REST: POST http://127.0.0.1:<restPort>/api/V1/<endpoint> with a JSON body. Every reply is HTTP 200:
 *   {"id":"..","result":{"code":"0","message":"ok","success":true,"body":{..}}}
 * TCP: on 127.0.0.1:<tcpPort>, each "#LINK#" received is answered with "OK".
 *
 * Error codes (the app shows the string ERROR_CODE_<code>):
 *   10000 unknown endpoint
 *   10001 account already exists
 *   10002 unknown account or wrong password
 *   10003 wrong verification code
 *   10004 invalid access token
 *   10005 bad request (body is not JSON or a field is missing)
 *   10006 no such device in the account
 *   10007 device offline
 *   10008 no such timer
 *   10020 device already added to this account
 *   10021 device added to another account
 *   10022 no plug with that MAC or product number has joined yet
 *   10040 no such group in the account
 *
 * Devices: held per account e-mail, whether or not the account exists yet; tests add them with
 * addDevice, a run with a seed file (third argument): {"<e-mail>": [<device JSON as the app
 * reads it, plus "upgradeVersion" for a firmware update>, ...], ...}.
 *
 * Groups: held per account like devices, made by group/add or seeded with addGroup;
 * switching a group switches its devices. Uploaded group pictures are served at /images/<name>.
 *
 * Run: java -cp gson-2.10.1.jar:<classes> standin.CloudStandIn [restPort [tcpPort [seedFile]]]  (defaults 18080 32012)
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudStandIn {

    /** One user account and everything the cloud keeps for it. */
    static class Account {
        volatile String password;
        volatile String pushToken;
        volatile String captcha;
        final Map<String, String> setting = new ConcurrentHashMap<>();
        final List<JsonObject> messages = new CopyOnWriteArrayList<>();
        final Map<String, String> alertContents = new ConcurrentHashMap<>();
        /** Devices of the account by deviceNo, as the app gets them. */
    }

    /** A failed call: the code and message go into the reply. */
    static class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String LINK = "#LINK#";

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> devices = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> longestOpenTimes = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> linkages = new ConcurrentHashMap<>();
    private final AtomicInteger linkageNo = new AtomicInteger();
    private final Map<String, List<JsonObject>> groups = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger groupNo = new AtomicInteger();
    private final AtomicInteger countdownNo = new AtomicInteger();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<String> feedbacks = new CopyOnWriteArrayList<>();
    private final AtomicInteger messageNo = new AtomicInteger();
    /** Plugs that have joined a network and reached the cloud: productNo by MAC (AA:BB:..). */
    private final Map<String, String> joinedPlugs = new ConcurrentHashMap<>();
    /** The account each product number is added to. */
    private final Map<String, String> owners = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private volatile boolean tcpAnswering = true;
    private final AtomicInteger linksAnswered = new AtomicInteger();
    private HttpServer http;
    private ServerSocket tcp;

    public static CloudStandIn start(int restPort, int tcpPort) throws IOException {
        CloudStandIn s = new CloudStandIn();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        s.http = HttpServer.create(new InetSocketAddress(local, restPort), 0);
        s.http.createContext("/", s::serve);
        s.http.createContext("/images/", s::image);
        s.http.start();
        s.tcp = new ServerSocket(tcpPort, 50, local);
        Thread t = new Thread(s::acceptLoop, "standin-tcp");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        int restPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 32012;
        CloudStandIn s = start(restPort, tcpPort);
        if (args.length > 2) {
            String seed = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[2])), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(seed).getAsJsonObject().entrySet()) {
                for (JsonElement d : e.getValue().getAsJsonArray()) {
                    s.addDevice(e.getKey(), d.toString());
                }
            }
        }
        System.out.println("REST http://127.0.0.1:" + s.restPort() + "/api/V1/  TCP 127.0.0.1:" + s.tcpPort());
        Thread.currentThread().join();
    }

    public int restPort() {
        return http.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        close(tcp);
        dropLinks();
    }

    /** Closes the open TCP links, which no longer count; new ones are still accepted. */
    public void dropLinks() {
        for (Socket socket : sockets) {
            close(socket);
            sockets.remove(socket);
        }
    }

    public void setTcpAnswering(boolean answering) {
        tcpAnswering = answering;
    }

    /** Open TCP links. */
    public int links() {
        return sockets.size();
    }

    /** How many "#LINK#" were answered with "OK". */
    public int linksAnswered() {
        return linksAnswered.get();
    }

    // ---- helpers for tests ----

    /** Seeds an account as user/register would, with the password hash the app sends. */
    public void addAccount(String account, String passwordHash) {
        Account a = new Account();
        a.password = passwordHash;
        accounts.put(key(account), a);
    }

    public boolean hasAccount(String account) {
        return accounts.containsKey(key(account));
    }

    public boolean isLoggedIn(String account) {
        return tokens.containsValue(key(account));
    }

    public String lastCaptcha(String account) {
        Account a = accounts.get(key(account));
        return a == null ? null : a.captcha;
    }

    public String pushToken(String account) {
        Account a = accounts.get(key(account));
        return a == null ? null : a.pushToken;
    }

    public List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** {"isAppNotify":"1"|"0","isMailNotify":"1"|"0"} as stored for the account. */
    public JsonObject notificationSetting(String account) {
        Account a = accounts.get(key(account));
        JsonObject setting = new JsonObject();
        setting.addProperty("isAppNotify", a.setting.getOrDefault("isAppNotify", "1"));
        setting.addProperty("isMailNotify", a.setting.getOrDefault("isMailNotify", "1"));
        return setting;
    }

    /** Adds an alert message, stamped now, to an existing account. */
    public void addMessage(String account, String content) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject m = new JsonObject();
        m.addProperty("messageNo", String.valueOf(messageNo.incrementAndGet()));
        m.addProperty("time", sdf.format(new Date()));
        m.addProperty("content", content);
        accounts.get(key(account)).messages.add(m);
    }

    /** Contents of the account's alert messages, oldest first. */
    public List<String> messages(String account) {
        List<String> list = new ArrayList<>();
        for (JsonObject m : accounts.get(key(account)).messages) {
            list.add(m.get("content").getAsString());
        }
        return list;
    }

    public String alertMessageContent(String account, String deviceNo) {
        return accounts.get(key(account)).alertContents.get(deviceNo);
    }

    /** Adds a device (JSON as the app reads it) to the account with that e-mail. */
    public void addDevice(String account, String deviceJson) {
        devices.computeIfAbsent(key(account), k -> new CopyOnWriteArrayList<>()).add(JsonParser.parseString(deviceJson).getAsJsonObject());
    }

    /** A fresh access token for the account, which is made (with an empty password) if missing. */
    public String tokenFor(String account) {
        accounts.computeIfAbsent(key(account), k -> {
            Account a = new Account();
            a.password = "";
            return a;
        });
        return tokenBody(key(account)).get("accessToken").getAsString();
    }

    /** The account's device as the stand-in holds it, or null. */
    public JsonObject device(String account, String deviceNo) {
        for (JsonObject d : devices.getOrDefault(key(account), new ArrayList<>())) {
            if (d.get("deviceNo").getAsString().equals(deviceNo)) {
                return d;
            }
        }
        return null;
    }

    /** The account's device numbers in their order. */
    public List<String> deviceOrder(String account) {
        List<String> list = new ArrayList<>();
        for (JsonObject d : sorted(devices.getOrDefault(key(account), new ArrayList<>()))) {
            list.add(d.get("deviceNo").getAsString());
        }
        return list;
    }

    /** Adds a linkage (JSON as the app reads it) to the account with that e-mail. */
    public void addLinkage(String account, String linkageJson) {
        linkages.computeIfAbsent(key(account), k -> new CopyOnWriteArrayList<>()).add(JsonParser.parseString(linkageJson).getAsJsonObject());
    }

    /** The account's linkages as the stand-in holds them, in their order. */
    public List<JsonObject> linkages(String account) {
        return sorted(linkages.getOrDefault(key(account), new ArrayList<>()));
    }

    /** Adds a group (JSON as the app reads it) to the account with that e-mail. */
    public void addGroup(String account, String groupJson) {
        groups.computeIfAbsent(key(account), k -> new CopyOnWriteArrayList<>()).add(JsonParser.parseString(groupJson).getAsJsonObject());
    }

    /** The account's group with that name as the stand-in holds it, or null. */
    public JsonObject groupNamed(String account, String name) {
        for (JsonObject g : groups.getOrDefault(key(account), new ArrayList<>())) {
            if (g.get("name").getAsString().equals(name)) {
                return g;
            }
        }
        return null;
    }

    /** The account's groups as the stand-in holds them. */
    public List<JsonObject> groupsOf(String account) {
        return groups.computeIfAbsent(key(account), k -> new CopyOnWriteArrayList<>());
    }

    /** The account's group names in their order. */
    public List<String> groupOrder(String account) {
        List<String> list = new ArrayList<>();
        for (JsonObject g : sorted(groups.getOrDefault(key(account), new ArrayList<>()))) {
            list.add(g.get("name").getAsString());
        }
        return list;
    }

    // ---- REST ----

    /** A new plug reports to the cloud after joining a network; returns its product number. */
    public String plugJoined(String mac) {
        String colons = mac.toUpperCase().replaceAll("[^0-9A-F]", "").replaceAll("(..)(?!$)", "$1:");
        return joinedPlugs.computeIfAbsent(colons, m -> "P" + m.replace(":", ""));
    }

    /** The devices added to the account, as JSON objects. */
    public List<JsonObject> devices(String account) {
        return new ArrayList<>(devices.getOrDefault(key(account), new ArrayList<>()));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().trim();
        String endpoint = path.startsWith("/api/V1/") ? path.substring("/api/V1/".length()) : path;
        JsonObject result = new JsonObject();
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject req = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            JsonObject body = handle(endpoint, req);
            result.addProperty("code", "0");
            result.addProperty("message", "ok");
            result.addProperty("success", true);
            result.add("body", body);
        } catch (Failure f) {
            failure(result, f.code, f.getMessage());
        } catch (RuntimeException e) {
            failure(result, "10005", "bad request: " + e);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", UUID.randomUUID().toString());
        reply.add("result", result);
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void failure(JsonObject result, String code, String message) {
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.addProperty("success", false);
        result.add("body", new JsonObject());
    }

    private JsonObject handle(String endpoint, JsonObject req) {
        switch (endpoint) {
            case "user/register": return register(req);
            case "user/login": return login(req);
            case "user/logout": return logout(req);
            case "user/captchaForResetPwd": return captchaForResetPwd(req);
            case "user/resetPassword": return resetPassword(req);
            case "user/deleteAccount": return deleteAccount(req);
            case "user/changePassword": return changePassword(req);
            case "user/feedback": return feedback(req);
            case "user/notificationSetting": return setNotificationSetting(req);
            case "user/GetnotificationSetting": return getNotificationSetting(req);
            case "message/getAlertMessages": return getAlertMessages(req);
            case "message/deleteAlertMessage": return deleteAlertMessage(req);
            case "message/deleteAllAlertMessage": return deleteAllAlertMessage(req);
            case "message/getAlertMessageContent": return getAlertMessageContent(req);
            case "message/updateAlertMessageContent": return updateAlertMessageContent(req);
            case "device/getDevices": return getDevices(req);
            case "device/getDevice": return wrap("device", deviceOrGroup(req, str(req, "device", "deviceNo")));
            case "operation/device": {
                JsonObject g = findGroup(req, str(req, "command", "deviceNo"));
                return g == null ? operateDevice(req) : operateGroup(req, g);
            }
            case "device/sort": return sortDevices(req);
            case "countDown/set": return setCountdown(req);
            case "longestOpenTime/get": return getLongestOpenTime(req);
            case "longestOpenTime/set": return setLongestOpenTime(req);
            case "firmware/getUpgradeInfo": return firmware(req, false);
            case "firmware/checkUpgradeInfo": return firmware(req, true);
            case "firmware/upgradeInfo": return upgradeFirmware(req);
            // device detail and timers
            case "device/updateName": return updateName(req);
            case "device/updateImage": return updateImage(req);
            case "device/delete": return deleteDevice(req);
            case "timeSetting/add": return saveTimeSetting(req, false);
            case "timeSetting/update": return saveTimeSetting(req, true);
            case "timeSetting/getTimeSettings": return getTimeSettings(req);
            case "timeSetting/updateState": return updateTimeSettingState(req);
            case "timeSetting/delete": return deleteTimeSetting(req);
            case "device/getProductNoByMac": return getProductNoByMac(req);
            case "device/register": return registerDevice(req);
            // linkages and sensor settings
            case "linkage/getLinkages": account(req); return wrap("linkages", toArray(linkages(tokens.get(req.get("accessToken").getAsString()))));
            case "linkage/add": return addLinkage(req);
            case "linkage/updateState": linkage(req).addProperty("isUse", str(req, "linkage", "isUse")); return new JsonObject();
            case "linkage/updateName": linkage(req).addProperty("name", str(req, "linkage", "name")); return new JsonObject();
            case "linkage/delete": linkages.get(tokens.get(req.get("accessToken").getAsString())).remove(linkage(req)); return new JsonObject();
            case "linkage/sort": return sortLinkages(req);
            case "linkage/update": return updateLinkage(req);
            case "sensorSetting/get": return getSensorSetting(req);
            // groups
            case "group/getGroups": return getGroups(req);
            case "group/sort": return sortGroups(req);
            case "operation/group": return operateGroup(req, group(req, str(req, "command", "groupNo")));
            case "group/add": return addGroup(req);
            case "group/delete": return deleteGroup(req);
            case "group/updateImage": return updateGroupImage(req);
            case "group/updateName": return updateGroupName(req);
            case "group/updateItems": return updateGroupItems(req);
            // energy, power pricing, sensors, smoke alarm
            case "electricStatistics/getRecods": return energyRecords(req, device(req, str(req, "electricStatistics", "deviceNo")));
            case "electricStatistics/getAllRecods": return energyRecords(req, null);
            case "electricStatistics/clear": return clearStatistics(req);
            case "electricStatistics/getPowerPricing": return getPowerPricing(req);
            case "electricStatistics/setPowerPricing": return setPowerPricing(req);
            case "device/getSlaves": return getSlaves(req);
            case "device/smokeAlarmIsAlarm": return smokeAlarm(req, false);
            case "device/clearSmokeAlarm": return smokeAlarm(req, true);
            default: throw new Failure("10000", "unknown endpoint " + endpoint);
        }
    }

    private JsonObject register(JsonObject req) {
        Account a = new Account();
        a.password = str(req, "authentication", "password");
        if (accounts.putIfAbsent(key(str(req, "authentication", "userAccount")), a) != null) {
            throw new Failure("10001", "account already exists");
        }
        return new JsonObject();
    }

    private JsonObject login(JsonObject req) {
        String account = key(str(req, "authentication", "userAccount"));
        Account a = checkPassword(account, str(req, "authentication", "password"));
        JsonObject client = req.getAsJsonObject("clientToken");
        if (client != null && client.has("token")) {
            a.pushToken = client.get("token").getAsString();
        }
        return tokenBody(account);
    }

    private JsonObject logout(JsonObject req) {
        Account a = account(req);
        tokens.remove(req.get("accessToken").getAsString());
        JsonObject client = req.getAsJsonObject("clientToken");
        if (client != null && client.has("token") && client.get("token").getAsString().equals(a.pushToken)) {
            a.pushToken = null;
        }
        return new JsonObject();
    }

    private JsonObject captchaForResetPwd(JsonObject req) {
        Account a = checkPassword(key(str(req, "authentication", "userAccount")), null);
        a.captcha = String.format("%06d", random.nextInt(1000000));
        return new JsonObject();
    }

    private JsonObject resetPassword(JsonObject req) {
        Account a = checkPassword(key(str(req, "authentication", "userAccount")), null);
        String code = str(req, "authentication", "verifyCode");
        if (a.captcha == null || !a.captcha.equals(code)) {
            throw new Failure("10003", "wrong verification code");
        }
        a.captcha = null;
        a.password = str(req, "authentication", "password");
        return new JsonObject();
    }

    private JsonObject deleteAccount(JsonObject req) {
        String account = key(str(req, "authentication", "userAccount"));
        checkPassword(account, str(req, "authentication", "password"));
        accounts.remove(account);
        tokens.values().removeIf(account::equals);
        return new JsonObject();
    }

    private JsonObject changePassword(JsonObject req) {
        String account = key(str(req, "authentication", "userAccount"));
        Account a = checkPassword(account, str(req, "authentication", "password"));
        a.password = str(req, "authentication", "newPassword");
        tokens.values().removeIf(account::equals);
        return tokenBody(account);
    }

    private JsonObject feedback(JsonObject req) {
        account(req);
        feedbacks.add(str(req, "feedback", "info"));
        return new JsonObject();
    }

    private JsonObject setNotificationSetting(JsonObject req) {
        Account a = account(req);
        a.setting.put("isAppNotify", str(req, "setting", "isAppNotify"));
        a.setting.put("isMailNotify", str(req, "setting", "isMailNotify"));
        return new JsonObject();
    }

    private JsonObject getNotificationSetting(JsonObject req) {
        account(req);
        return wrap("setting", notificationSetting(tokens.get(req.get("accessToken").getAsString())));
    }

    private JsonObject getAlertMessages(JsonObject req) {
        Account a = account(req);
        String start = str(req, "alertMessage", "startTime");
        start = start.substring(0, Math.min(16, start.length()));
        int num = Integer.parseInt(str(req, "alertMessage", "num"));
        JsonArray list = new JsonArray();
        for (int i = a.messages.size() - 1; i >= 0 && list.size() < num; i--) {
            JsonObject m = a.messages.get(i);
            if (m.get("time").getAsString().compareTo(start) <= 0) {
                list.add(m);
            }
        }
        return wrap("messages", list);
    }

    private JsonObject deleteAlertMessage(JsonObject req) {
        Account a = account(req);
        String no = str(req, "alertMessage", "messageNo");
        a.messages.removeIf(m -> m.get("messageNo").getAsString().equals(no));
        return new JsonObject();
    }

    private JsonObject deleteAllAlertMessage(JsonObject req) {
        account(req).messages.clear();
        return new JsonObject();
    }

    private JsonObject getAlertMessageContent(JsonObject req) {
        Account a = account(req);
        String deviceNo = str(req, "alertMessageSetting", "deviceNo");
        return wrap("alertMessageSetting", wrap("content", new JsonPrimitive(a.alertContents.getOrDefault(deviceNo, ""))));
    }

    private JsonObject updateAlertMessageContent(JsonObject req) {
        Account a = account(req);
        a.alertContents.put(str(req, "alertMessageSetting", "deviceNo"), str(req, "alertMessageSetting", "content"));
        return new JsonObject();
    }

    private JsonObject getDevices(JsonObject req) {
        account(req);
        JsonArray list = new JsonArray();
        for (JsonObject d : sorted(devices.getOrDefault(tokens.get(req.get("accessToken").getAsString()), new ArrayList<>()))) {
            countdowns(d, "state");
            list.add(d);
        }
        return wrap("devices", list);
    }

    /** Puts the running countdown in "countDowns"; one that has run out sets the state field. */
    private static void countdowns(JsonObject d, String stateField) {
        JsonArray countdowns = new JsonArray();
        JsonObject c = d.getAsJsonObject("countDown");
        if (c != null) {
            long left = (c.get("executeTime").getAsLong() - System.currentTimeMillis()) / 1000;
            if (left > 0) {
                c.addProperty("surplus", String.valueOf(left));
                countdowns.add(c);
            } else {
                d.addProperty(stateField, c.get("action").getAsString());
                d.remove("countDown");
            }
        }
        d.add("countDowns", countdowns);
    }

    private static List<JsonObject> sorted(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>(list);
        copy.sort((a, b) -> Integer.compare(order(a), order(b)));
        return copy;
    }

    private static int order(JsonObject d) {
        return d.has("orderNo") ? Integer.parseInt(d.get("orderNo").getAsString()) : 99;
    }

    /** The request's account's device with that number, or 10006. */
    private JsonObject device(JsonObject req, String deviceNo) {
        account(req);
        JsonObject d = device(tokens.get(req.get("accessToken").getAsString()), deviceNo);
        if (d == null) {
            throw new Failure("10006", "no such device");
        }
        return d;
    }

    /** Key "16" switches a Wi-Fi extender's Wi-Fi ("R:" in value); other keys switch the plug. */
    private JsonObject operateDevice(JsonObject req) {
        JsonObject d = device(req, str(req, "command", "deviceNo"));
        if (!"1".equals(d.get("isOnline").getAsString())) {
            throw new Failure("10007", "device offline");
        }
        String value = str(req, "command", "value");
        if ("16".equals(str(req, "command", "key"))) {
            String old = d.has("value") ? d.get("value").getAsString() : "";
            String rest = old.replaceAll("\\|?R:[01]", "").replaceAll("^\\|", "");
            d.addProperty("value", rest.isEmpty() ? "R:" + value : rest + "|R:" + value);
        }
        d.addProperty("state", str(req, "command", "action"));
        d.remove("countDown");
        return new JsonObject();
    }

    private JsonObject sortDevices(JsonObject req) {
        for (JsonElement e : req.getAsJsonArray("devices")) {
            JsonObject item = e.getAsJsonObject();
            device(req, item.get("deviceNo").getAsString()).addProperty("orderNo", item.get("orderNo").getAsString());
        }
        return new JsonObject();
    }

    private JsonObject setCountdown(JsonObject req) {
        JsonObject c = req.getAsJsonObject("countDown").deepCopy();
        JsonObject d = "G".equals(c.get("type").getAsString()) ? group(req, c.get("typeNo").getAsString()) : device(req, c.get("typeNo").getAsString());
        long delay = Long.parseLong(c.get("delayTime").getAsString());
        c.addProperty("countDownNo", String.valueOf(countdownNo.incrementAndGet()));
        c.addProperty("executeTime", String.valueOf(System.currentTimeMillis() + delay * 1000));
        c.addProperty("surplus", String.valueOf(delay));
        d.add("countDown", c);
        return wrap("countDown", c);
    }

    /** The stored setting of a device, group or Wi-Fi, or 15 minutes switched off. */
    private JsonObject getLongestOpenTime(JsonObject req) {
        account(req);
        JsonObject q = req.getAsJsonObject("longestOpenTime");
        JsonObject lot = longestOpenTimes.get(tokens.get(req.get("accessToken").getAsString()) + "/" + q.get("type").getAsString() + "/" + q.get("typeNo").getAsString());
        if (lot == null) {
            lot = q.deepCopy();
            lot.addProperty("lot", "15");
            lot.addProperty("isUse", "0");
        }
        return wrap("longestOpenTime", lot);
    }

    private JsonObject setLongestOpenTime(JsonObject req) {
        account(req);
        JsonObject q = req.getAsJsonObject("longestOpenTime");
        longestOpenTimes.put(tokens.get(req.get("accessToken").getAsString()) + "/" + q.get("type").getAsString() + "/" + q.get("typeNo").getAsString(), q.deepCopy());
        return new JsonObject();
    }

    /** State "1" with an upgrade waiting, "2" while one runs (the next check finishes it), else "0". */
    private JsonObject firmware(JsonObject req, boolean check) {
        JsonObject d = device(req, str(req, "firmware", "deviceNo"));
        if (check && d.has("upgrading")) {
            d.addProperty("curVersion", d.get("upgradeVersion").getAsString());
            d.addProperty("hasUpgrade", "0");
            d.remove("upgrading");
        }
        JsonObject f = new JsonObject();
        String current = d.has("curVersion") ? d.get("curVersion").getAsString() : "";
        boolean waiting = d.has("upgradeVersion") && !d.get("upgradeVersion").getAsString().equals(current);
        f.addProperty("state", d.has("upgrading") ? "2" : waiting ? "1" : "0");
        f.addProperty("currentVersion", current);
        f.addProperty("upgradeVersion", waiting ? d.get("upgradeVersion").getAsString() : current);
        f.addProperty("mac", d.has("mac") ? d.get("mac").getAsString() : "");
        return wrap("firmware", f);
    }

    private JsonObject upgradeFirmware(JsonObject req) {
        device(req, str(req, "firmware", "deviceNo")).addProperty("upgrading", true);
        return new JsonObject();
    }

    // ---- device detail and timers ----

    private final List<JsonObject> timeSettings = new CopyOnWriteArrayList<>();
    private final AtomicInteger timeSettingNo = new AtomicInteger();

    /** The account's timers, as the stand-in holds them. */
    public List<JsonObject> timeSettings(String account) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : timeSettings) {
            if (t.get("account").getAsString().equals(key(account))) {
                list.add(t);
            }
        }
        return list;
    }

    /** Seeds a timer (JSON as timeSetting/add takes it) for the account; answers its number. */
    public String addTimeSetting(String account, String timerJson) {
        JsonObject t = JsonParser.parseString(timerJson).getAsJsonObject();
        t.addProperty("account", key(account));
        t.addProperty("timeSettingNo", String.valueOf(timeSettingNo.incrementAndGet()));
        timeSettings.add(t);
        return t.get("timeSettingNo").getAsString();
    }

    /** "1": a picture (kept, served at the answered URL); "2": a built-in icon (subType); "0": the default. */
    private JsonObject updateImage(JsonObject req) {
        JsonObject d = device(req, str(req, "device", "deviceNo"));
        String custom = str(req, "device", "isCustomImage");
        String url = "";
        if ("1".equals(custom)) {
            String name = d.get("deviceNo").getAsString() + "-" + images.size() + ".png";
            images.put(name, java.util.Base64.getDecoder().decode(str(req, "device", "customImageBase64")));
            url = "http://127.0.0.1:" + restPort() + "/images/" + name;
        } else if ("2".equals(custom)) {
            d.addProperty("subType", str(req, "device", "subType"));
        }
        d.addProperty("isCustomImage", custom);
        d.addProperty("customImageURL", url);
        return wrap("device", d);
    }

    private JsonObject deleteDevice(JsonObject req) {
        JsonObject d = device(req, str(req, "device", "deviceNo"));
        devices.get(tokens.get(req.get("accessToken").getAsString())).remove(d);
        timeSettings.removeIf(t -> t.get("typeNo").getAsString().equals(d.get("deviceNo").getAsString()));
        return new JsonObject();
    }

    /** Timers of a device ("R", which must be the account's) or of a group ("G"). */
    private JsonObject saveTimeSetting(JsonObject req, boolean update) {
        account(req);
        JsonObject t = req.getAsJsonObject("timeSetting").deepCopy();
        if ("R".equals(t.get("type").getAsString())) {
            device(req, t.get("typeNo").getAsString());
        }
        t.addProperty("account", tokens.get(req.get("accessToken").getAsString()));
        if (update) {
            timeSettings.set(timeSettings.indexOf(timeSetting(req)), t);
        } else {
            t.addProperty("timeSettingNo", String.valueOf(timeSettingNo.incrementAndGet()));
            timeSettings.add(t);
        }
        return wrap("timeSetting", t);
    }

    private JsonObject getTimeSettings(JsonObject req) {
        account(req);
        JsonArray list = new JsonArray();
        for (JsonObject t : timeSettings(tokens.get(req.get("accessToken").getAsString()))) {
            if (t.get("type").getAsString().equals(str(req, "timeSetting", "type"))
                    && t.get("typeNo").getAsString().equals(str(req, "timeSetting", "typeNo"))) {
                list.add(t);
            }
        }
        return wrap("timeSettings", list);
    }

    private JsonObject updateTimeSettingState(JsonObject req) {
        timeSetting(req).addProperty("isUse", str(req, "timeSetting", "isUse"));
        return new JsonObject();
    }

    private JsonObject deleteTimeSetting(JsonObject req) {
        timeSettings.remove(timeSetting(req));
        return new JsonObject();
    }

    /** The request's account's timer with the request's timeSettingNo, or 10008. */
    private JsonObject timeSetting(JsonObject req) {
        account(req);
        String account = tokens.get(req.get("accessToken").getAsString());
        String no = str(req, "timeSetting", "timeSettingNo");
        for (JsonObject t : timeSettings(account)) {
            if (t.get("timeSettingNo").getAsString().equals(no)) {
                return t;
            }
        }
        throw new Failure("10008", "no such timer");
    }

    private JsonObject getProductNoByMac(JsonObject req) {
        String account = accountKey(req);
        String productNo = joinedPlugs.get(str(req, "device", "mac").toUpperCase());
        if (productNo == null) {
            throw new Failure("10022", "no plug with this MAC has joined");
        }
        if (owners.containsKey(productNo) && !owners.get(productNo).equals(account)) {
            throw new Failure("10021", "device added to another account");
        }
        return wrap("device", wrap("productNo", new JsonPrimitive(productNo)));
    }

    private JsonObject registerDevice(JsonObject req) {
        String account = accountKey(req);
        String productNo = str(req, "device", "productNo");
        String mac = joinedPlugs.entrySet().stream().filter(e -> e.getValue().equals(productNo))
                .map(Map.Entry::getKey).findFirst().orElseThrow(() -> new Failure("10022", "unknown product number"));
        String owner = owners.putIfAbsent(productNo, account);
        if (owner != null) {
            throw owner.equals(account) ? new Failure("10020", "device already added")
                    : new Failure("10021", "device added to another account");
        }
        List<JsonObject> list = devices.computeIfAbsent(account, k -> new CopyOnWriteArrayList<>());
        String hex = mac.replace(":", "");
        JsonObject device = new JsonObject();
        device.addProperty("deviceNo", "D" + hex);
        device.addProperty("productNo", productNo);
        device.addProperty("mac", mac);
        device.addProperty("name", "Plug " + hex.substring(6));
        device.addProperty("productModel", "GAO-010A");
        device.addProperty("isOnline", "1");
        device.addProperty("state", "0");
        device.addProperty("orderNo", String.valueOf(list.size()));
        device.addProperty("terminalSequence", "0000" + hex);
        device.addProperty("routeNum", "1");
        device.addProperty("value", "R:0");
        device.addProperty("zone", str(req, "device", "zone"));
        list.add(device);
        return wrap("device", device);
    }

    /** The account key of the request's accessToken, or 10004. */
    private String accountKey(JsonObject req) {
        account(req);
        return tokens.get(req.get("accessToken").getAsString());
    }

    // ---- linkages and sensor settings ----
    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** The request's account's linkage named by linkage.linkageNo, or 10030. */
    private JsonObject linkage(JsonObject req) {
        account(req);
        String no = str(req, "linkage", "linkageNo");
        for (JsonObject l : linkages.getOrDefault(tokens.get(req.get("accessToken").getAsString()), new ArrayList<>())) {
            if (l.get("linkageNo").getAsString().equals(no)) {
                return l;
            }
        }
        throw new Failure("10030", "no such linkage");
    }

    /** A new linkage, switched off, with no conditions or actions, placed last. */
    private JsonObject addLinkage(JsonObject req) {
        account(req);
        List<JsonObject> list = linkages.computeIfAbsent(tokens.get(req.get("accessToken").getAsString()), k -> new CopyOnWriteArrayList<>());
        JsonObject l = req.getAsJsonObject("linkage").deepCopy();
        l.addProperty("linkageNo", "L" + linkageNo.incrementAndGet());
        l.addProperty("isUse", "0");
        l.addProperty("isCustomImage", "0");
        l.addProperty("customImageURL", "");
        l.addProperty("orderNo", String.valueOf(list.size()));
        l.add("linkageConditions", new JsonArray());
        l.add("linkageExecutes", new JsonArray());
        list.add(l);
        return wrap("linkage", l);
    }

    private JsonObject sortLinkages(JsonObject req) {
        for (JsonElement e : req.getAsJsonArray("linkages")) {
            JsonObject item = e.getAsJsonObject();
            linkage(wrapToken(req, "linkage", item)).addProperty("orderNo", item.get("orderNo").getAsString());
        }
        return new JsonObject();
    }

    // ---- groups ----

    private List<JsonObject> groups(JsonObject req) {
        account(req);
        return groups.computeIfAbsent(tokens.get(req.get("accessToken").getAsString()), k -> new CopyOnWriteArrayList<>());
    }

    /** The request's account's group with that number, or null. */
    private JsonObject findGroup(JsonObject req, String no) {
        for (JsonObject g : groups(req)) {
            if (g.get("groupNo").getAsString().equals(no)) {
                return g;
            }
        }
        return null;
    }

    /** The request's account's group with that number, or 10040. */
    private JsonObject group(JsonObject req, String no) {
        JsonObject g = findGroup(req, no);
        if (g == null) {
            throw new Failure("10040", "no such group");
        }
        return g;
    }

    /**
     * The device of that number, or (a group shortcut asks for its group as for a device) the
     * group of that number as a device: online when all its devices are, on when all are on.
     */
    private JsonObject deviceOrGroup(JsonObject req, String no) {
        JsonObject g = findGroup(req, no);
        if (g == null) {
            return device(req, no);
        }
        boolean online = true;
        boolean on = true;
        for (JsonElement e : g.getAsJsonArray("groupItems")) {
            JsonObject d = device(req, e.getAsJsonObject().get("typeNo").getAsString());
            online &= "1".equals(d.get("isOnline").getAsString());
            on &= "1".equals(d.get("state").getAsString());
        }
        JsonObject d = new JsonObject();
        d.addProperty("deviceNo", no);
        d.addProperty("name", g.get("name").getAsString());
        d.addProperty("productModel", "");
        d.addProperty("isOnline", online ? "1" : "0");
        d.addProperty("state", on ? "1" : "0");
        return d;
    }

    private JsonObject group(JsonObject req) {
        return group(req, str(req, "group", "groupNo"));
    }

    private JsonObject getGroups(JsonObject req) {
        JsonArray list = new JsonArray();
        for (JsonObject g : sorted(groups(req))) {
            countdowns(g, "action");
            list.add(g);
        }
        return wrap("groups", list);
    }

    private JsonObject sortGroups(JsonObject req) {
        for (JsonElement e : req.getAsJsonArray("groups")) {
            JsonObject item = e.getAsJsonObject();
            group(req, item.get("groupNo").getAsString()).addProperty("orderNo", item.get("orderNo").getAsString());
        }
        return new JsonObject();
    }

    /** Replaces the linkage's conditions and actions, numbering each new row. */
    private JsonObject updateLinkage(JsonObject req) {
        JsonObject l = linkage(req);
        for (String[] rows : new String[][]{{"linkageConditions", "conditionNo"}, {"linkageExecutes", "executeNo"}}) {
            JsonArray list = req.getAsJsonObject("linkage").getAsJsonArray(rows[0]).deepCopy();
            for (JsonElement e : list) {
                e.getAsJsonObject().addProperty(rows[1], String.valueOf(linkageNo.incrementAndGet()));
                e.getAsJsonObject().addProperty("linkageNo", l.get("linkageNo").getAsString());
            }
            l.add(rows[0], list);
        }
        return new JsonObject();
    }

    /** The sensitivity ("senstivity") that the account's slave device with that number holds, or 10006. */
    private JsonObject getSensorSetting(JsonObject req) {
        account(req);
        String no = str(req, "sensorSetting", "deviceNo");
        for (JsonObject d : devices.getOrDefault(tokens.get(req.get("accessToken").getAsString()), new ArrayList<>())) {
            for (JsonElement e : d.has("slaveDevices") ? d.getAsJsonArray("slaveDevices") : new JsonArray()) {
                JsonObject slave = e.getAsJsonObject();
                if (slave.get("deviceNo").getAsString().equals(no)) {
                    JsonObject setting = new JsonObject();
                    setting.addProperty("deviceNo", no);
                    setting.add("senstivity", slave.get("senstivity"));
                    return wrap("sensorSetting", setting);
                }
            }
        }
        throw new Failure("10006", "no such device");
    }

    private static JsonObject wrapToken(JsonObject req, String name, JsonObject value) {
        JsonObject o = wrap(name, value);
        o.add("accessToken", req.get("accessToken"));
        return o;
    }

    /** Switches every device of the group; refused (10007) when one of them is offline. */
    private JsonObject operateGroup(JsonObject req, JsonObject g) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("groupItems")) {
            JsonObject d = device(req, e.getAsJsonObject().get("typeNo").getAsString());
            if (!"1".equals(d.get("isOnline").getAsString())) {
                throw new Failure("10007", "device offline");
            }
            members.add(d);
        }
        String action = str(req, "command", "action");
        for (JsonObject d : members) {
            d.addProperty("state", action);
        }
        g.addProperty("action", action);
        g.remove("countDown");
        return new JsonObject();
    }

    private JsonObject addGroup(JsonObject req) {
        JsonObject g = new JsonObject();
        String no = "G" + groupNo.incrementAndGet();
        g.addProperty("groupNo", no);
        g.addProperty("type", str(req, "group", "type"));
        g.addProperty("name", str(req, "group", "name"));
        g.addProperty("action", "0");
        g.addProperty("isHidden", "0");
        g.addProperty("orderNo", String.valueOf(groups(req).size()));
        image(g, req.getAsJsonObject("group"));
        g.add("groupItems", items(req, no));
        groups(req).add(g);
        return wrap("group", g);
    }

    private JsonObject deleteGroup(JsonObject req) {
        groups(req).remove(group(req));
        return new JsonObject();
    }

    private JsonObject updateGroupImage(JsonObject req) {
        JsonObject g = group(req);
        g.addProperty("type", str(req, "group", "type"));
        image(g, req.getAsJsonObject("group"));
        return wrap("group", g);
    }

    private JsonObject updateGroupName(JsonObject req) {
        group(req).addProperty("name", str(req, "group", "name"));
        return new JsonObject();
    }

    private JsonObject updateGroupItems(JsonObject req) {
        JsonObject g = group(req);
        g.add("groupItems", items(req, g.get("groupNo").getAsString()));
        return wrap("group", g);
    }

    /** The request's devices as the group's items, each checked to be in the account. */
    private JsonArray items(JsonObject req, String no) {
        JsonArray items = new JsonArray();
        for (JsonElement e : req.getAsJsonObject("group").getAsJsonArray("groupItems")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            device(req, item.get("typeNo").getAsString());
            item.addProperty("groupNo", no);
            item.addProperty("groupItemNo", no + "-" + item.get("typeNo").getAsString());
            items.add(item);
        }
        return items;
    }

    /** isCustomImage "1" keeps the uploaded picture and gives its address; otherwise none. */
    private void image(JsonObject g, JsonObject request) {
        boolean custom = "1".equals(request.get("isCustomImage").getAsString());
        String name = g.get("groupNo").getAsString() + "-" + System.nanoTime() + ".jpg";
        if (custom) {
            images.put(name, java.util.Base64.getDecoder().decode(request.get("customImageBase64").getAsString()));
        }
        g.addProperty("isCustomImage", custom ? "1" : "0");
        g.addProperty("customImageURL", custom ? "http://127.0.0.1:" + restPort() + "/images/" + name : "");
    }

    private void image(HttpExchange ex) throws IOException {
        byte[] data = images.get(ex.getRequestURI().getPath().substring("/images/".length()));
        ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (data != null) {
                os.write(data);
            }
        }
    }

    // ---- energy, power pricing, sensors, smoke alarm ----

    /**
     * Records of the range (type 0 day by hour, 1 week by day from weekType, the Calendar day
     * that starts it, 2 month by day, 3 year by month) around the request's GMT time, summed from
     * the device's "energy" readings {"yyyy-MM-dd HH": "kWh"}, or from all the account's devices.
     */
    private JsonObject energyRecords(JsonObject req, JsonObject device) {
        account(req);
        JsonObject q = req.getAsJsonObject("electricStatistics");
        int type = Integer.parseInt(q.get("type").getAsString());
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        in.setTimeZone(TimeZone.getTimeZone("GMT"));
        java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        try {
            c.setTime(in.parse(q.get("time").getAsString()));
        } catch (java.text.ParseException e) {
            throw new Failure("10005", "bad time");
        }
        String[] formats = {"yyyy-MM-dd HH", "yyyy-MM-dd", "yyyy-MM-dd", "yyyy-MM"};
        int[] fields = {java.util.Calendar.HOUR_OF_DAY, java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.MONTH};
        int count = type == 1 ? 7 : c.getActualMaximum(fields[type]) + (type == 2 ? 0 : 1);
        if (type == 1) {
            c.add(java.util.Calendar.DAY_OF_MONTH, -((c.get(java.util.Calendar.DAY_OF_WEEK) - Integer.parseInt(q.get("weekType").getAsString()) + 7) % 7));
        } else {
            c.set(fields[type], type == 2 ? 1 : 0);
        }
        SimpleDateFormat out = new SimpleDateFormat(formats[type]);
        out.setTimeZone(TimeZone.getTimeZone("GMT"));
        List<JsonObject> sources = device != null ? List.of(device) : devices.getOrDefault(tokens.get(req.get("accessToken").getAsString()), new ArrayList<>());
        JsonArray records = new JsonArray();
        for (int i = 0; i < count; i++, c.add(fields[type], 1)) {
            String prefix = out.format(c.getTime());
            double sum = 0;
            for (JsonObject d : sources) {
                for (Map.Entry<String, JsonElement> e : d.has("energy") ? d.getAsJsonObject("energy").entrySet() : new JsonObject().entrySet()) {
                    sum += e.getKey().startsWith(prefix) ? e.getValue().getAsDouble() : 0;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("time", prefix);
            r.addProperty("electricity", String.format(java.util.Locale.ROOT, "%.3f", sum));
            records.add(r);
        }
        JsonObject body = wrap("electricStatisticsRecords", records);
        if (device != null) {
            body.add("device", wrap("value", device.has("value") ? device.get("value") : new JsonPrimitive("")));
            body.add("powerPricing", device.has("powerPricing") ? device.get("powerPricing") : new JsonObject());
        }
        return body;
    }

    private JsonObject clearStatistics(JsonObject req) {
        device(req, str(req, "electricStatistics", "deviceNo")).remove("energy");
        return new JsonObject();
    }

    private JsonObject getPowerPricing(JsonObject req) {
        JsonObject d = device(req, str(req, "powerPricing", "deviceNo"));
        return wrap("powerPricing", d.has("powerPricing") ? d.get("powerPricing") : new JsonObject());
    }

    private JsonObject setPowerPricing(JsonObject req) {
        JsonObject p = req.getAsJsonObject("powerPricing").deepCopy();
        if (!p.has("powerPricingItems")) {
            p.add("powerPricingItems", new JsonArray());
        }
        device(req, p.get("deviceNo").getAsString()).add("powerPricing", p);
        return new JsonObject();
    }

    /** A smoke alarm's state, the "A:" entry of its value ("1" alarming); clearing sets it to "0". */
    private JsonObject smokeAlarm(JsonObject req, boolean clear) {
        JsonObject d = device(req, str(req, "device", "deviceNo"));
        String value = d.has("value") ? d.get("value").getAsString() : "";
        if (clear) {
            value = value.contains("A:") ? value.replaceAll("A:[01]", "A:0") : "A:0";
            d.addProperty("value", value);
        }
        return wrap("device", wrap("isAlarm", new JsonPrimitive(value.matches("(.*\\|)?A:1(\\|.*)?") ? "1" : "0")));
    }

    /** The gateway's sensors as held in its "slaveDevices". */
    private JsonObject getSlaves(JsonObject req) {
        JsonObject d = device(req, str(req, "device", "deviceNo"));
        return wrap("slaveDevices", d.has("slaveDevices") ? d.get("slaveDevices") : new JsonArray());
    }

    /** Renames a device of the account or a sensor of one of its gateways. */
    private JsonObject updateName(JsonObject req) {
        account(req);
        String no = str(req, "device", "deviceNo");
        for (JsonObject d : devices.getOrDefault(tokens.get(req.get("accessToken").getAsString()), new ArrayList<>())) {
            for (JsonElement slave : d.has("slaveDevices") ? d.getAsJsonArray("slaveDevices") : new JsonArray()) {
                if (slave.getAsJsonObject().get("deviceNo").getAsString().equals(no)) {
                    slave.getAsJsonObject().addProperty("name", str(req, "device", "name"));
                    return new JsonObject();
                }
            }
        }
        device(req, no).addProperty("name", str(req, "device", "name"));
        return new JsonObject();
    }

    private static String key(String account) {
        return account.toLowerCase();
    }

    private static String str(JsonObject req, String object, String field) {
        return req.getAsJsonObject(object).get(field).getAsString();
    }

    /** The account of the request's accessToken, or 10004. */
    private Account account(JsonObject req) {
        String account = req.has("accessToken") ? tokens.get(req.get("accessToken").getAsString()) : null;
        Account a = account == null ? null : accounts.get(account);
        if (a == null) {
            throw new Failure("10004", "invalid access token");
        }
        return a;
    }

    /** The account, or 10002; the password is checked unless it is null. */
    private Account checkPassword(String account, String password) {
        Account a = accounts.get(account);
        if (a == null || (password != null && !a.password.equals(password))) {
            throw new Failure("10002", "unknown account or wrong password");
        }
        return a;
    }

    private JsonObject tokenBody(String account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return wrap("accessToken", new JsonPrimitive(token));
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    // ---- TCP ----

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                sockets.add(socket);
                Thread t = new Thread(() -> link(socket), "standin-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void link(Socket socket) {
        try (socket) {
            socket.setTcpNoDelay(true);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            StringBuilder pending = new StringBuilder();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                pending.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                int at;
                while ((at = pending.indexOf(LINK)) >= 0) {
                    pending.delete(0, at + LINK.length());
                    if (tcpAnswering) {
                        out.write("OK".getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                        linksAnswered.incrementAndGet();
                    }
                }
                if (pending.length() >= LINK.length()) {
                    pending.delete(0, pending.length() - LINK.length() + 1);
                }
            }
        } catch (IOException e) {
            // connection dropped or closed by stop()
        } finally {
            sockets.remove(socket);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
