/*
 * Stand-in for the store's server (part of the local server stand-in, package server): the
 * account service (/account/...: SMS codes, register, password and SMS login, unique codes), SSP
 * ads (/ssp/...), analytics (/analytics/...), the pay back end (/pay/..., answers UNPAID unless a
 * test marked the order paid), the store's self-upgrade (/upgrade/...), the Tencent reports
 * (/report/...), H5 pages (/h5/...) and the files the answers link to (/files/...).
 */
package server;

import static server.Json.integer;
import static server.Json.list;
import static server.Json.map;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.str;
import static server.StoreServer.Env.A;
import static server.StoreServer.Env.ACCOUNT;
import static server.StoreServer.Env.RAW;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OtherApi {

    private final Store s;

    private OtherApi(Store s) {
        this.s = s;
    }

    static void register(StoreServer srv) {
        OtherApi o = new OtherApi(srv.store);
        srv.prefix("/account/", ACCOUNT, o::account);
        srv.prefix("/ssp/", RAW, o::ssp);
        srv.prefix("/analytics/", RAW, o::analytics);
        srv.prefix("/pay/", RAW, o::pay);
        srv.prefix("/upgrade/", RAW, o::upgrade);
        srv.path("/cms/gameNewsDetail", RAW, o::newsDetail);
        srv.path("/cms/reportGameEvent", RAW, r -> {
            srv.store.record("cms", r.path, r.flat());
            return obj("code", 0, "message", "");
        });
        srv.path("/report/data", A, r -> {
            srv.store.record("report", r.path, r.flat());
            return null;
        });
        srv.path("/report/recommend", A, o::reportRecommend);
        srv.prefix("/h5/", RAW, o::page);
        srv.prefix("/files/", RAW, o::file);
    }

    // ------------------------------------------------------------------ account service

    private String p(Req r, String... names) {
        for (String n : names) {
            String v = r.p(n);
            if (v != null && !v.isEmpty()) {
                return v.trim();
            }
        }
        return null;
    }

    private Map<String, Object> login(Store.Account acc) {
        if (acc.frozen) {
            throw new ApiError(25501, "account frozen");
        }
        if (acc.accessToken == null) {
            acc.accessToken = "AT" + s.token(12);
        }
        return obj("unique_code", acc.uniqueCode, "access_token", acc.accessToken, "token_id", acc.accessToken,
                "expires_in", 7 * 24 * 3600, "username", acc.username, "nickname", acc.nickname);
    }

    private Store.Account byToken(Req r) {
        Store.Account acc = s.accountByAccessToken(p(r, "access_token", "token_id"));
        if (acc == null) {
            throw new ApiError(1201, "token invalid");
        }
        return acc;
    }

    private static String md5(String text) {
        return Store.hex(Store.md5(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The oauth2 calls send (and so store, on reset or sign-up) the password's hex MD5, the older
     * calls the plain text: a sent password matches the stored one in either form.
     */
    private static boolean samePassword(String stored, String sent) {
        return stored != null && sent != null && (stored.equalsIgnoreCase(sent)
                || stored.equalsIgnoreCase(md5(sent)) || md5(stored).equalsIgnoreCase(sent));
    }

    private Map<String, Object> checkPassword(String name, String password) {
        Store.Account acc = name == null ? null : s.accounts.get(name);
        if (acc == null || !samePassword(acc.password, password)) {
            throw new ApiError(1102, "wrong user name or password");
        }
        return login(acc);
    }

    private void checkNewPassword(String password) {
        if (password == null || password.length() < 6) {
            throw new ApiError(1106, "password must have at least 6 characters");
        }
    }

    private Object account(Req r) {
        String path = r.path.substring("/account".length());
        s.record("account", path, obj("path", path));
        String phone = p(r, "phone", "mobile");
        switch (path) {
            case "/v1/sms/code/send":
            case "/sms/fetch_code.zte":
            case "/sms/fetch_modify_code.zte":
            case "/openapi/app/smscode":
                s.issueSmsCode(phone);
                return obj("phone", phone);
            case "/v1/sms/code/check":
            case "/sms/check_code.zte":
            case "/sms/user_verify_check.zte":
                s.checkSmsCode(phone != null ? phone : byToken(r).username, p(r, "code", "active_code"), false);
                return obj("phone", phone);
            case "/sms/set_info.zte":
            case "/oauth2/signup":
            case "/oauth2/password/reset": {
                s.checkSmsCode(phone, p(r, "code", "active_code"), false);
                String password = p(r, "password");
                checkNewPassword(password);
                Store.Account acc = s.accounts.get(phone);
                if (path.equals("/oauth2/signup") && acc != null) {
                    throw new ApiError(1104, "phone already registered");
                }
                if (path.equals("/oauth2/password/reset") && acc == null) {
                    throw new ApiError(1105, "no such account");
                }
                s.smsCodes.remove(phone);
                if (acc == null) {
                    acc = s.newAccount(phone, password);
                } else {
                    acc.password = password;
                }
                return login(acc);
            }
            case "/openapi/app/smslogin": {
                s.checkSmsCode(phone, p(r, "smscode", "code"), true);
                Store.Account acc = s.accounts.get(phone);
                return login(acc == null ? s.newAccount(phone, null) : acc);
            }
            case "/oauth2/signin":
            case "/profile/check_password.zte":
                return checkPassword(p(r, "username"), p(r, "password"));
            case "/openapi/app/login":
                return checkPassword(p(r, "username"), p(r, "pwd"));
            case "/profile/is_exist.zte":
                return obj("is_exist", s.accounts.containsKey(p(r, "username")) ? 1 : 0);
            case "/profile/fetch_unique_code.zte":
                return obj("unique_code", byToken(r).uniqueCode);
            case "/user/profile/more": {
                Store.Account acc = byToken(r);
                return obj("username", acc.username, "nickname", acc.nickname, "unique_code", acc.uniqueCode,
                        "real_identity", acc.realName ? 1 : 0);
            }
            case "/profile/get_real_identity.zte":
                return obj("real_identity", byToken(r).realName ? 1 : 0);
            case "/profile/change_real_identity.zte": {
                Store.Account acc = byToken(r);
                String id = p(r, "identity_number");
                if (p(r, "real_name") == null || id == null || !id.matches("\\d{17}[\\dXx]")) {
                    throw new ApiError(1107, "invalid identity");
                }
                acc.realName = true;
                Store.User u = s.usersByUnique.get(acc.uniqueCode);
                if (u != null) {
                    u.realName = true;
                }
                return obj("real_identity", 1);
            }
            case "/user/password/empty/check":
                return obj("is_empty", byToken(r).password == null ? 1 : 0);
            case "/user/password/check":
                return checkPassword(byToken(r).username, p(r, "password"));
            case "/user/password/set":
            case "/user/password/update":
            case "/profile/change_password.zte": {
                Store.Account acc = byToken(r);
                String old = p(r, "old_password");
                if (old != null && !samePassword(acc.password, old)) {
                    throw new ApiError(1102, "wrong password");
                }
                String password = p(r, "password", "new_password");
                checkNewPassword(password);
                acc.password = password;
                return obj("username", acc.username);
            }
            case "/user/signout": {
                Store.Account acc = byToken(r);
                acc.accessToken = null;
                return obj("username", acc.username);
            }
            case "/user/profile/update":
            case "/profile/user/basic_update.zte": {
                Store.Account acc = byToken(r);
                if (p(r, "content") != null) {
                    acc.nickname = p(r, "content");
                }
                return obj("nickname", acc.nickname);
            }
            case "/captcha/fetch_code.zte": {
                String code = String.format("%04d", s.random.nextInt(10000));
                s.smsCodes.put("captcha:" + p(r, "unique_id", "random_token", "mobile_name"), code);
                return new StoreServer.Bytes(Assets.digitsPng(code, 6), "image/png");
            }
            case "/captcha/check_code.zte": {
                String expected = s.smsCodes.get("captcha:" + p(r, "unique_id", "random_token", "mobile_name"));
                if (expected == null || !expected.equals(p(r, "captcha"))) {
                    throw new ApiError(1103, "wrong captcha");
                }
                return obj("captcha", "ok");
            }
            default:
                throw new ApiError(40400, "not supported by the stand-in: " + path);
        }
    }

    // ------------------------------------------------------------------ SSP ads

    private String slotParam(Req r) {
        return p(r, "adslot_id", "adslotId", "slotId", "slot");
    }

    private Object ssp(Req r) {
        String name = r.path.substring("/ssp/".length());
        Map<String, Object> ssp = map(s.data.get("ssp"));
        s.record("ssp", r.path, r.flat());
        switch (name) {
            case "config": {
                String slot = slotParam(r);
                List<Object> slots = new ArrayList<>();
                for (Object o : list(ssp.get("slots"))) {
                    if (slot == null || slot.equals(str(map(o), "adslotId"))) {
                        slots.add(o);
                    }
                }
                Map<String, Object> out = new LinkedHashMap<>(map(ssp.get("trackers")));
                for (Map.Entry<String, Object> e : out.entrySet()) {
                    if (e.getValue() instanceof String && ((String) e.getValue()).startsWith("/")) {
                        e.setValue(r.base + e.getValue());
                    }
                }
                out.put("adslotSdkInfoVOS", slots);
                return out;
            }
            case "ad":
            case "cacheAd": {
                String slot = slotParam(r);
                List<Object> ads = new ArrayList<>();
                long nowS = s.now() / 1000;
                for (Object o : list(ssp.get("ads"))) {
                    Map<String, Object> ad = map(o);
                    long end = s.daysFromNow(ad, "endDays", 1);
                    if (end <= nowS || (slot != null && !slot.equals(str(ad, "adslot_id")))) {
                        continue; // expired ads are not handed out
                    }
                    Map<String, Object> a = new LinkedHashMap<>(ad);
                    a.remove("endDays");
                    a.put("end_time", end);
                    a.put("imgurl", s.img(r.base, "ad-" + str(ad, "adslot_id") + "-" + str(ad, "title")));
                    a.put("clkurl", r.base + "/h5/ad?slot=" + str(ad, "adslot_id"));
                    a.put("imptrackers", List.of(r.base + "/ssp/track?e=imp&slot=" + str(ad, "adslot_id")));
                    a.put("clktrackers", List.of(r.base + "/ssp/track?e=clk&slot=" + str(ad, "adslot_id")));
                    Map<String, Object> app = s.appById.get(num(ad, "app", 0));
                    if (app != null) { // a download ad of a store app: its package and apk, the download trackers
                        a.remove("app");
                        a.put("bundle", str(app, "package"));
                        a.put("app_name", str(app, "name"));
                        a.put("dl_url", s.apkUrl(r.base, app, s.latest(app)));
                        for (String e : new String[] {"dwnlst", "dwnltrackers", "intltrackers"}) {
                            a.put(e, List.of(r.base + "/ssp/track?e=" + e + "&slot=" + str(ad, "adslot_id")));
                        }
                    }
                    if (integer(ad, "creative_type", 0) == 5) { // a native ad: its texts and pictures in "nativ"
                        a.put("nativ", obj("type", 1, "title", str(ad, "title"), "sub_title", str(ad, "sub_title", ""),
                                "imgurl", List.of(a.get("imgurl")), "source", "stand-in"));
                    }
                    ads.add(a);
                }
                Map<String, Object> out = obj("request_id", "req-" + s.nextId(), "error_code", ads.isEmpty() ? 6 : 0,
                        "ad_refresh_cycle", 60, "expiration_time", 86400, "get_ad_in_same_view_interval", 30,
                        "swich", 0, "brkdwn", 0, "dwlconfirm", 1, "lg_swh", 1);
                out.put("adms", ads);
                return out;
            }
            case "recommend": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> app : s.appsByIds(list(ssp.get("recommend")))) {
                    Map<String, Object> v = s.latest(app);
                    Assets.Apk apk = Assets.apk(s, app, v);
                    out.add(obj("id", s.appId(app), "app_source", "store", "package_name", str(app, "package"),
                            "app_name", str(app, "name"), "apk_url", s.apkUrl(r.base, app, v),
                            "version_name", str(v, "name"), "version_code", num(v, "code", 0), "apk_md5", apk.md5,
                            "apk_size", apk.bytes.length, "developer", str(s.developers.get(num(app, "developer", 0)), "name", ""),
                            "extend", "", "imptrackers", List.of(r.base + "/ssp/track?e=rimp&app=" + s.appId(app))));
                }
                return obj("data", out);
            }
            case "hotfix":
                return obj("error_code", "0", "status", integer(ssp, "hotfix", 0));
            case "sdkVersion":
                return obj("error_code", 0, "version", str(ssp, "sdkVersion", "1.3.5"));
            default: // track, cancel, crash
                return obj("request_id", "req-" + s.nextId(), "error_code", 0, "code", 0);
        }
    }

    // ------------------------------------------------------------------ analytics, pay, upgrade

    /** Keeps what was posted; a plain "data" JSON value is kept parsed (encrypt=1 keeps the Base64 text). */
    private Object analytics(Req r) {
        Map<String, Object> e = r.flat();
        if (e.isEmpty() && r.body.length > 0) {
            e.put("body", r.bodyText());
        }
        Object parsed = "1".equals(r.p("encrypt")) ? null : Json.tryParse(r.p("data"));
        if (parsed != null) {
            e.put("data", parsed);
        }
        s.record("analytics", r.path, e);
        return obj("code", 0, "message", "ok");
    }

    /** Answers an order's state: UNPAID (10002) unless a test marked it paid. */
    private Object pay(Req r) {
        s.record("pay", r.path, r.flat());
        String id = p(r, "cp_order_id", "order_id", "orderId");
        Map<String, Object> order = id == null ? null : s.orders.get(id);
        String status = order == null ? "UNKNOWN" : (String) order.get("status");
        int code = "PAID".equals(status) ? 0 : 10002;
        return obj("code", code, "Result", code, "message", "PAID".equals(status) ? "paid" : "not paid",
                "data", obj("cp_order_id", id, "status", status));
    }

    private Map<String, Object> selfApp() {
        Map<String, Object> up = map(s.data.get("selfUpgrade"));
        return obj("id", 0, "package", str(up, "package"), "name", str(up, "name", "store"), "sizeKb", num(up, "sizeKb", 64));
    }

    /** The store's own newer version when the given versionCode is lower; data null otherwise. */
    private Object upgrade(Req r) {
        Map<String, Object> up = map(s.data.get("selfUpgrade"));
        long current = r.l("versionCode", r.l("VersionCode", 0));
        String pkg = p(r, "packageName", "PackageName");
        if (pkg != null && !pkg.equals(str(up, "package"))) {
            throw new ApiError(4004, "unknown package " + pkg);
        }
        if (current >= num(up, "versionCode", 0)) {
            Map<String, Object> none = obj("code", 0, "message", "up to date");
            none.put("data", null);
            return none;
        }
        Map<String, Object> v = obj("code", num(up, "versionCode", 0), "name", str(up, "versionName"));
        Assets.Apk apk = Assets.apk(s, selfApp(), v);
        long published = s.daysFromNow(up, "days", 0) * 1000;
        return obj("code", 0, "message", "ok", "data", obj("hasNew", true, "versionCode", num(up, "versionCode", 0),
                "versionName", str(up, "versionName"), "url", r.base + "/files/apk/" + str(up, "package") + "-"
                        + num(up, "versionCode", 0) + ".apk",
                "checksum", apk.md5, "patchChecksum", "", "size", apk.bytes.length, "content", str(up, "notes", ""),
                "description", str(up, "notes", ""), "publishDate", java.time.Instant.ofEpochMilli(published).toString().substring(0, 10),
                "updateTime", published, "forceUpdate", Json.bool(up, "force")));
    }

    /** A game news article (Nubia CMS stand-in) as an HTML page in data.content. */
    private Object newsDetail(Req r) {
        String id = r.p("articleId", "");
        for (Object o : list(s.data.get("news"))) {
            Map<String, Object> n = map(o);
            if (id.equals(str(n, "id"))) {
                return obj("code", 0, "message", "ok", "data", obj("articleId", id, "title", str(n, "title"),
                        "content", "<html><body><h1>" + html(str(n, "title")) + "</h1><p>" + html(str(n, "content", ""))
                                + "</p></body></html>"));
            }
        }
        throw new ApiError(4004, "no article " + id);
    }

    // ------------------------------------------------------------------ Tencent reports

    private Object reportRecommend(Req r) {
        s.record("report", r.path, r.flat());
        List<Object> out = new ArrayList<>();
        for (Object o : list(Json.tryParse(r.p("AppList", "[]")))) {
            String pkg = o instanceof Map ? str(map(o), "pkgName", str(map(o), "packageName")) : String.valueOf(o);
            Map<String, Object> app = s.appByPackage.get(pkg);
            if (app != null) {
                out.add(obj("pkgName", pkg, "apkId", num(s.latest(app), "id", 0), "appId", s.appId(app),
                        "channelId", "store", "recommendId", "rec-" + s.appId(app), "source", 1,
                        "versionCode", num(s.latest(app), "code", 0)));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ pages and files

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Object page(Req r) {
        String name = r.path.substring("/h5/".length());
        Map<String, Object> pages = map(s.data.get("h5"));
        String title = str(pages, name, name);
        String body = "";
        if (name.equals("campaign") && s.campaigns.containsKey(r.l("Id", -1))) {
            Map<String, Object> c = s.campaigns.get(r.l("Id", -1));
            title = str(c, "name");
            body = str(c, "content", "");
        } else if (name.equals("topic") && s.topics.containsKey(r.l("TopicId", -1))) {
            title = str(s.topics.get(r.l("TopicId", -1)), "name");
        } else if (name.equals("appointment") && s.appointments.containsKey(r.l("Id", -1))) {
            Map<String, Object> ap = s.appointments.get(r.l("Id", -1));
            title = str(ap, "title");
            body = str(ap, "intro", "");
        }
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1><p>" + html(body) + "</p></body></html>";
        return new StoreServer.Bytes(doc.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private Object file(Req r) {
        String rest = r.path.substring("/files/".length());
        int slash = rest.indexOf('/');
        String kind = slash < 0 ? rest : rest.substring(0, slash);
        String name = slash < 0 ? "" : rest.substring(slash + 1);
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        switch (kind) {
            case "apk": {
                int dash = stem.lastIndexOf('-');
                if (dash > 0) {
                    String pkg = stem.substring(0, dash);
                    long code = Long.parseLong(stem.substring(dash + 1).replaceAll("\\D", "0"));
                    Map<String, Object> app = s.appByPackage.get(pkg);
                    if (app != null) {
                        for (Object v : list(app.get("versions"))) {
                            if (num(map(v), "code", -1) == code) {
                                return new StoreServer.Bytes(Assets.apk(s, app, map(v)).bytes,
                                        "application/vnd.android.package-archive");
                            }
                        }
                    }
                    Map<String, Object> up = map(s.data.get("selfUpgrade"));
                    if (pkg.equals(str(up, "package")) && code == num(up, "versionCode", -1)) {
                        return new StoreServer.Bytes(Assets.apk(s, selfApp(),
                                obj("code", code, "name", str(up, "versionName"))).bytes, "application/vnd.android.package-archive");
                    }
                }
                break;
            }
            case "icon":
                return new StoreServer.Bytes(Assets.png("icon-" + stem, 96, 96), "image/png");
            case "shot":
                return new StoreServer.Bytes(Assets.png("shot-" + stem, r.p("small") != null ? 90 : 180,
                        r.p("small") != null ? 160 : 320), "image/png");
            case "img":
                return new StoreServer.Bytes(Assets.png(stem, 160, 90), "image/png");
            case "avatar": {
                byte[] b = s.avatars.get(stem);
                if (b != null) {
                    return new StoreServer.Bytes(b, "image/png");
                }
                break;
            }
            case "rpk":
            case "video":
                return new StoreServer.Bytes(Assets.png(kind + "-" + stem, 16, 16), "application/octet-stream");
            default:
        }
        throw new ApiError(404, "no file " + r.path);
    }
}
