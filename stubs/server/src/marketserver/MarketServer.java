// Stand-in for the market's backend server (test source, not part of the app): a small HTTP server
// on 127.0.0.1 that answers every path of webApi/WebService, the chat/push/billing paths and the
// article pages, holding its data in memory (Store, seeded from marketserver/seed.json).
package marketserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The market's server: JSON POSTs routed on the last part of the path (under /api/, /chat/, /fcm/
 * or /admin/), GET /images/NAME and GET /articles/. start(port) runs it, stop() ends it, reset()
 * goes back to the seed. Run alone with main (port 8089, or the port given as first argument).
 */
public class MarketServer {

    private static final Set<String> PREFIXES = new HashSet<>(Arrays.asList("api", "chat", "fcm", "admin"));
    /** Paths whose callers compare status with "success"; the others compare "OK", except the chat ones (code "1"). */
    private static final Set<String> SUCCESS_PATHS = new HashSet<>(Arrays.asList("setRegisterId", "getProfile",
            "editProfile", "listclock", "fetchCompany", "getCompanyListByType", "addclock", "changePassword",
            "payment.php", "addadvert", "listadv"));
    private static final Set<String> CODE_PATHS = new HashSet<>(Arrays.asList("chatAPI.php", "pigeonOwner.php"));

    private HttpServer server;
    private Store store;
    private int port;

    /** Wrong or missing input: answered with the path's failure status and this message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws IOException {
        MarketServer s = new MarketServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Market server stand-in on " + s.baseUrl() + " (api/, chat/, fcm/, admin/, images/, articles/)");
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the seed data. */
    public MarketServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        reset();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** Forgets everything sent so far and goes back to the seed. */
    public synchronized void reset() {
        store = new Store(baseUrl() + "images/");
    }

    public int getPort() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.replaceAll("^/+|/+$", "").split("/+");
            if ("GET".equals(ex.getRequestMethod()) && parts[0].equals("images") && parts.length == 2) {
                byte[] image;
                synchronized (this) {
                    image = store.images.get(parts[1]);
                }
                if (image == null)
                    send(ex, 404, "text/plain", bytes("No image " + parts[1]));
                else
                    send(ex, 200, "image/" + Store.imageType(image).replace("jpg", "jpeg"), image);
            } else if ("GET".equals(ex.getRequestMethod()) && parts[0].equals("articles")) {
                article(ex, parts);
            } else if ("POST".equals(ex.getRequestMethod()) && parts.length > 1 && PREFIXES.contains(parts[0])) {
                String name = parts[parts.length - 1];
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject out;
                synchronized (this) {
                    out = post(name, text);
                }
                if (out == null)
                    send(ex, 404, "application/json", bytes("{\"status\":\"error\",\"status_message\":\"No such path: " + path + "\"}"));
                else
                    send(ex, 200, "application/json; charset=utf-8", bytes(new GsonBuilder().disableHtmlEscaping().create().toJson(out)));
            } else {
                send(ex, 404, "text/plain", bytes("Nothing at " + ex.getRequestMethod() + " " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", bytes("Server error: " + e));
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** Runs one POST and adds the status the path's caller compares; null for an unknown path. */
    private JsonObject post(String name, String text) {
        boolean code = CODE_PATHS.contains(name);
        JsonObject out;
        boolean good = true;
        try {
            JsonElement parsed = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
            if (!parsed.isJsonObject())
                throw new Fail("The body must be a JSON object");
            out = handle(name, parsed.getAsJsonObject());
            if (out == null)
                return null;
        } catch (com.google.gson.JsonParseException e) {
            out = message("The body is not valid JSON: " + e.getMessage());
            good = false;
        } catch (Fail f) {
            out = message(f.getMessage());
            good = false;
        }
        // The push-service path answers the way the public FCM legacy send endpoint does for a
        // topic: a message_id on success and an object holding only an "error" key on failure,
        // with no status field added. Unlike FCM, which answers a malformed request with HTTP 400,
        // every failure here comes back with status 200, and the error text is this server's own
        // message rather than one of FCM's error codes.
        if (name.equals("send"))
            return good ? out : error(out);
        if (code) {
            out.addProperty("code", good ? "1" : "0");
            out.add("message", out.remove("status_message"));
        } else if (good) {
            out.addProperty("status", SUCCESS_PATHS.contains(name) ? "success" : "OK");
        } else {
            out.addProperty("status", name.equals("payment.php") ? "unpaid" : SUCCESS_PATHS.contains(name) ? "failed" : "error");
        }
        return out;
    }

    private static JsonObject error(JsonObject failed) {
        JsonObject o = new JsonObject();
        o.add("error", failed.get("status_message"));
        return o;
    }

    private JsonObject handle(String name, JsonObject in) {
        switch (name) {
            case "signup": return signup(in);
            case "login": return login(in);
            case "forgotPassword": return forgotPassword(in);
            case "changePassword": return changePassword(in);
            case "getProfile": return profile(auth(in), "Profile");
            case "editProfile": return editProfile(in);
            case "setRegisterId": return setRegisterId(in);
            case "GetById": return getById(in);
            case "getCountries": return countries(0);
            case "getCompanycountbytype": return countries(type(in, "company_type_id"));
            case "getPigeonStrains": return strains();
            case "getDistanceList": return distances();
            case "getCompanyCategory": return categories();
            case "getFancierByCountry": return fanciers(in);
            case "addPigeons": return addPigeon(in);
            case "updatePigeon": return updatePigeon(in);
            case "pigeonSold": return pigeonSold(in);
            case "deletePigeon": return deletePigeon(in);
            case "LatestPigeons": return latestPigeons();
            case "searchPigeonList": return searchPigeons(in);
            case "getPigeonByFancier": return pigeonsByFancier(in);
            case "pigeonCount": return pigeonCount(in);
            case "pigeonOwner.php": return pigeonOwner(in);
            case "PigeonCompanyList": return pigeonsAndCompanies(in);
            case "addCompany": return addCompany(in);
            case "updateCompany": return updateCompany(in);
            case "deleteCompany": return deleteCompany(in);
            case "fetchCompany": return companiesOfType(type(in, "cat_id"), null);
            case "getCompanyListByType": return companiesOfType(type(in, "company_type_id"), country(req(in, "country_code")));
            case "addclock": return addClock(in);
            case "listclock": return listClocks(in);
            case "chatAPI.php": return chat(in);
            case "send": return push(in);
            case "payment.php": return payment(in);
            case "addadvert": return addAdvert(in);
            case "listadv": return listAdverts();
            default: return null;
        }
    }

    // ---- reading the body ----

    /** The value as text (numbers too), or null when absent or null. */
    private static String s(JsonObject in, String key) {
        JsonElement e = in.get(key);
        if (e == null || e.isJsonNull())
            return null;
        if (!e.isJsonPrimitive())
            throw new Fail(key + " must be a single value");
        return e.getAsString().trim();
    }

    private static String req(JsonObject in, String key) {
        String v = s(in, key);
        if (v == null || v.isEmpty())
            throw new Fail(key + " is missing");
        return v;
    }

    private static int num(JsonObject in, String key) {
        String v = req(in, key);
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail(key + " must be a whole number, not \"" + v + "\"");
        }
    }

    private int type(JsonObject in, String key) {
        int t = num(in, key);
        if (!store.categories.containsKey(t))
            throw new Fail(key + " must be a company category id (1 to 6), not " + t);
        return t;
    }

    private String country(String code) {
        if (!store.countries.containsKey(code))
            throw new Fail("Unknown country_code \"" + code + "\"");
        return code;
    }

    private static String email(String v, String key) {
        if (!v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new Fail(key + " is not an email address: \"" + v + "\"");
        return v;
    }

    private String image(String value, String key) {
        String url = store.storeImage(value);
        if (url == null)
            throw new Fail(key + " is not a Base64 JPEG or PNG image");
        return url;
    }

    private Store.User auth(JsonObject in) {
        String token = s(in, "auth_token");
        if (token == null || token.isEmpty())
            throw new Fail("auth_token is missing: log in first");
        Store.User u = store.userByToken(token);
        if (u == null)
            throw new Fail("This auth_token is not known: log in again");
        return u;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("status_message", text);
        return o;
    }

    // ---- accounts ----

    private JsonObject signup(JsonObject in) {
        boolean fb = "facebook".equals(s(in, "login_type"));
        String name = req(in, "name");
        String mail = email(req(in, "email"), "email");
        String mobile = req(in, "mobile");
        String countryCode = country(req(in, "country_code"));
        if (store.userByEmail(mail) != null)
            throw new Fail("The email " + mail + " is already registered: log in instead");
        String fbId = null, password = null;
        if (fb) {
            fbId = req(in, "fb_id");
            if (store.userByFbId(fbId) != null)
                throw new Fail("This Facebook account is already registered: log in instead");
        } else {
            password = req(in, "password");
            if (!password.equals(req(in, "confirm_password")))
                throw new Fail("password and confirm_password differ");
        }
        String image = s(in, "image");
        Store.User u = store.newUser();
        u.name = name;
        u.email = mail;
        u.mobile = mobile;
        u.countryCode = countryCode;
        u.fbId = fbId;
        u.password = password;
        u.loginType = fb ? "facebook" : "form";
        u.deviceType = s(in, "device_type");
        u.image = image == null || image.isEmpty() ? null : image(image, "image");
        JsonObject o = message("Registered successfully");
        o.addProperty("auth_token", store.login(u));
        o.addProperty("user_id", String.valueOf(u.id));
        o.add("user_details", userDetail(u));
        return o;
    }

    private JsonObject login(JsonObject in) {
        Store.User u;
        String fbId = s(in, "fb_id");
        if ("facebook".equals(s(in, "login_type")) || fbId != null) {
            u = store.userByFbId(req(in, "fb_id"));
            if (u == null)
                throw new Fail("No account for this Facebook login: sign up first");
        } else {
            String mail = req(in, "email");
            String password = req(in, "password");
            u = store.userByEmail(mail);
            if (u == null)
                throw new Fail("No account with the email " + mail);
            if (u.password == null)
                throw new Fail("This account signs in with Facebook");
            if (!u.password.equals(password))
                throw new Fail("Wrong password");
        }
        if (s(in, "device_type") != null)
            u.deviceType = s(in, "device_type");
        JsonObject o = message("Logged in");
        o.addProperty("auth_token", store.login(u));
        o.add("user_details", userDetail(u));
        return o;
    }

    private JsonObject forgotPassword(JsonObject in) {
        String mail = req(in, "email");
        if (store.userByEmail(mail) == null)
            throw new Fail("No account with the email " + mail);
        return message("Instructions to reset the password were sent to " + mail);
    }

    private JsonObject changePassword(JsonObject in) {
        Store.User u = auth(in);
        String password = req(in, "new_password");
        if (!password.equals(req(in, "confirm_password")))
            throw new Fail("new_password and confirm_password differ");
        String old = s(in, "old_password");
        if (old != null && u.password != null && !u.password.equals(old))
            throw new Fail("old_password is wrong");
        u.password = password;
        return message("Password changed");
    }

    private JsonObject profile(Store.User u, String text) {
        JsonObject o = message(text);
        o.add("user_details", userDetail(u));
        return o;
    }

    private JsonObject editProfile(JsonObject in) {
        Store.User u = auth(in);
        String name = req(in, "name");
        String mobile = req(in, "mobile");
        String countryCode = country(req(in, "country_code"));
        String image = s(in, "image");
        if (image != null && !image.isEmpty())
            u.image = image(image, "image");
        u.name = name;
        u.mobile = mobile;
        u.countryCode = countryCode;
        if (s(in, "device_type") != null)
            u.deviceType = s(in, "device_type");
        return profile(u, "Profile updated");
    }

    private JsonObject setRegisterId(JsonObject in) {
        Store.User u = store.userByToken(req(in, "id"));
        if (u == null)
            throw new Fail("id must be the auth_token of a logged-in user");
        u.registerId = req(in, "register_id");
        return message("Push token saved");
    }

    private JsonObject getById(JsonObject in) {
        String type = req(in, "type");
        int id = num(in, "id");
        JsonObject o = message("Found");
        if (type.equals("user")) {
            Store.User u = store.users.get(id);
            if (u == null)
                throw new Fail("No member with id " + id);
            JsonObject d = userDetail(u);
            d.addProperty("auth_token", u.key);
            o.add("user_details", d);
        } else if (type.equals("pigeon") || type.equals("pigeon_sold")) {
            Store.Pigeon p = store.pigeons.get(id);
            if (p == null)
                throw new Fail("No pigeon with id " + id + " (it may have been deleted)");
            o.add("pigeon_list", pigeon(p, false));
        } else if (type.equals("company")) {
            Store.Company c = store.companies.get(id);
            if (c == null)
                throw new Fail("No company with id " + id + " (it may have been deleted)");
            o.add("companies_details", company(c, c.types.get(0)));
        } else {
            throw new Fail("type must be user, pigeon, pigeon_sold or company, not \"" + type + "\"");
        }
        return o;
    }

    private JsonObject userDetail(Store.User u) {
        JsonObject d = new JsonObject();
        d.addProperty("id", u.id);
        d.addProperty("name", u.name);
        d.addProperty("email", u.email);
        d.addProperty("mobile", u.mobile);
        d.addProperty("country_code", u.countryCode);
        d.addProperty("country_name", store.countries.get(u.countryCode).get("name").getAsString());
        d.addProperty("image", u.image);
        d.addProperty("login_type", u.loginType);
        return d;
    }

    // ---- reference data ----

    /** Countries with their fancier count, or (companyType > 0) their count of companies of that type. */
    private JsonObject countries(int companyType) {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.countries.values()) {
            String code = c.get("code").getAsString();
            JsonObject d = new JsonObject();
            d.addProperty("country_code", code);
            d.addProperty("country_name", c.get("name").getAsString());
            d.addProperty("country_iso", c.get("iso").getAsString());
            d.addProperty("calling_code", c.get("calling_code").getAsString());
            d.addProperty("country_flag", store.imageBase + "flag_" + code + ".png");
            int count = 0;
            if (companyType > 0) {
                for (Store.Company x : store.companies.values())
                    if (x.countryCode.equals(code) && x.types.contains(companyType))
                        count++;
                d.addProperty("companies_count", count);
            } else {
                for (Store.User u : store.users.values())
                    if (u.countryCode.equals(code))
                        count++;
                d.addProperty("fancier_count", count);
            }
            list.add(d);
        }
        JsonObject o = message(list.size() + " countries");
        o.add("country_details", list);
        return o;
    }

    private JsonObject strains() {
        return idNames(store.strains, "id", "name", "strains", "strains_details");
    }

    private JsonObject distances() {
        return idNames(store.distances, "distance_id", "distance_name", "distances", "distance_details");
    }

    private JsonObject categories() {
        return idNames(store.categories, "id", "name", "categories", "category_details");
    }

    /** A seed table of ids and names, as the list under the given key. */
    private JsonObject idNames(Map<Integer, String> table, String idKey, String nameKey, String what, String listKey) {
        JsonArray list = new JsonArray();
        for (Integer id : table.keySet())
            list.add(idName(idKey, id, nameKey, table.get(id)));
        JsonObject o = message(list.size() + " " + what);
        o.add(listKey, list);
        return o;
    }

    private static JsonObject idName(String idKey, int id, String nameKey, String name) {
        JsonObject d = new JsonObject();
        d.addProperty(idKey, id);
        d.addProperty(nameKey, name);
        return d;
    }

    private JsonObject fanciers(JsonObject in) {
        String code = country(req(in, "country_code"));
        JsonArray list = new JsonArray();
        for (Store.User u : store.users.values()) {
            if (!u.countryCode.equals(code))
                continue;
            JsonObject d = userDetail(u);
            d.addProperty("auth_token", u.key);
            d.addProperty("pigeon_count", store.ownPigeonIds(u.id).size());
            list.add(d);
        }
        JsonObject o = message(list.size() == 0 ? "No fanciers in this country yet" : list.size() + " fanciers");
        o.add("fancier_details", list);
        return o;
    }

    // ---- pigeons ----

    /** A pigeon as the lists read it; sold is "1"/"0", or true/false for the owner's own list. */
    private JsonObject pigeon(Store.Pigeon p, boolean soldAsBoolean) {
        Store.User owner = store.users.get(p.ownerId);
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(p.id));
        d.addProperty("auth_token", owner.key);
        d.addProperty("user_id", String.valueOf(owner.id));
        d.addProperty("pigeon_name", p.name);
        d.addProperty("pigeon_price", p.price);
        d.addProperty("pigeon_details", p.details);
        d.addProperty("country_code", p.countryCode);
        d.addProperty("country_name", store.countries.get(p.countryCode).get("name").getAsString());
        d.addProperty("strain_id", String.valueOf(p.strainId));
        d.addProperty("strain_name", p.strainId == 0 ? p.strainName : store.strains.get(p.strainId));
        d.addProperty("distance", String.valueOf(p.distance));
        d.addProperty("distance_name", store.distances.get(p.distance));
        d.addProperty("image", p.image);
        d.addProperty("pedigree_image", p.pedigreeImage);
        d.addProperty("status", "1");
        if (soldAsBoolean)
            d.addProperty("sold", p.sold);
        else
            d.addProperty("sold", p.sold ? "1" : "0");
        d.addProperty("usr_name", owner.name);
        d.addProperty("usr_email", owner.email);
        d.addProperty("usr_mobile", owner.mobile);
        d.addProperty("usr_image", owner.image);
        d.addProperty("created_at", p.createdAt);
        return d;
    }

    private JsonObject pigeonList(List<Store.Pigeon> pigeons, String empty) {
        Collections.sort(pigeons, new Comparator<Store.Pigeon>() {
            @Override
            public int compare(Store.Pigeon a, Store.Pigeon b) {
                int c = b.createdAt.compareTo(a.createdAt);
                return c != 0 ? c : b.id - a.id;
            }
        });
        JsonArray list = new JsonArray();
        for (Store.Pigeon p : pigeons)
            list.add(pigeon(p, false));
        JsonObject o = message(list.size() == 0 ? empty : list.size() + " pigeons");
        o.add("pigeon_list", list);
        return o;
    }

    /** Checks and copies the pigeon fields sent; all are required when adding. */
    private void readPigeon(Store.Pigeon p, JsonObject in, boolean adding) {
        String name = adding ? req(in, "pigeon_name") : s(in, "pigeon_name");
        if (name != null && name.isEmpty())
            throw new Fail("pigeon_name is empty");
        String code = adding ? req(in, "country_code") : s(in, "country_code");
        String strainId = adding ? req(in, "strain_id") : s(in, "strain_id");
        String strainName = s(in, "strain_name");
        String distance = adding ? req(in, "distance") : s(in, "distance");
        String price = adding ? req(in, "pigeon_price") : s(in, "pigeon_price");
        String details = s(in, "pigeon_details");
        String image = adding ? req(in, "image") : s(in, "image");
        String pedigree = adding ? req(in, "pedigree_image") : s(in, "pedigree_image");
        int strain = p.strainId;
        if (strainId != null && !strainId.isEmpty()) {
            strain = num(in, "strain_id");
            if (strain != 0 && !store.strains.containsKey(strain))
                throw new Fail("Unknown strain_id " + strain);
        }
        boolean otherName = strainName != null && !strainName.isEmpty();
        if (strain == 0 && !otherName && (p.strainName == null || p.strainName.isEmpty() || strainId != null))
            throw new Fail("strain_name is missing: it names the strain when strain_id is 0 (Other)");
        int dist = p.distance;
        if (distance != null && !distance.isEmpty()) {
            dist = num(in, "distance");
            if (!store.distances.containsKey(dist))
                throw new Fail("distance must be a distance id (1 to 5), not " + dist);
        }
        if (price != null && !price.isEmpty() && !price.matches("\\d+([.,]\\d+)?"))
            throw new Fail("pigeon_price must be a number, not \"" + price + "\"");
        if (code != null && !code.isEmpty())
            p.countryCode = country(code);
        if (image != null && !image.isEmpty())
            p.image = image(image, "image");
        if (pedigree != null && !pedigree.isEmpty())
            p.pedigreeImage = image(pedigree, "pedigree_image");
        if (name != null)
            p.name = name;
        p.strainId = strain;
        if (strain == 0 && otherName)
            p.strainName = strainName;
        p.distance = dist;
        if (price != null && !price.isEmpty())
            p.price = price;
        if (details != null)
            p.details = details;
    }

    private JsonObject addPigeon(JsonObject in) {
        Store.User u = auth(in);
        Store.Pigeon p = new Store.Pigeon();
        p.details = "";
        readPigeon(p, in, true);
        p.id = store.nextId++;
        p.ownerId = u.id;
        p.createdAt = Store.now();
        store.pigeons.put(p.id, p);
        JsonObject o = message("Pigeon added for sale");
        o.addProperty("id", String.valueOf(p.id));
        return o;
    }

    /** The pigeon named by "id", which must belong to the caller. */
    private Store.Pigeon ownPigeon(JsonObject in, Store.User u) {
        int id = num(in, "id");
        Store.Pigeon p = store.pigeons.get(id);
        if (p == null)
            throw new Fail("No pigeon with id " + id);
        if (p.ownerId != u.id)
            throw new Fail("This pigeon belongs to another member");
        return p;
    }

    private JsonObject updatePigeon(JsonObject in) {
        Store.User u = auth(in);
        Store.Pigeon p = ownPigeon(in, u);
        Store.Pigeon copy = new Gson().fromJson(new Gson().toJson(p), Store.Pigeon.class);
        readPigeon(copy, in, false); // checks everything before changing the stored pigeon
        store.pigeons.put(p.id, copy);
        return message("Pigeon updated");
    }

    private JsonObject pigeonSold(JsonObject in) {
        Store.Pigeon p = ownPigeon(in, auth(in));
        if (p.sold)
            throw new Fail("This pigeon is already marked as sold");
        p.sold = true;
        return message("Pigeon marked as sold");
    }

    private JsonObject deletePigeon(JsonObject in) {
        Store.Pigeon p = ownPigeon(in, auth(in));
        store.pigeons.remove(p.id);
        return message("Pigeon deleted");
    }

    private JsonObject latestPigeons() {
        List<Store.Pigeon> list = new ArrayList<>();
        for (Store.Pigeon p : store.pigeons.values())
            if (!p.sold)
                list.add(p);
        JsonObject o = pigeonList(list, "No pigeons for sale yet");
        JsonArray all = o.getAsJsonArray("pigeon_list");
        while (all.size() > 10)
            all.remove(all.size() - 1);
        return o;
    }

    private JsonObject searchPigeons(JsonObject in) {
        String code = s(in, "country_code");
        String strain = s(in, "strain_id");
        String distance = s(in, "distance");
        if (strain != null && !strain.isEmpty())
            num(in, "strain_id");
        if (distance != null && !distance.isEmpty())
            num(in, "distance");
        List<Store.Pigeon> list = new ArrayList<>();
        for (Store.Pigeon p : store.pigeons.values()) {
            if (code != null && !code.isEmpty() && !code.equals(p.countryCode))
                continue;
            if (strain != null && !strain.isEmpty() && Integer.parseInt(strain) != p.strainId)
                continue;
            if (distance != null && !distance.isEmpty() && Integer.parseInt(distance) != p.distance)
                continue;
            list.add(p);
        }
        return pigeonList(list, "No pigeon matches this search");
    }

    private JsonObject pigeonsByFancier(JsonObject in) {
        String token = s(in, "auth_token");
        if (token == null || token.isEmpty())
            throw new Fail("auth_token is missing: which member's pigeons?");
        Store.User u = store.userByTokenOrKey(token);
        if (u == null)
            throw new Fail("No member with this auth_token");
        List<Store.Pigeon> list = new ArrayList<>();
        for (Integer id : store.ownPigeonIds(u.id))
            list.add(store.pigeons.get(id));
        return pigeonList(list, "This member has no pigeons");
    }

    private JsonObject pigeonCount(JsonObject in) {
        Store.User u = auth(in);
        int count = store.ownPigeonIds(u.id).size();
        JsonObject o = message("You have " + count + " pigeons");
        o.addProperty("pigeon_count", count);
        return o;
    }

    private JsonObject pigeonOwner(JsonObject in) {
        int id = num(in, "pigeonId");
        Store.Pigeon p = store.pigeons.get(id);
        if (p == null)
            throw new Fail("No pigeon with id " + id);
        Store.User owner = store.users.get(p.ownerId);
        JsonObject d = new JsonObject();
        d.addProperty("owner_id", String.valueOf(owner.id));
        d.addProperty("owner_name", owner.name);
        JsonObject o = message("Pigeon owner");
        o.add("pigeon_owner", d);
        return o;
    }

    private JsonObject pigeonsAndCompanies(JsonObject in) {
        Store.User u = auth(in);
        JsonArray pigeons = new JsonArray();
        for (Integer id : store.ownPigeonIds(u.id))
            pigeons.add(pigeon(store.pigeons.get(id), true));
        JsonArray companies = new JsonArray();
        for (Store.Company c : store.companies.values())
            if (c.ownerId == u.id)
                companies.add(company(c, c.types.get(0)));
        JsonObject o = message(pigeons.size() + " pigeons, " + companies.size() + " companies");
        o.add("pigeons", pigeons);
        o.add("companies", companies);
        return o;
    }

    // ---- companies and clocks ----

    /** A company as the lists read it, shown under one of its types. */
    private JsonObject company(Store.Company c, int type) {
        JsonObject d = new JsonObject();
        d.addProperty("id", c.id);
        d.addProperty("unique_id", c.uniqueId);
        d.addProperty("user_id", String.valueOf(c.ownerId));
        d.addProperty("company_name", c.name);
        d.addProperty("company_email", c.email);
        d.addProperty("company_phone", c.phone);
        d.addProperty("company_description", c.description);
        d.addProperty("company_type_id", String.valueOf(type));
        d.addProperty("company_type", store.categories.get(type));
        d.addProperty("image", c.image);
        d.addProperty("country_code", c.countryCode);
        d.addProperty("country_name", store.countries.get(c.countryCode).get("name").getAsString());
        d.addProperty("country_flag", store.imageBase + "flag_" + c.countryCode + ".png");
        return d;
    }

    /** Checks and copies the company fields sent; all are required when adding. */
    private void readCompany(Store.Company c, JsonObject in, boolean adding) {
        String name = adding ? req(in, "company_name") : s(in, "company_name");
        String mail = adding ? req(in, "company_email") : s(in, "company_email");
        String phone = adding ? req(in, "company_phone") : s(in, "company_phone");
        String details = s(in, "company_description");
        String code = adding ? req(in, "country_code") : s(in, "country_code");
        String image = adding ? req(in, "image") : s(in, "image");
        if (name != null && name.isEmpty())
            throw new Fail("company_name is empty");
        if (phone != null && phone.replace("/", "").replace("+", "").trim().isEmpty())
            throw new Fail("company_phone is empty");
        if (mail != null)
            email(mail, "company_email");
        if (code != null && !code.isEmpty())
            c.countryCode = country(code);
        if (image != null && !image.isEmpty())
            c.image = image(image, "image");
        if (name != null)
            c.name = name;
        if (mail != null)
            c.email = mail;
        if (phone != null)
            c.phone = phone;
        if (details != null)
            c.description = details;
    }

    private JsonObject addCompany(JsonObject in) {
        Store.User u = auth(in);
        JsonElement t = in.get("comapny_type_id");
        JsonArray ids = new JsonArray();
        if (t != null && t.isJsonArray())
            ids = t.getAsJsonArray();
        else if (t != null && t.isJsonPrimitive())
            ids.add(t);
        List<Integer> types = new ArrayList<>();
        for (JsonElement e : ids) {
            JsonObject one = new JsonObject();
            one.add("comapny_type_id", e);
            int type = type(one, "comapny_type_id");
            if (!types.contains(type))
                types.add(type);
        }
        if (types.isEmpty())
            throw new Fail("comapny_type_id is missing: choose at least one category");
        Store.Company c = new Store.Company();
        c.description = "";
        readCompany(c, in, true);
        c.types = types;
        store.addCompany(c, u.id);
        JsonObject o = message("Company added");
        o.addProperty("id", c.id);
        o.addProperty("unique_id", c.uniqueId);
        return o;
    }

    private JsonObject updateCompany(JsonObject in) {
        Store.User u = auth(in);
        String uniqueId = s(in, "unique_id");
        if (uniqueId == null || uniqueId.isEmpty())
            throw new Fail("unique_id is missing: which company to update?");
        Store.Company c = store.companyByUniqueId(uniqueId);
        if (c == null)
            throw new Fail("No company with unique_id " + uniqueId);
        if (c.ownerId != u.id)
            throw new Fail("This company belongs to another member");
        Store.Company copy = new Gson().fromJson(new Gson().toJson(c), Store.Company.class);
        readCompany(copy, in, false); // checks everything before changing the stored company
        store.companies.put(c.id, copy);
        return message("Company updated");
    }

    /** The app sends only the id here; when an auth_token comes too, it must be the owner's. */
    private JsonObject deleteCompany(JsonObject in) {
        int id = num(in, "id");
        Store.Company c = store.companies.get(id);
        if (c == null)
            throw new Fail("No company with id " + id);
        if (s(in, "auth_token") != null && auth(in).id != c.ownerId)
            throw new Fail("This company belongs to another member");
        store.companies.remove(id);
        for (int i = store.clocks.size() - 1; i >= 0; i--)
            if (store.clocks.get(i).compId.equals(c.uniqueId))
                store.clocks.remove(i);
        return message("Company deleted");
    }

    private JsonObject companiesOfType(int type, String countryCode) {
        JsonArray list = new JsonArray();
        for (Store.Company c : store.companies.values())
            if (c.types.contains(type) && (countryCode == null || countryCode.equals(c.countryCode)))
                list.add(company(c, type));
        JsonObject o = message(list.size() == 0 ? "No companies of this kind yet" : list.size() + " companies");
        o.add("company_details", list);
        return o;
    }

    private Store.Company clockCompany(JsonObject in) {
        String compId = req(in, "comp_id");
        Store.Company c = store.companyByUniqueId(compId);
        if (c == null)
            throw new Fail("No company with unique id " + compId);
        return c;
    }

    private JsonObject addClock(JsonObject in) {
        Store.Company c = clockCompany(in);
        Store.Clock k = new Store.Clock();
        k.title = req(in, "title");
        k.image = image(req(in, "image"), "image");
        k.description = s(in, "description") == null ? "" : s(in, "description");
        k.link = s(in, "link") == null ? "" : s(in, "link");
        k.price = s(in, "price") == null ? "" : s(in, "price");
        k.id = store.nextId++;
        k.compId = c.uniqueId;
        store.clocks.add(k);
        return message("Clock added");
    }

    private JsonObject listClocks(JsonObject in) {
        Store.Company c = clockCompany(in);
        JsonArray list = new JsonArray();
        for (Store.Clock k : store.clocks) {
            if (!k.compId.equals(c.uniqueId))
                continue;
            JsonObject d = new JsonObject();
            d.addProperty("id", k.id);
            d.addProperty("title", k.title);
            d.addProperty("description", k.description);
            d.addProperty("link", k.link);
            d.addProperty("price", k.price);
            d.addProperty("image", k.image);
            list.add(d);
        }
        JsonObject o = message(list.size() == 0 ? "No clocks yet" : list.size() + " clocks");
        o.add("pigeon_clocks", list);
        return o;
    }

    // ---- chat, notifications, push ----

    private Store.User user(JsonObject in, String key) {
        int id = num(in, key);
        Store.User u = store.users.get(id);
        if (u == null)
            throw new Fail("No member with " + key + " " + id);
        return u;
    }

    private JsonObject chat(JsonObject in) {
        String target = req(in, "target");
        if (target.equals("1")) {
            Store.User from = user(in, "senderId");
            Store.User to = user(in, "reciverId");
            int pigeonId = num(in, "pigeonId");
            String msg = req(in, "msg");
            if (from.id == to.id)
                throw new Fail("senderId and reciverId are the same member");
            if (!store.pigeons.containsKey(pigeonId))
                throw new Fail("No pigeon with id " + pigeonId);
            JsonObject row = in.deepCopy();
            row.addProperty("createdAt", Store.now());
            store.chats.add(row);
            Store.Notice n = new Store.Notice();
            n.id = store.nextId++;
            n.userId = to.id;
            n.senderId = from.id;
            n.pigeonId = pigeonId;
            n.msg = msg;
            n.dateTime = Store.now();
            store.notices.add(n);
            return message("Message saved");
        }
        JsonObject o;
        if (target.equals("0") || target.equals("2")) {
            Store.User u = user(in, "userId");
            List<Store.Notice> mine = new ArrayList<>();
            for (Store.Notice n : store.notices)
                if (n.userId == u.id)
                    mine.add(0, n);
            if (target.equals("0")) {
                int unread = 0;
                for (Store.Notice n : mine)
                    if (!n.status.equals("1"))
                        unread++;
                o = message(unread + " unread notifications");
                o.addProperty("data", String.valueOf(unread));
                return o;
            }
            o = message(mine.isEmpty() ? "No notifications yet" : mine.size() + " notifications");
            o.add("data", notices(mine));
            return o;
        }
        if (target.equals("3")) {
            int id = num(in, "notId");
            for (Store.Notice n : store.notices) {
                if (n.id == id) {
                    n.status = "1";
                    o = message("Notification read");
                    o.add("data", notices(Collections.singletonList(n)));
                    return o;
                }
            }
            throw new Fail("No notification with notId " + id);
        }
        throw new Fail("target must be 0 (count), 1 (message), 2 (list) or 3 (read), not \"" + target + "\"");
    }

    private JsonArray notices(List<Store.Notice> list) {
        JsonArray a = new JsonArray();
        for (Store.Notice n : list) {
            Store.User from = store.users.get(n.senderId);
            Store.Pigeon p = store.pigeons.get(n.pigeonId);
            JsonObject d = new JsonObject();
            d.addProperty("not_id", String.valueOf(n.id));
            d.addProperty("status", n.status);
            d.addProperty("pigeon_id", String.valueOf(n.pigeonId));
            d.addProperty("pigeon_name", p == null ? "" : p.name);
            d.addProperty("sender_id", String.valueOf(n.senderId));
            d.addProperty("user_name", from.name);
            d.addProperty("user_iamge", from.image);
            d.addProperty("msg", n.msg);
            d.addProperty("date_time", n.dateTime);
            a.add(d);
        }
        return a;
    }

    /** The push service's send: keeps the message under its topic and answers a message id. */
    private JsonObject push(JsonObject in) {
        // Unlike the FCM legacy send endpoint, which also takes a device registration token in
        // "to", only topic addresses are accepted here. No Authorization server key is checked,
        // whereas FCM refuses a request without one. The message is only kept in store.pushes
        // under its topic and is never delivered to any device.
        String to = req(in, "to");
        if (!to.startsWith("/topics/"))
            throw new Fail("to must be a topic (/topics/NAME), not \"" + to + "\"");
        // FCM accepts a message that carries only a notification payload, but here the data object
        // is required and anything else fails.
        JsonElement data = in.get("data");
        if (data == null || !data.isJsonObject())
            throw new Fail("data is missing");
        List<JsonObject> kept = store.pushes.get(to);
        if (kept == null)
            store.pushes.put(to, kept = new ArrayList<>());
        kept.add(in.deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("message_id", store.nextId++);
        return o;
    }

    // ---- adverts and billing ----

    /** The billing stand-in: checks what it is sent, and never takes a payment. */
    private JsonObject payment(JsonObject in) {
        email(req(in, "email"), "email");
        req(in, "card");
        if (!req(in, "amount").matches("\\d+([.]\\d+)?"))
            throw new Fail("amount must be a number");
        throw new Fail("Not paid: this billing stand-in takes no payments");
    }

    private JsonObject addAdvert(JsonObject in) {
        JsonObject a = new JsonObject();
        a.addProperty("id", store.nextId++);
        a.addProperty("title", req(in, "title"));
        a.addProperty("details", s(in, "details") == null ? "" : s(in, "details"));
        a.addProperty("price", num(in, "price"));
        a.addProperty("image", image(req(in, "image"), "image"));
        a.addProperty("link", s(in, "link") == null ? "" : s(in, "link"));
        String plan = req(in, "plan_type");
        if (!plan.matches("[012]"))
            throw new Fail("plan_type must be 0, 1 or 2");
        a.addProperty("plan_type", plan);
        a.addProperty("pay_type", s(in, "pay_type"));
        a.addProperty("trans_id", req(in, "trans_id"));
        a.addProperty("status", s(in, "status"));
        a.addProperty("created_at", Store.now());
        store.adverts.add(a);
        return message("Advert saved");
    }

    private JsonObject listAdverts() {
        JsonObject o = message(store.adverts.size() + " adverts");
        o.add("advertise_list", store.list(store.adverts));
        return o;
    }

    // ---- articles ----

    private void article(HttpExchange ex, String[] parts) throws IOException {
        List<JsonObject> articles;
        synchronized (this) {
            articles = new ArrayList<>(store.articles);
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>");
        if (parts.length == 1) {
            html.append("Articles</title></head><body><h1>Articles</h1><ul>");
            for (JsonObject a : articles)
                html.append("<li><a href=\"article?id=").append(a.get("id").getAsInt()).append("\">")
                        .append(esc(a.get("title").getAsString())).append("</a> <small>")
                        .append(a.get("date").getAsString()).append("</small></li>");
            html.append("</ul></body></html>");
            send(ex, 200, "text/html; charset=utf-8", bytes(html.toString()));
            return;
        }
        String query = ex.getRequestURI().getQuery();
        String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
        for (JsonObject a : articles) {
            if (parts.length == 2 && parts[1].equals("article") && String.valueOf(a.get("id").getAsInt()).equals(id)) {
                html.append(esc(a.get("title").getAsString())).append("</title></head><body><h1>")
                        .append(esc(a.get("title").getAsString())).append("</h1><p><small>")
                        .append(a.get("date").getAsString()).append("</small></p>")
                        .append(a.get("body").getAsString()).append("<p><a href=\"./\">All articles</a></p></body></html>");
                send(ex, 200, "text/html; charset=utf-8", bytes(html.toString()));
                return;
            }
        }
        send(ex, 404, "text/html; charset=utf-8", bytes("<html><body><p>No article " + esc(id) + "</p></body></html>"));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
