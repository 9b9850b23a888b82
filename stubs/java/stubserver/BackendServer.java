// Stand-in replacement for the app's two servers (the bulk server: /bulkmsg/index.php and
// /key/new_hash.php, and the profile server: /application/api/send.php) and for the greeting card
// image host (/web-app/users_data/..., answered with the placeholder greeting.png), for local runs and tests.
// It keeps everything it is sent in memory and answers only from what it has stored.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** Bulk-server account; field names are the JSON names the app's User class reads. */
    static final class Account {
        String name, mobile, CountryCode, validity = "", status = "Demo User", purchasedate, deviceid, email, address, sponsor;
    }

    /** Profile-server record, keyed by phone. userprofile holds the Base64 image as sent. */
    static final class Profile {
        String phone, country_code, name, profession, email, address, whatsappNo, map_location, userprofile;
    }

    static final class Testimonial { String testimonial_id, testimonial_user, testimonial_user_profession, testimonial_text; }
    static final class Service { String services_id, service_heading, service_content; }
    static final class Contact { String username, email_or_phone, message, contact_date; }

    static final int MAX_TESTIMONIALS = 3, MAX_SERVICES = 3, MAX_PORTFOLIO = 10;
    private static final String API = "/application/api/", GREETINGS = "/web-app/users_data/";
    private static final java.util.Set<String> PROFILE_TYPES = java.util.Set.of("get_user_info", "registration", "update",
            "insert_about", "get_about", "insert_testimonial", "update_testimonial", "delete_testimonial", "get_testimonial",
            "insert_service", "update_service", "delete_service", "get_service",
            "insert_portfoliyo", "get_portfoliyo", "delete_portfoliyo", "contact_report");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    // Bulk server state
    private final Map<String, Account> accounts = new HashMap<>();        // mobile -> account
    private final Map<String, String> deviceToMobile = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();           // device id -> push token
    private final Map<String, String> otps = new HashMap<>();             // mobile -> pending code
    private final Map<String, String> lastOtps = new HashMap<>();         // mobile -> last code sent
    private String demoVideo = "demo0000000";
    private String salt = "stub-salt";
    private String plansJson;                                             // plan data in place of plans.json (null: the file)
    private String requestHost;                                           // Host header of the request being handled
    // Profile server state, all keyed by phone
    private final Map<String, Profile> profiles = new HashMap<>();
    private final Map<String, String> abouts = new HashMap<>();
    private final Map<String, Map<String, Testimonial>> testimonials = new HashMap<>();
    private final Map<String, Map<String, Service>> services = new HashMap<>();
    private final Map<String, Map<String, String>> portfolios = new HashMap<>(); // phone -> id -> image path
    private final Map<String, List<Contact>> contacts = new HashMap<>();
    private final Map<String, String> images = new HashMap<>();                  // path under API -> Base64

    private BackendServer(int port) throws IOException {
        // The server binds to the loopback address only, so unlike the app's real servers it
        // answers only on this machine.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend stand-in on port " + port, e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on " + s.url());
        Thread.currentThread().join();
    }

    // ---- test hooks ----

    public synchronized void clear() {
        accounts.clear(); deviceToMobile.clear(); tokens.clear(); otps.clear(); lastOtps.clear();
        profiles.clear(); abouts.clear(); testimonials.clear(); services.clear(); portfolios.clear();
        contacts.clear(); images.clear();
    }

    public synchronized void setDemoVideo(String id) { demoVideo = id; }
    public synchronized void setSalt(String s) { salt = s; }
    public synchronized String salt() { return salt; }
    /** Plan data (JSON text) fetch_plan answers from instead of plans.json; null goes back to the file. */
    public synchronized void setPlans(String json) { plansJson = json; }
    public synchronized String tokenOf(String deviceId) { return tokens.get(deviceId); }
    public synchronized String lastOtp(String mobile) { return lastOtps.get(mobile); }
    public synchronized String deviceOf(String mobile) { Account a = accounts.get(mobile); return a == null ? null : a.deviceid; }
    public synchronized String mobileOfDevice(String deviceId) { return deviceToMobile.get(deviceId); }
    /** The stored bulk account as JSON (a copy), or null. */
    public synchronized JsonObject userOf(String mobile) { Account a = accounts.get(mobile); return a == null ? null : gson.toJsonTree(a).getAsJsonObject(); }
    /** The stored profile as JSON (a copy, userprofile = Base64 as sent), or null. */
    public synchronized JsonObject profileOf(String phone) { Profile p = profiles.get(phone); return p == null ? null : gson.toJsonTree(p).getAsJsonObject(); }
    public synchronized String aboutOf(String phone) { return abouts.get(phone); }
    public synchronized List<String> testimonialIds(String phone) { return new ArrayList<>(testimonials.getOrDefault(phone, Map.of()).keySet()); }
    public synchronized List<String> serviceIds(String phone) { return new ArrayList<>(services.getOrDefault(phone, Map.of()).keySet()); }
    public synchronized List<String> portfolioIds(String phone) { return new ArrayList<>(portfolios.getOrDefault(phone, Map.of()).keySet()); }
    public synchronized String portfolioImage(String phone, String id) {
        String path = portfolios.getOrDefault(phone, Map.of()).get(id);
        return path == null ? null : images.get(path);
    }

    /** Seeds a response left on the website of the profile owner {@code phone}. */
    public void addContactResponse(String phone, String username, String emailOrPhone, String message) {
        addContactResponse(phone, username, emailOrPhone, message, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    public synchronized void addContactResponse(String phone, String username, String emailOrPhone, String message, String date) {
        Contact c = new Contact();
        c.username = username; c.email_or_phone = emailOrPhone; c.message = message; c.contact_date = date;
        contacts.computeIfAbsent(phone, k -> new ArrayList<>()).add(c);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            int status = 200;
            Object reply;
            synchronized (this) {
                if ("GET".equals(ex.getRequestMethod()) && path.startsWith(API) && images.containsKey(path.substring(API.length()))) {
                    sendImage(ex, images.get(path.substring(API.length())));
                    return;
                }
                if ("GET".equals(ex.getRequestMethod()) && path.startsWith(GREETINGS)) {
                    sendGreeting(ex);
                    return;
                }
                requestHost = ex.getRequestHeaders().getFirst("Host");
                Map<String, String> f = parseFields(ex);
                String type = f.getOrDefault("type", "");
                if (path.endsWith("/new_hash.php")) {
                    reply = hash(f);
                    if ("".equals(reply)) status = 400;
                } else if (path.endsWith("/send.php")) {
                    reply = profile(type, f);
                } else if (path.endsWith("/index.php")) {
                    reply = bulk(type, f);
                    if ("activate_key".equals(type)) status = 403; // a licence: always refused
                } else {
                    reply = null;
                }
                if (reply == null) {
                    status = path.endsWith(".php") ? 400 : 404;
                    reply = bulkMsg("danger", "unknown request: " + path + " type=" + type);
                }
            }
            byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void sendImage(HttpExchange ex, String base64) throws IOException {
        byte[] img;
        try { img = Base64.getMimeDecoder().decode(base64); } catch (IllegalArgumentException e) { img = new byte[0]; }
        sendImage(ex, img);
    }

    private void sendImage(HttpExchange ex, byte[] img) throws IOException {
        boolean png = img.length > 3 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
        ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, img.length == 0 ? -1 : img.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(img); }
    }

    /** The greeting image host: every card path gets the placeholder greeting.png (missing art). */
    private void sendGreeting(HttpExchange ex) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("greeting.png")) {
            sendImage(ex, in.readAllBytes());
        }
    }

    /** Query string plus a form-urlencoded or multipart/form-data body, later values winning. */
    private static Map<String, String> parseFields(HttpExchange ex) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), f);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (ct.toLowerCase().startsWith("multipart/") && b.find()) {
            parseMultipart(new String(body, StandardCharsets.ISO_8859_1), b.group(1), f);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), f);
        }
        return f;
    }

    private static void parseUrlEncoded(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** body is decoded as ISO-8859-1 so bytes survive; each part's value is re-read as UTF-8. */
    private static void parseMultipart(String body, String boundary, Map<String, String> f) {
        Pattern name = Pattern.compile("(?i)content-disposition:[^\r\n]*\\bname=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            Matcher m = name.matcher(part.substring(0, sep));
            if (!m.find()) continue;
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            f.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    // ---- bulk server: /bulkmsg/index.php ----

    private static JsonObject bulkMsg(String type, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("msg", msg);
        return o;
    }

    private JsonObject withUser(JsonObject o, Account a) {
        o.add("data", gson.toJsonTree(a));
        return o;
    }

    private Object bulk(String type, Map<String, String> f) {
        String mobile = f.get("mobile"), device = f.get("deviceId");
        switch (type) {
            case "check_validity": {
                Account a = accounts.get(deviceToMobile.get(device));
                if (a == null) return bulkMsg("danger", "User doesn't exist");
                // Licence check only: accounts made here are demo accounts, answered as such.
                return withUser(bulkMsg("info", a.status), a);
            }
            case "send_otp": {
                if (blank(mobile)) return bulkMsg("danger", "Mobile number required");
                String code = String.format("%06d", random.nextInt(1_000_000));
                otps.put(mobile, code);
                lastOtps.put(mobile, code);
                System.out.println("OTP for " + mobile + ": " + code);
                return bulkMsg("success", "OTP sent");
            }
            case "match_otp": {
                String expected = otps.get(mobile);
                if (expected == null) return bulkMsg("danger", "No OTP was sent to this number");
                if (!expected.equals(f.get("otp"))) return bulkMsg("danger", "Invalid OTP");
                otps.remove(mobile);
                Account a = accounts.get(mobile);
                if (a == null) return bulkMsg("success", "new device");
                if (a.deviceid != null && a.deviceid.equals(device)) return withUser(bulkMsg("success", "same device"), a);
                deviceToMobile.remove(a.deviceid);
                a.deviceid = device;
                if (device != null) deviceToMobile.put(device, mobile);
                return withUser(bulkMsg("success", "device change"), a);
            }
            case "registration": {
                if (blank(mobile) || blank(f.get("name")) || blank(device)) return bulkMsg("danger", "Mobile, name and device id are required");
                if (accounts.containsKey(mobile)) return bulkMsg("danger", "Mobile number already registered");
                Account a = new Account();
                a.mobile = mobile; a.name = f.get("name"); a.CountryCode = f.getOrDefault("CountryCode", "");
                a.deviceid = device; a.sponsor = f.getOrDefault("sponsor", "");
                a.purchasedate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                deviceToMobile.remove(device);
                accounts.put(mobile, a);
                deviceToMobile.put(device, mobile);
                return withUser(bulkMsg("success", "Registration Successfully"), a);
            }
            case "change_no": {
                String oldPhone = f.get("oldPhone"), newPhone = f.get("newPhone");
                Account a = accounts.get(oldPhone);
                if (a == null) return bulkMsg("danger", "User doesn't exist");
                if (blank(newPhone)) return bulkMsg("danger", "New mobile number required");
                if (accounts.containsKey(newPhone) && !newPhone.equals(oldPhone)) return bulkMsg("danger", "Mobile number already registered");
                accounts.remove(oldPhone);
                deviceToMobile.remove(a.deviceid);
                a.mobile = newPhone;
                if (!blank(device)) a.deviceid = device;
                accounts.put(newPhone, a);
                deviceToMobile.put(a.deviceid, newPhone);
                return withUser(bulkMsg("success", "Registration Successfully"), a);
            }
            case "update": {
                Account a = accounts.get(mobile);
                if (a == null) return bulkMsg("danger", "User doesn't exist");
                if (f.containsKey("name")) a.name = f.get("name");
                if (f.containsKey("email")) a.email = f.get("email");
                if (f.containsKey("address")) a.address = f.get("address");
                return withUser(bulkMsg("success", "Updated"), a);
            }
            case "update_key": {
                if (blank(device)) return bulkMsg("danger", "Device id required");
                tokens.put(device, f.get("key"));
                return bulkMsg("success", "Key saved");
            }
            case "demo_video": {
                JsonObject o = bulkMsg("success", "Demo video");
                o.addProperty("url", demoVideo);
                return o;
            }
            case "fetch_plan":
                return plansJson != null ? gson.fromJson(plansJson, JsonArray.class) : loadPlans();
            case "activate_key":
                return bulkMsg("danger", "Payment could not be verified; key not activated");
            default:
                return null;
        }
    }

    /** plans.json next to this class: as a classpath resource, else from the source tree. */
    private JsonArray loadPlans() {
        try (InputStream in = BackendServer.class.getResourceAsStream("plans.json")) {
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return gson.fromJson(r, JsonArray.class); }
            }
            for (String p : new String[]{"stubs/java/stubserver/plans.json", "/work/main/stubs/java/stubserver/plans.json"}) {
                Path file = Path.of(p);
                if (Files.isRegularFile(file)) {
                    try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) { return gson.fromJson(r, JsonArray.class); }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read plans.json", e);
        }
        throw new IllegalStateException("plans.json not found on the class path or under stubs/java/stubserver/");
    }

    // ---- bulk server: /key/new_hash.php ----

    /** SHA-512 hex of key|txnid|amount|productinfo|firstname|email|udf1..udf5 (empty)|||||salt. */
    private String hash(Map<String, String> f) {
        if (blank(salt)) return "";                     // no merchant salt: no hash can be made
        StringBuilder seq = new StringBuilder();
        for (String k : new String[]{"key", "txnid", "amount", "productinfo", "firstname", "email"}) {
            String v = f.get(k);
            if (v == null) return "";
            seq.append(v).append('|');
        }
        for (String k : new String[]{"udf1", "udf2", "udf3", "udf4", "udf5"}) seq.append(f.getOrDefault(k, "")).append('|');
        seq.append("|||||").append(salt);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(seq.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- profile server: /application/api/send.php ----

    private static JsonObject msg(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", m);
        return o;
    }

    private static JsonObject listOrMsg(java.util.Collection<?> items, Gson gson) {
        JsonArray arr = gson.toJsonTree(new ArrayList<>(items)).getAsJsonArray();
        if (arr.size() == 0) return msg("no data exist");
        JsonObject o = new JsonObject();
        o.add("data", arr);
        return o;
    }

    /** Absolute address of a stored image, on the host the current request came in through. */
    private String imageUrl(String path) { return (requestHost == null ? url() : "http://" + requestHost) + API + path; }

    private String storeImage(String path, String base64) {
        images.put(path, base64);
        return path;
    }

    private Object profile(String type, Map<String, String> f) {
        String phone = f.get("phone");
        if (blank(phone) && PROFILE_TYPES.contains(type)) return msg("phone is required");
        switch (type) {
            case "get_user_info": {
                Profile p = profiles.get(phone);
                if (p == null) return msg("user is not registerd with us");
                JsonObject o = msg("true");
                o.addProperty("name", p.name);
                o.addProperty("mobile", p.phone);
                o.addProperty("CountryCode", p.country_code);
                o.addProperty("email", p.email);
                o.addProperty("address", p.address);
                o.addProperty("profession", p.profession);
                o.addProperty("whatsappNo", p.whatsappNo);
                o.addProperty("map_location", p.map_location);
                o.addProperty("userprofile", blank(p.userprofile) ? "" : imageUrl(profileImagePath(phone)));
                return o;
            }
            case "registration":
            case "update": {
                Profile p = profiles.get(phone);
                if (type.equals("update") && p == null) return msg("user is not registerd with us");
                if (type.equals("registration") && p != null) return msg("user is already registered");
                if (p == null) { p = new Profile(); p.phone = phone; profiles.put(phone, p); }
                p.country_code = f.getOrDefault("country_code", p.country_code);
                p.name = f.getOrDefault("name", p.name);
                p.profession = f.getOrDefault("profession", p.profession);
                p.email = f.getOrDefault("email", p.email);
                p.address = f.getOrDefault("address", p.address);
                p.whatsappNo = f.getOrDefault("whatsappNo", p.whatsappNo);
                p.map_location = f.getOrDefault("map_location", p.map_location);
                JsonObject o = msg("true");
                if (f.containsKey("userprofile")) {
                    p.userprofile = f.get("userprofile");
                    storeImage(profileImagePath(phone), p.userprofile);
                    if (!blank(p.userprofile)) o.addProperty("url", imageUrl(profileImagePath(phone)));
                }
                return o;
            }
            case "insert_about": {
                String about = f.getOrDefault("about", "");
                if (about.isEmpty()) abouts.remove(phone); else abouts.put(phone, about);
                JsonObject o = msg("true");
                o.addProperty("data", about);
                return o;
            }
            case "get_about": {
                String about = abouts.get(phone);
                if (about == null) return msg("no data exist");
                JsonObject o = msg("true");
                o.addProperty("data", about);
                return o;
            }
            case "insert_testimonial": {
                Map<String, Testimonial> m = testimonials.computeIfAbsent(phone, k -> new LinkedHashMap<>());
                String id = f.get("testimonial_id");
                if (blank(id)) return msg("testimonial id is required");
                if (!m.containsKey(id) && m.size() >= MAX_TESTIMONIALS) return msg("over limit");
                Testimonial t = new Testimonial();
                t.testimonial_id = id;
                fillTestimonial(t, f);
                m.put(id, t);
                return msg("true");
            }
            case "update_testimonial": {
                Testimonial t = testimonials.getOrDefault(phone, Map.of()).get(f.get("testimonialId"));
                if (t == null) return msg("no data exist");
                fillTestimonial(t, f);
                return msg("true");
            }
            case "delete_testimonial":
                return msg(testimonials.getOrDefault(phone, new HashMap<>()).remove(f.get("testimonialId")) != null ? "true" : "no data exist");
            case "get_testimonial":
                return listOrMsg(testimonials.getOrDefault(phone, Map.of()).values(), gson);
            case "insert_service": {
                Map<String, Service> m = services.computeIfAbsent(phone, k -> new LinkedHashMap<>());
                String id = f.get("serviceId");
                if (blank(id)) return msg("service id is required");
                if (!m.containsKey(id) && m.size() >= MAX_SERVICES) return msg("over limit");
                Service s = new Service();
                s.services_id = id;
                fillService(s, f);
                m.put(id, s);
                return msg("true");
            }
            case "update_service": {
                Service s = services.getOrDefault(phone, Map.of()).get(f.get("serviceId"));
                if (s == null) return msg("no data exist");
                fillService(s, f);
                return msg("true");
            }
            case "delete_service":
                return msg(services.getOrDefault(phone, new HashMap<>()).remove(f.get("serviceId")) != null ? "true" : "no data exist");
            case "get_service":
                return listOrMsg(services.getOrDefault(phone, Map.of()).values(), gson);
            case "insert_portfoliyo": {
                Map<String, String> m = portfolios.computeIfAbsent(phone, k -> new LinkedHashMap<>());
                String id = f.get("portfoliyo_id"), image = f.get("portfoliyo_image");
                JsonObject entry;
                if (blank(id) || blank(image)) {
                    entry = msg("portfolio id and image are required");
                } else if (!m.containsKey(id) && m.size() >= MAX_PORTFOLIO) {
                    entry = msg("over limit");
                } else {
                    String path = storeImage("uploads/portfolio/" + URLEncoder.encode(id, StandardCharsets.UTF_8) + ".jpg", image);
                    m.put(id, path);
                    entry = msg("true");
                    entry.addProperty("url", path);
                }
                JsonArray data = new JsonArray();
                data.add(entry);
                JsonObject o = new JsonObject();
                o.add("data", data);
                return o;
            }
            case "get_portfoliyo": {
                List<Map<String, String>> list = new ArrayList<>();
                portfolios.getOrDefault(phone, Map.of()).forEach((id, path) -> {
                    Map<String, String> e = new LinkedHashMap<>();
                    e.put("portfolio_id", id);
                    e.put("portfolio_image", imageUrl(path));
                    list.add(e);
                });
                return listOrMsg(list, gson);
            }
            case "delete_portfoliyo": {
                String path = portfolios.getOrDefault(phone, new HashMap<>()).remove(f.get("portfolioId"));
                if (path == null) return msg("no data exist");
                images.remove(path);
                return msg("true");
            }
            case "contact_report": {
                JsonObject o = msg("true");
                List<Contact> list = contacts.get(phone);
                if (list != null && !list.isEmpty()) o.add("data", gson.toJsonTree(list));
                return o;
            }
            default:
                return null;
        }
    }

    private static String profileImagePath(String phone) {
        return "uploads/profile/" + URLEncoder.encode(phone, StandardCharsets.UTF_8) + ".jpg";
    }

    private static void fillTestimonial(Testimonial t, Map<String, String> f) {
        t.testimonial_user = f.getOrDefault("testimonial_user", t.testimonial_user);
        t.testimonial_user_profession = f.getOrDefault("testimonial_user_profession", t.testimonial_user_profession);
        t.testimonial_text = f.getOrDefault("testimonial_text", t.testimonial_text);
    }

    private static void fillService(Service s, Map<String, String> f) {
        s.service_heading = f.getOrDefault("service_heading", s.service_heading);
        s.service_content = f.getOrDefault("service_content", s.service_content);
    }
}
