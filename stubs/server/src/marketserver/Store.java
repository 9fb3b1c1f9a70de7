// Stand-in for the market's backend server (test source, not part of the app): the in-memory data
// that MarketServer works on, loaded from the seed file marketserver/seed.json.
package marketserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The market's data held in memory: reference lists from the seed, users with their login tokens,
 * pigeons, companies, clocks, chat, notifications, adverts, pushes and stored images.
 */
class Store {

    static class User {
        int id;
        String name, email, password, mobile, countryCode, image, fbId, loginType, deviceType, registerId;
        String key; // the member key handed to other members as "auth_token" in lists
    }

    static class Pigeon {
        int id, ownerId, strainId, distance;
        String name, countryCode, strainName, price, details, image, pedigreeImage, createdAt;
        boolean sold;
    }

    static class Company {
        int id, ownerId;
        List<Integer> types = new ArrayList<>();
        String uniqueId, name, email, phone, description, countryCode, image, createdAt;
    }

    static class Clock {
        int id;
        String compId, title, description, link, price, image;
    }

    static class Notice {
        int id, userId, senderId, pigeonId;
        String msg, dateTime, status = "0";
    }

    final Map<String, JsonObject> countries = new LinkedHashMap<>();
    final Map<Integer, String> strains = new LinkedHashMap<>();
    final Map<Integer, String> distances = new LinkedHashMap<>();
    final Map<Integer, String> categories = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Pigeon> pigeons = new LinkedHashMap<>();
    final Map<Integer, Company> companies = new LinkedHashMap<>();
    final List<Clock> clocks = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<JsonObject> chats = new ArrayList<>();
    final List<JsonObject> adverts = new ArrayList<>();
    final Map<String, List<JsonObject>> pushes = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final List<JsonObject> articles = new ArrayList<>();
    int nextId = 1;
    final String imageBase;

    /** Loads the seed; imageBase is the URL prefix of the served images, e.g. http://127.0.0.1:8089/images/. */
    Store(String imageBase) {
        this.imageBase = imageBase;
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream("/marketserver/seed.json")) {
            if (in == null)
                throw new IllegalStateException("marketserver/seed.json is not on the class path");
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            String code = c.get("code").getAsString();
            images.put("flag_" + code + ".png", png(30, 20, c.get("flag").getAsString()));
            countries.put(code, c);
        }
        for (JsonElement e : seed.getAsJsonArray("strains"))
            strains.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("name").getAsString());
        for (JsonElement e : seed.getAsJsonArray("distances"))
            distances.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("name").getAsString());
        for (JsonElement e : seed.getAsJsonArray("categories"))
            categories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("name").getAsString());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser();
            u.name = str(o, "name");
            u.email = str(o, "email");
            u.password = str(o, "password");
            u.mobile = str(o, "mobile");
            u.countryCode = str(o, "country_code");
            u.loginType = "form";
            u.deviceType = "android";
            u.image = seedImage(o, "color");
        }
        for (JsonElement e : seed.getAsJsonArray("pigeons")) {
            JsonObject o = e.getAsJsonObject();
            Pigeon p = new Pigeon();
            p.id = nextId++;
            p.ownerId = userByEmail(str(o, "owner")).id;
            p.name = str(o, "pigeon_name");
            p.countryCode = str(o, "country_code");
            p.strainId = o.get("strain_id").getAsInt();
            p.strainName = str(o, "strain_name");
            p.distance = o.get("distance").getAsInt();
            p.price = str(o, "pigeon_price");
            p.details = str(o, "pigeon_details");
            p.image = seedImage(o, "color");
            p.pedigreeImage = seedImage(o, "pedigree_color");
            p.sold = o.get("sold").getAsBoolean();
            p.createdAt = str(o, "created_at");
            pigeons.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            JsonObject o = e.getAsJsonObject();
            Company c = new Company();
            for (JsonElement t : o.getAsJsonArray("types"))
                c.types.add(t.getAsInt());
            c.name = str(o, "company_name");
            c.email = str(o, "company_email");
            c.phone = str(o, "company_phone");
            c.description = str(o, "company_description");
            c.countryCode = str(o, "country_code");
            c.image = seedImage(o, "color");
            addCompany(c, userByEmail(str(o, "owner")).id);
            c.createdAt = str(o, "created_at");
            for (JsonElement k : o.getAsJsonArray("clocks")) {
                JsonObject ko = k.getAsJsonObject();
                Clock clock = new Clock();
                clock.id = nextId++;
                clock.compId = c.uniqueId;
                clock.title = str(ko, "title");
                clock.description = str(ko, "description");
                clock.link = str(ko, "link");
                clock.price = str(ko, "price");
                clock.image = seedImage(ko, "color");
                clocks.add(clock);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("articles"))
            articles.add(e.getAsJsonObject());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String seedImage(JsonObject o, String key) {
        String name = "seed" + (images.size() + 1) + ".png";
        images.put(name, png(64, 64, str(o, key)));
        return imageBase + name;
    }

    User newUser() {
        User u = new User();
        u.id = nextId++;
        u.key = "member-" + u.id + "-" + UUID.randomUUID().toString().substring(0, 8);
        users.put(u.id, u);
        return u;
    }

    /** Gives the company its ids and keeps it. */
    void addCompany(Company c, int ownerId) {
        c.id = nextId++;
        c.ownerId = ownerId;
        c.uniqueId = String.format("CMP%05d", c.id);
        c.createdAt = now();
        companies.put(c.id, c);
    }

    /** A fresh login token for the user. */
    String login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** A login token or a member key (lists hand out member keys as "auth_token"). */
    User userByTokenOrKey(String token) {
        User u = userByToken(token);
        if (u == null)
            for (User x : users.values())
                if (x.key.equals(token))
                    return x;
        return u;
    }

    User userByEmail(String email) {
        for (User u : users.values())
            if (u.email.equalsIgnoreCase(email))
                return u;
        return null;
    }

    User userByFbId(String fbId) {
        for (User u : users.values())
            if (fbId.equals(u.fbId))
                return u;
        return null;
    }

    Company companyByUniqueId(String uniqueId) {
        for (Company c : companies.values())
            if (c.uniqueId.equals(uniqueId))
                return c;
        return null;
    }

    Set<Integer> ownPigeonIds(int userId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Pigeon p : pigeons.values())
            if (p.ownerId == userId)
                ids.add(p.id);
        return ids;
    }

    /**
     * Stores an image sent as Base64 (JPEG, PNG, GIF or WebP; a data: prefix is allowed) and answers
     * its URL; a value that is already an http(s) URL is kept as it is. Null when it is not an image.
     */
    String storeImage(String value) {
        if (value.startsWith("http://") || value.startsWith("https://"))
            return value;
        String b64 = value.startsWith("data:") && value.contains(",") ? value.substring(value.indexOf(',') + 1) : value;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String ext = imageType(bytes);
        if (ext == null)
            return null;
        String name = "img" + (images.size() + 1) + "." + ext;
        images.put(name, bytes);
        return imageBase + name;
    }

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)
            return "jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
            return "png";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
            return "gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E')
            return "webp";
        return null;
    }

    /** A small PNG of one colour ("#rrggbb"), written by hand (no AWT). */
    static byte[] png(int w, int h, String color) {
        int rgb = Integer.parseInt(color.substring(1), 16);
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // no filter
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished())
            z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** Server dates as the app parses them: yyyy-MM-dd HH:mm:ss. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    JsonArray list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows)
            a.add(o);
        return a;
    }
}
