/*
 * Stand-in for the store's server (part of the local server stand-in, package server): the data
 * that the stand-in ships (data/store.json) plus the state that requests change (users, codes,
 * comments, orders, ...), and the builders for the JSON objects the app's parsers read.
 */
package server;

import static server.Json.integer;
import static server.Json.list;
import static server.Json.map;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.str;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class Store {

    static final long DAY_MS = 24L * 3600 * 1000;

    /** A store user (created the first time an account's unique code logs in). */
    static final class User {
        long id;
        String uniqueCode;
        String nick;
        String avatar;
        String tokenId;
        String openId;
        String accessToken;
        String phone;
        boolean realName;
        long points;
        long growth;
        final Set<LocalDate> signDays = new TreeSet<>();
        final LinkedHashSet<Long> favourites = new LinkedHashSet<>();
        final LinkedHashSet<Long> appointments = new LinkedHashSet<>();
        final Set<Long> downloadedAppointments = new LinkedHashSet<>();
        final Map<Long, Map<String, Object>> giftCodes = new LinkedHashMap<>();
        final List<Map<String, Object>> payCoupons = new ArrayList<>();
        final Set<String> couponReminders = new LinkedHashSet<>();
        final Set<Long> awardedSofts = new LinkedHashSet<>();
        String captcha;
    }

    /** An account of the account service (/account), identified by phone or user name. */
    static final class Account {
        String username;
        String password;
        String uniqueCode;
        String accessToken;
        String nickname;
        boolean frozen;
        boolean realName;
    }

    final Clock clock;
    final SecureRandom random = new SecureRandom();
    final Map<String, Object> data;
    final Map<String, Object> config;

    final List<Map<String, Object>> apps = new ArrayList<>();
    final Map<Long, Map<String, Object>> appById = new HashMap<>();
    final Map<String, Map<String, Object>> appByPackage = new HashMap<>();
    final Map<Long, Map<String, Object>> versionById = new HashMap<>();
    final Map<Long, Map<String, Object>> appByVersionId = new HashMap<>();
    final Map<Long, Map<String, Object>> topics = new LinkedHashMap<>();
    final Map<Long, Map<String, Object>> categories = new LinkedHashMap<>();
    final Map<Long, Map<String, Object>> gifts = new LinkedHashMap<>();
    final Map<Long, Map<String, Object>> campaigns = new LinkedHashMap<>();
    final Map<Long, Map<String, Object>> appointments = new LinkedHashMap<>();
    final Map<Long, Map<String, Object>> evaluations = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> coupons = new LinkedHashMap<>();
    final Map<Long, Map<String, Object>> developers = new HashMap<>();

    // state that requests change
    final List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();
    final Map<Long, Long> extraDownloads = new ConcurrentHashMap<>();
    final Map<Long, Long> appointmentPersons = new ConcurrentHashMap<>();
    final Map<Long, List<String>> freeGiftCodes = new ConcurrentHashMap<>();
    final Map<Long, List<String>> handedGiftCodes = new ConcurrentHashMap<>();
    final Map<String, Long> couponRemain = new ConcurrentHashMap<>();
    final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    final Map<String, User> usersByUnique = new ConcurrentHashMap<>();
    final Map<Long, User> usersById = new ConcurrentHashMap<>();
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> nonces = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    final Map<String, Integer> personalize = new ConcurrentHashMap<>();
    final Map<String, Integer> pushSettings = new ConcurrentHashMap<>();
    final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
    final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    final AtomicLong ids = new AtomicLong(90000);

    Store(Map<String, Object> data, Clock clock) {
        this.data = data;
        this.clock = clock;
        this.config = map(data.get("config"));
        for (Object o : list(data.get("developers"))) {
            developers.put(num(map(o), "id", 0), map(o));
        }
        for (Object o : list(data.get("apps"))) {
            Map<String, Object> a = map(o);
            apps.add(a);
            appById.put(num(a, "id", 0), a);
            appByPackage.put(str(a, "package"), a);
            for (Object v : list(a.get("versions"))) {
                versionById.put(num(map(v), "id", 0), map(v));
                appByVersionId.put(num(map(v), "id", 0), a);
            }
        }
        index("topics", topics);
        index("gifts", gifts);
        index("campaigns", campaigns);
        index("appointments", appointments);
        index("evaluations", evaluations);
        for (Object o : list(data.get("categories"))) {
            Map<String, Object> c = map(o);
            categories.put(num(c, "id", 0), c);
            for (Object ch : list(c.get("children"))) {
                map(ch).put("parent", num(c, "id", 0));
                map(ch).put("belong", c.get("belong"));
                categories.put(num(map(ch), "id", 0), map(ch));
            }
        }
        for (Object o : list(data.get("coupons"))) {
            Map<String, Object> c = map(o);
            coupons.put(str(c, "tid"), c);
            couponRemain.put(str(c, "tid"), num(c, "remain", 0));
        }
        for (Map<String, Object> g : gifts.values()) {
            List<String> codes = new ArrayList<>();
            for (Object c : list(g.get("codes"))) {
                codes.add(c.toString());
            }
            freeGiftCodes.put(num(g, "id", 0), Collections.synchronizedList(codes));
            handedGiftCodes.put(num(g, "id", 0), Collections.synchronizedList(new ArrayList<>()));
        }
        for (Map<String, Object> ap : appointments.values()) {
            appointmentPersons.put(num(ap, "id", 0), num(ap, "persons", 0));
        }
        for (Object o : list(data.get("comments"))) {
            Map<String, Object> c = new LinkedHashMap<>(map(o));
            c.put("time", now() / 1000 + num(c, "days", 0) * 86400L);
            comments.add(c);
        }
        for (Object o : list(data.get("accounts"))) {
            Map<String, Object> m = map(o);
            Account acc = new Account();
            acc.username = str(m, "username");
            acc.password = str(m, "password");
            acc.nickname = str(m, "nickname", acc.username);
            acc.frozen = Json.bool(m, "frozen");
            acc.realName = Json.bool(m, "realName");
            acc.uniqueCode = "UC" + hex(md5((acc.username + ":unique").getBytes(StandardCharsets.UTF_8))).substring(0, 16);
            accounts.put(acc.username, acc);
        }
    }

    private void index(String key, Map<Long, Map<String, Object>> into) {
        for (Object o : list(data.get(key))) {
            into.put(num(map(o), "id", 0), map(o));
        }
    }

    /** Reads the shipped data: system property store.data, the class path, or stubs/server/data. */
    static Map<String, Object> loadData() throws IOException {
        String prop = System.getProperty("store.data");
        if (prop != null) {
            return map(Json.parse(Files.readString(Paths.get(prop), StandardCharsets.UTF_8)));
        }
        try (InputStream in = Store.class.getResourceAsStream("/server/data/store.json")) {
            if (in != null) {
                return map(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            for (String rel : new String[]{"stubs/server/data/store.json", "main/stubs/server/data/store.json"}) {
                Path p = dir.resolve(rel);
                if (Files.isRegularFile(p)) {
                    return map(Json.parse(Files.readString(p, StandardCharsets.UTF_8)));
                }
            }
            dir = dir.getParent();
        }
        throw new IOException("store.json not found (set -Dstore.data=<path>)");
    }

    /** Milliseconds the tests moved the stand-in's clock forward (test-only, see StoreServer). */
    volatile long offsetMs;

    long now() {
        return clock.millis() + offsetMs;
    }

    LocalDate today() {
        return LocalDate.ofInstant(Instant.ofEpochMilli(now()), ZoneId.systemDefault());
    }

    /** Seconds since the epoch for a data entry's relative day offset. */
    long daysFromNow(Map<String, Object> m, String key, long def) {
        return now() / 1000 + num(m, key, def) * 86400L;
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    void record(String channel, String path, Map<String, Object> params) {
        events.add(obj("channel", channel, "path", path, "time", now(), "params", params));
    }

    static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    // ---------------------------------------------------------------- lookups

    Map<String, Object> app(long id) {
        Map<String, Object> a = appById.get(id);
        if (a == null) {
            throw new ApiError(4004, "no app with id " + id);
        }
        return a;
    }

    Map<String, Object> latest(Map<String, Object> app) {
        List<Object> vs = list(app.get("versions"));
        Map<String, Object> best = null;
        for (Object v : vs) {
            if (best == null || num(map(v), "code", 0) > num(best, "code", 0)) {
                best = map(v);
            }
        }
        return best;
    }

    long appId(Map<String, Object> app) {
        return num(app, "id", 0);
    }

    boolean isGame(Map<String, Object> app) {
        return integer(app, "type", 0) == 1;
    }

    List<Map<String, Object>> appsByIds(List<Object> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> a = appById.get(((Number) id).longValue());
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    long downloads(Map<String, Object> app) {
        return num(app, "downloads", 0) + extraDownloads.getOrDefault(appId(app), 0L);
    }

    List<Map<String, Object>> commentsOf(long appId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (num(c, "app", 0) == appId) {
                out.add(c);
            }
        }
        out.sort((x, y) -> Long.compare(num(y, "time", 0), num(x, "time", 0)));
        return out;
    }

    /** The data's rating averaged with the stars of the posted comments. */
    double stars(Map<String, Object> app) {
        double sum = Json.dbl(app, "stars", 3.0) * 10;
        int n = 10;
        for (Map<String, Object> c : commentsOf(appId(app))) {
            sum += num(c, "stars", 0);
            n++;
        }
        return Math.round(sum / n * 10) / 10.0;
    }

    List<Map<String, Object>> giftsOf(long appId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : gifts.values()) {
            if (num(g, "app", 0) == appId && daysFromNow(g, "endDays", 30) > now() / 1000) {
                out.add(g);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- users

    User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    /** The logged-in user of a request; 4009 (session expired) for an unknown token. */
    User requireUser(Req r) {
        String token = r.p("TokenId");
        if (token == null || token.isEmpty() || "null".equals(token)) {
            throw new ApiError(4009, "not logged in");
        }
        User u = usersByToken.get(token);
        if (u == null) {
            throw new ApiError(4009, "token expired, log in again");
        }
        return u;
    }

    User optionalUser(Req r) {
        return userByToken(r.p("TokenId"));
    }

    /** The store user of an account; created on its first login. */
    User userFor(Account acc) {
        if (acc.frozen) {
            throw new ApiError(25501, "account frozen");
        }
        User u = usersByUnique.get(acc.uniqueCode);
        if (u == null) {
            u = new User();
            u.id = 10000 + usersByUnique.size() + 1;
            u.uniqueCode = acc.uniqueCode;
            u.nick = acc.nickname;
            u.phone = acc.username;
            u.realName = acc.realName;
            u.openId = "open" + hex(md5(acc.uniqueCode.getBytes(StandardCharsets.UTF_8))).substring(0, 12);
            usersByUnique.put(u.uniqueCode, u);
            usersById.put(u.id, u);
        }
        if (u.tokenId == null) {
            u.tokenId = "TK" + token(12);
            u.accessToken = token(16);
            usersByToken.put(u.tokenId, u);
        }
        return u;
    }

    Account accountByUnique(String unique) {
        for (Account a : accounts.values()) {
            if (a.uniqueCode.equals(unique)) {
                return a;
            }
        }
        return null;
    }

    Account accountByAccessToken(String token) {
        for (Account a : accounts.values()) {
            if (token != null && token.equals(a.accessToken)) {
                return a;
            }
        }
        return null;
    }

    Account newAccount(String username, String password) {
        Account acc = new Account();
        acc.username = username;
        acc.password = password;
        acc.nickname = "user" + username.substring(Math.max(0, username.length() - 4));
        acc.uniqueCode = "UC" + hex(md5((username + ":unique").getBytes(StandardCharsets.UTF_8))).substring(0, 16);
        accounts.put(username, acc);
        return acc;
    }

    /** Issues an SMS code for a phone and prints it (the stand-in's "SMS"). */
    String issueSmsCode(String phone) {
        if (phone == null || !phone.matches("\\+?\\d{5,15}")) {
            throw new ApiError(1101, "invalid phone number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[store-server] SMS code for " + phone + ": " + code);
        return code;
    }

    /** Checks and uses up an SMS code; a wrong code is refused. */
    void checkSmsCode(String phone, String code, boolean consume) {
        String expected = phone == null ? null : smsCodes.get(phone);
        if (expected == null || code == null || !expected.equals(code.trim())) {
            throw new ApiError(1103, "wrong verification code");
        }
        if (consume) {
            smsCodes.remove(phone);
        }
    }

    // ---------------------------------------------------------------- nonces

    /** A nonce session {xid, siv, k, lt} bound to a user, as the getComeOn* endpoints hand out. */
    Map<String, Object> newNonce(User u) {
        long lt = num(config, "nonceLifetime", 3600);
        Map<String, Object> n = obj("xid", token(8), "siv", token(8), "k", token(16), "lt", lt);
        Map<String, Object> session = new LinkedHashMap<>(n);
        session.put("user", u.id);
        session.put("expires", now() + lt * 1000);
        nonces.put(str(n, "xid"), session);
        return n;
    }

    /** The user whose nonce session signs to the given nonce (HMAC-SHA1 of xid_siv_lt under k). */
    User nonceUser(String nonce, boolean required) {
        if (nonce != null && !nonce.isEmpty()) {
            for (Map<String, Object> s : nonces.values()) {
                if (num(s, "expires", 0) < now()) {
                    continue;
                }
                String src = str(s, "xid") + "_" + str(s, "siv") + "_" + num(s, "lt", 0);
                if (nonce.equalsIgnoreCase(hmacSha1(src, str(s, "k")))) {
                    return usersById.get(num(s, "user", 0));
                }
            }
        }
        if (required) {
            throw new ApiError(40101, "nonce invalid or expired");
        }
        return null;
    }

    static String hmacSha1(String msg, String key) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(msg.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- SVIP state (from paid orders)

    /** Days of SVIP bought by the user's PAID orders, counted from each payment. */
    Map<String, Object> svipInfo(User u, String base) {
        long end = 0;
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            if (num(o, "uid", -1) == u.id && "PAID".equals(o.get("status"))) {
                paid.add(o);
            }
        }
        paid.sort((a, b) -> Long.compare(num(a, "paidAt", 0), num(b, "paidAt", 0)));
        for (Map<String, Object> o : paid) {
            long start = Math.max(end, num(o, "paidAt", 0));
            end = start + num(o, "months", 1) * 30 * DAY_MS;
        }
        int status;
        long overDate = 0;
        if (paid.isEmpty()) {
            status = 0;
        } else if (end <= now()) {
            status = 2;
        } else {
            status = 1;
            overDate = (end - now() + DAY_MS - 1) / DAY_MS;
        }
        Map<String, Object> svip = map(data.get("svip"));
        double discount = 0;
        for (Map<String, Object> o : paid) {
            discount += Json.dbl(o, "discount", 0);
        }
        return obj("status", status,
                "end_date", end == 0 ? "" : LocalDate.ofInstant(Instant.ofEpochMilli(end), ZoneId.systemDefault()).toString(),
                "over_date", overDate,
                "server_time", now(),
                "logo_icon", img(base, str(svip, "logo", "svip-logo")),
                "remaining_coupon_value", status == 1 ? Json.dbl(svip, "couponValue", 0) : 0.0,
                "total_discount", discount,
                "benefit_num", integer(svip, "benefitNum", 0));
    }

    // ---------------------------------------------------------------- builders

    static String search(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).trim();
    }

    String apkUrl(String base, Map<String, Object> app, Map<String, Object> v) {
        return base + "/files/apk/" + str(app, "package") + "-" + num(v, "code", 0) + ".apk";
    }

    String img(String base, String name) {
        return base + "/files/img/" + name + ".png";
    }

    String icon(String base, Map<String, Object> app) {
        return base + "/files/icon/" + appId(app) + ".png";
    }

    Map<String, Object> downloadUrl(String base, Map<String, Object> app, Map<String, Object> v) {
        Assets.Apk apk = Assets.apk(this, app, v);
        return obj("FileUrl", apkUrl(base, app, v), "FullFileUrl", apkUrl(base, app, v),
                "CheckSum", apk.md5, "FileMd5", apk.md5, "FileSize", apk.bytes.length,
                "Signature", signature(app), "IsDiff", 0);
    }

    String signature(Map<String, Object> app) {
        Map<String, Object> dev = developers.get(num(app, "developer", 0));
        String who = dev == null ? "unknown" : str(dev, "name");
        return hex(md5(("cert:" + who).getBytes(StandardCharsets.UTF_8)));
    }

    /** The SoftItem (version) object that ResponseMapper.parseVersion reads. */
    Map<String, Object> version(String base, Map<String, Object> app, Map<String, Object> v) {
        Assets.Apk apk = Assets.apk(this, app, v);
        String ic = icon(base, app);
        List<Object> shots = new ArrayList<>();
        List<Object> small = new ArrayList<>();
        for (int k = 1; k <= integer(app, "screenshots", 2); k++) {
            shots.add(base + "/files/shot/" + appId(app) + "-" + k + ".png");
            small.add(base + "/files/shot/" + appId(app) + "-" + k + ".png?small=1");
        }
        long published = daysFromNow(v, "days", 0);
        Map<String, Object> o = obj(
                "SoftItemId", num(v, "id", 0),
                "ItemName", str(app, "name"),
                "VersionCode", num(v, "code", 0),
                "VersionName", str(v, "name"),
                "FileSize", apk.bytes.length,
                "FileUrl", apkUrl(base, app, v),
                "FileMd5", apk.md5,
                "FirstPublish", daysFromNow(latestOrFirst(app, false), "days", 0),
                "PushTime", published,
                "Signature", signature(app),
                "Icon", obj("Px24", ic, "Px36", ic, "Px48", ic, "Px68", ic, "Px78", ic, "Px100", ic, "Px256", ic),
                "UpdateDescription", str(v, "notes", ""),
                "Screenshots", shots,
                "SmallScreenshots", small,
                "DownloadNumber", downloads(app),
                "IsAd", 0,
                "IsSafe", 1,
                "Language", str(app, "language", "zh"),
                "Permission", str(app, "permissions", ""),
                "PayType", 0,
                "DownloadUrl", downloadUrl(base, app, v),
                "TargetVersion", integer(app, "targetSdk", 30),
                "BiteType", integer(app, "biteType", 2),
                // the number of versions the store holds (VersionBean.getVersionCount; the detail
                // page gives a game, ResType != 0, its install button only with a version)
                "Extra", Json.write(obj("versionCount", list(app.get("versions")).size())));
        if (app.containsKey("video")) {
            o.put("VideoResourceVos", List.of(obj("PreviewUrl", img(base, "video-" + appId(app)),
                    "VideoUrl", base + "/files/video/" + appId(app) + ".mp4")));
        }
        return o;
    }

    private Map<String, Object> latestOrFirst(Map<String, Object> app, boolean latest) {
        if (latest) {
            return latest(app);
        }
        Map<String, Object> first = null;
        for (Object v : list(app.get("versions"))) {
            if (first == null || num(map(v), "code", 0) < num(first, "code", 0)) {
                first = map(v);
            }
        }
        return first;
    }

    /** The Soft object (ResponseMapper.parseSoftInfo) with its latest version. */
    Map<String, Object> soft(Req r, Map<String, Object> app) {
        return soft(r, app, latest(app));
    }

    Map<String, Object> soft(Req r, Map<String, Object> app, Map<String, Object> v) {
        double stars = stars(app);
        Map<String, Object> o = obj(
                "SoftId", appId(app),
                "SoftName", str(app, "name"),
                "PackageName", str(app, "package"),
                "Summary", str(app, "summary", ""),
                "Description", str(app, "description", ""),
                "DownloadNumber", downloads(app),
                "AppFlag", integer(app, "flag", 0),
                "ResType", integer(app, "type", 0),
                "IsOffical", 1,
                "IsDelete", 0,
                "Stars", Math.round(stars),
                "RealStars", stars,
                "SoftLabel", String.join(",", strings(app.get("tags"))),
                "AgeGradeDesc", str(app, "ageGrade", ""),
                "SoftItem", version(r.base, app, v));
        List<Map<String, Object>> gs = giftsOf(appId(app));
        if (!gs.isEmpty()) {
            o.put("GiftView", obj("GiftCount", gs.size(), "LatestGiftContent", str(gs.get(gs.size() - 1), "content", "")));
        }
        if (app.containsKey("oneWord")) {
            o.put("OneWord", str(app, "oneWord"));
        }
        return o;
    }

    List<Object> softs(Req r, List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : list) {
            out.add(soft(r, a));
        }
        return out;
    }

    static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        for (Object x : list(o)) {
            out.add(String.valueOf(x));
        }
        return out;
    }

    /** The app detail object (ResponseMapper.parseAppDetail) for one version. */
    Map<String, Object> appDetail(Req r, Map<String, Object> app, Map<String, Object> v) {
        Map<String, Object> o = soft(r, app, v);
        o.put("ShowRecommend", 1);
        Map<String, Object> cat = categories.get(num(app, "category", 0));
        if (cat != null) {
            o.put("Category", category(r, cat, false));
        }
        Map<String, Object> dev = developers.get(num(app, "developer", 0));
        if (dev != null) {
            o.put("Developer", obj("DeveloperId", num(dev, "id", 0), "DeveloperName", str(dev, "name")));
        }
        List<Object> tags = new ArrayList<>();
        for (String t : strings(app.get("tags"))) {
            tags.add(obj("TagId", tagId(t), "TagName", t));
        }
        o.put("Tags", tags);
        o.put("PrivacyPolicy", r.base + "/h5/appPrivacy?SoftId=" + appId(app));
        return o;
    }

    static long tagId(String tag) {
        return Math.abs(tag.toLowerCase(Locale.ROOT).hashCode() % 100000) + 1;
    }

    Map<String, Object> category(Req r, Map<String, Object> c, boolean children) {
        Map<String, Object> o = obj("CategoryId", num(c, "id", 0), "Name", str(c, "name"),
                "IconUrl", img(r.base, "category-" + num(c, "id", 0)),
                "SmallIconUrl", img(r.base, "category-small-" + num(c, "id", 0)));
        if (children && c.containsKey("children")) {
            List<Object> ch = new ArrayList<>();
            for (Object x : list(c.get("children"))) {
                ch.add(category(r, map(x), true));
            }
            o.put("Children", ch);
        }
        return o;
    }

    /** Apps of a topic (its own list, or its sections' lists merged), optionally of one section. */
    List<Map<String, Object>> topicApps(Map<String, Object> t, String section) {
        LinkedHashSet<Object> ids = new LinkedHashSet<>();
        boolean all = section == null || section.isEmpty();
        if (all) {
            ids.addAll(list(t.get("apps")));
        }
        for (Object s : list(t.get("sections"))) {
            if (all || section.equals(str(map(s), "name"))) {
                ids.addAll(list(map(s).get("apps")));
            }
        }
        return appsByIds(new ArrayList<>(ids));
    }

    /** The Topic object (ResponseMapper.parseTopic / fillTopic), with up to softCount apps. */
    Map<String, Object> topic(Req r, Map<String, Object> t, int softCount) {
        long id = num(t, "id", 0);
        List<Object> sections = new ArrayList<>();
        for (Object s : list(t.get("sections"))) {
            sections.add(obj("TopicSectionId", num(map(s), "id", 0), "SectionName", str(map(s), "name")));
        }
        Map<String, Object> o = obj("ContentType", integer(t, "contentType", 0), "TopicId", id,
                "TopicName", str(t, "name"), "TopicType", integer(t, "type", 6),
                "TopicShowType", integer(t, "showType", 1), "Summary", str(t, "summary", ""),
                "SmallPicUrl", img(r.base, "topic-s-" + id), "BigPicUrl", img(r.base, "topic-b-" + id),
                "MiddlePicUrl", img(r.base, "topic-m-" + id), "NewPicUrl", img(r.base, "topic-n-" + id),
                "Bg", str(t, "bg", "#FFFFFF"), "FontColor", str(t, "fontColor", "#000000"),
                "ShareUrl", r.base + "/h5/topic?TopicId=" + id, "IsShowName", 1, "Style", integer(t, "style", 0),
                "IsShowBgImg", 0, "TopicSections", sections);
        if (softCount > 0) {
            List<Map<String, Object>> apps = topicApps(t, null);
            o.put("TopicSofts", obj("Total", apps.size(), "Softs", softs(r, apps.subList(0, Math.min(softCount, apps.size())))));
            List<Object> aps = list(t.get("appointments"));
            if (!aps.isEmpty()) {
                List<Object> out = new ArrayList<>();
                for (Object aid : aps) {
                    Map<String, Object> ap = appointments.get(((Number) aid).longValue());
                    if (ap != null) {
                        out.add(appointment(r, ap, optionalUser(r)));
                    }
                }
                o.put("TopicAppointments", obj("Total", out.size(), "Appointments", out.subList(0, Math.min(softCount, out.size()))));
            }
        }
        return o;
    }

    /** The Appointment object (ResponseMapper.parseAppointment) as seen by a user (or nobody). */
    Map<String, Object> appointment(Req r, Map<String, Object> ap, User u) {
        long id = num(ap, "id", 0);
        Map<String, Object> app = appById.get(num(ap, "app", 0));
        long online = daysFromNow(ap, "onlineDays", 0);
        Map<String, Object> o = obj("Id", id,
                "AppIcon", app == null ? img(r.base, "appoint-" + id) : icon(r.base, app),
                "ApptTitle", str(ap, "title"),
                "PredictOnlineTime", LocalDate.ofInstant(Instant.ofEpochSecond(online), ZoneId.systemDefault()).toString(),
                "ApptPerson", appointmentPersons.getOrDefault(id, 0L),
                "AppointmentStatus", u != null && u.appointments.contains(id) ? 1 : 0,
                "WEB_URL", r.base + "/h5/appointment?Id=" + id,
                "DetailSite", r.base + "/h5/appointment?Id=" + id,
                "ImgList", List.of(img(r.base, "appoint-" + id + "-1"), img(r.base, "appoint-" + id + "-2")),
                "BackgroundColor", str(ap, "bg", "#202040"),
                "GameIntroduction", str(ap, "intro", ""),
                "AppBriefDesc", str(ap, "brief", ""),
                "ApptBonusDesc", str(ap, "bonus", ""),
                "HeaderImg", img(r.base, "appoint-head-" + id),
                "ApptBounsImg", img(r.base, "appoint-bonus-" + id),
                "WordColor", str(ap, "wordColor", "#FFFFFF"));
        if (app != null) {
            o.put("Soft", soft(r, app));
            o.put("DeveloperId", num(app, "developer", 0));
        }
        return o;
    }

    /** The Campaign object (ResponseMapper.parseCampaign). */
    Map<String, Object> campaign(Req r, Map<String, Object> c, boolean withApps) {
        long id = num(c, "id", 0);
        long begin = daysFromNow(c, "beginDays", 0);
        long end = daysFromNow(c, "endDays", 30);
        long nowS = now() / 1000;
        int status = nowS < begin ? 0 : nowS <= end ? 1 : 2;
        List<Map<String, Object>> apps = appsByIds(list(c.get("apps")));
        Map<String, Object> o = obj("Id", id, "Name", str(c, "name"), "Description", str(c, "description", ""),
                "BannerUrl", img(r.base, "campaign-" + id), "Type", integer(c, "type", 1), "Status", status,
                "BeginTime", begin, "EndTime", end, "Content", str(c, "content", ""),
                "Link", r.base + "/h5/campaign?Id=" + id, "WebUrl", r.base + "/h5/campaign?Id=" + id,
                "SoftTotal", apps.size(), "JoinPersonCount", num(c, "joined", 0), "StyleType", integer(c, "style", 1));
        if (withApps) {
            o.put("SoftList", softs(r, apps));
        }
        return o;
    }

    /** The SoftEvaluate object (ResponseMapper.parseSoftEvaluate). */
    Map<String, Object> evaluation(Req r, Map<String, Object> e) {
        long id = num(e, "id", 0);
        Map<String, Object> o = obj("SoftEvaluatingId", id, "Title", str(e, "title"), "SubTitle", str(e, "subtitle", ""),
                "Content", str(e, "content", ""), "Digest", str(e, "digest", ""),
                "RecommendDate", daysFromNow(e, "days", 0), "PicUrl", img(r.base, "evaluation-" + id));
        Map<String, Object> app = appById.get(num(e, "app", 0));
        if (app != null) {
            o.put("Soft", soft(r, app));
        }
        return o;
    }

    /** The Comment object (ResponseMapper.parseComment). */
    Map<String, Object> comment(Map<String, Object> c, Map<String, Object> app) {
        Map<String, Object> latest = app == null ? null : latest(app);
        long vc = num(c, "versionCode", 0);
        return obj("CommentId", num(c, "id", 0), "Content", str(c, "content", ""), "Stars", num(c, "stars", 0),
                "ClientIp", "127.0.0.1", "SoftId", num(c, "app", 0), "SoftItemId", num(c, "softItemId", 0),
                "VersionCode", vc, "VersionName", str(c, "versionName", ""), "CreateTime", num(c, "time", 0),
                "IsOffical", 0, "IsCurrentVersion", latest != null && num(latest, "code", 0) == vc ? 1 : 0,
                "User", obj("UserId", num(c, "userId", 0), "UserNick", str(c, "user", "guest"),
                        "Avatar", str(c, "avatar", "")));
    }

    /** The Gift object (ResponseMapper.parseGift) as seen by a user (or nobody). */
    Map<String, Object> gift(Req r, Map<String, Object> g, User u, boolean withSoft) {
        long id = num(g, "id", 0);
        Map<String, Object> app = appById.get(num(g, "app", 0));
        Map<String, Object> mine = u == null ? null : u.giftCodes.get(id);
        int rest = freeGiftCodes.get(id).size();
        long end = daysFromNow(g, "endDays", 30);
        int status;
        if (end < now() / 1000) {
            status = 6;
        } else if (mine != null) {
            status = 4;
        } else if (rest > 0) {
            status = 2;
        } else {
            status = handedGiftCodes.get(id).isEmpty() ? 0 : 3;
        }
        Map<String, Object> o = obj("GiftId", id, "SoftId", num(g, "app", 0),
                "IconUrl", app == null ? img(r.base, "gift-" + id) : icon(r.base, app),
                "Name", str(g, "name"), "Content", str(g, "content", ""), "NeedPhoneNo", 0,
                "NeedInstall", integer(g, "needInstall", 0), "EndTime", end,
                "Usage", str(g, "usage", ""), "Instruction", str(g, "instruction", ""),
                "GiftStatus", obj("Status", status, "RestCount", rest, "RestTime", Math.max(0, end - now() / 1000)),
                // an SVIP-only gift is GiftType 3 (GiftBean.GIFT_TYPE_SVIP), whatever its kind
                "GiftType", Json.bool(g, "svip") ? 3 : integer(g, "type", 1));
        if (mine != null) {
            o.put("GiftCode", mine);
        }
        if (withSoft && app != null) {
            o.put("Soft", soft(r, app));
        }
        return o;
    }

    /** The PayCoupon object (ResponseMapper.parsePayCoupon) of one owned coupon. */
    Map<String, Object> payCoupon(Req r, Map<String, Object> owned) {
        Map<String, Object> c = coupons.get(str(owned, "tid"));
        // times in seconds, as the other A-envelope times (campaigns, gifts)
        Map<String, Object> o = obj("Status", payCouponStatus(owned), "BeginTime", num(owned, "begin", 0) / 1000,
                "EndTime", num(owned, "end", 0) / 1000, "PayName", str(c, "name"), "PayCouponValue", str(c, "value", "0"),
                "PayType", integer(c, "payType", 1), "PayMaxDiscount", str(c, "maxDiscount", str(c, "value", "0")),
                "PayMinAmount", str(c, "minAmount", "0"), "PayDescription", str(c, "taskTitle", ""),
                "AppNames", appNames(c), "PayAppIdScope", integer(c, "appScope", 0),
                "PayCouponUnit", integer(c, "type", 2) == 1 ? "折" : "元",
                "PayAppIdSpecIds", join(list(c.get("appIds"))));
        List<Object> ids = list(c.get("appIds"));
        if (ids.size() == 1 && appById.containsKey(((Number) ids.get(0)).longValue())) {
            o.put("Soft", soft(r, appById.get(((Number) ids.get(0)).longValue())));
        }
        return o;
    }

    /** 0 usable, 1 used, 2 expired. */
    int payCouponStatus(Map<String, Object> owned) {
        if (Json.bool(owned, "used")) {
            return 1;
        }
        return num(owned, "end", 0) < now() ? 2 : 0;
    }

    private String appNames(Map<String, Object> c) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> a : appsByIds(list(c.get("appIds")))) {
            names.add(str(a, "name"));
        }
        return names.isEmpty() ? "all games" : String.join(",", names);
    }

    static String join(List<Object> l) {
        StringBuilder b = new StringBuilder();
        for (Object o : l) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(o);
        }
        return b.toString();
    }

    /** The list slice a request's PageNo (1-based) and PageSize ask for. */
    static <T> List<T> page(List<T> all, Req r) {
        return page(all, r.i("PageNo", 1), r.i("PageSize", 20));
    }

    static <T> List<T> page(List<T> all, long pageNo, long pageSize) {
        if (pageNo < 1) {
            pageNo = 1;
        }
        if (pageSize < 1) {
            pageSize = 20;
        }
        long from = (pageNo - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
    }
}
