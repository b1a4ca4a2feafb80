/*
 * Stand-in for the store's server (part of the local server stand-in, package server): config and
 * privacy, store users (login by unique code or token, profile, logout), daily sign-in and
 * points, favourites, comments, feedback and the fire-and-forget reports.
 */
package server;

import static server.Json.integer;
import static server.Json.list;
import static server.Json.map;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.str;
import static server.StoreServer.Env.A;
import static server.StoreServer.Env.B;
import static server.StoreServer.Env.C;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserApi {

    private final Store s;

    private UserApi(Store s) {
        this.s = s;
    }

    static void register(StoreServer srv) {
        UserApi u = new UserApi(srv.store);
        // config, privacy, settings
        srv.api("preference", A, r -> srv.store.config.get("preference"));
        srv.api("coreConfig", A, u::coreConfig);
        srv.api("commonConfig", A, u::commonConfig);
        srv.api("privacyData", B, u::privacyData);
        srv.api("privacyReport", B, u::privacyReport);
        srv.api("pushNotify", A, u::pushNotify);
        srv.api("personalizeSwitch", A, u::personalize);
        // users
        srv.api("userByCode", A, u::userByCode);
        srv.api("checkLoginByToken", A, u::checkLoginByToken);
        srv.api("logout", A, u::logout);
        srv.api("userInfo", A, u::userInfo);
        srv.api("updateUserInfo", A, u::updateUser);
        srv.api("updateUser", A, u::updateUser);
        srv.api("checkIdentity", A, u::identity);
        srv.api("captcha", A, u::captcha);
        srv.api("vipGradeRights", C, u::vipGrade);
        srv.api("mall", A, r -> obj("MallUrl", r.base + "/h5/mall?UserId=" + srv.store.requireUser(r).id));
        srv.api("welfareNumber", A, u::welfareNumber);
        // sign-in and points
        srv.api("userSign", A, u::signFlag);
        srv.api("signRecord", A, u::signRecord);
        srv.api("signTask", A, u::signTask);
        srv.api("recordUserScore", A, u::recordScore);
        srv.api("appListByUid", A, u::scoreApps);
        srv.api("appListByUidV2", A, u::scoreApps);
        srv.api("loginScoreGameList", A, u::scoreApps);
        // favourites
        srv.api("favoriteList", A, u::favourites);
        srv.api("putIntoFavorite", A, u::addFavourites);
        srv.api("removeFavorite", A, u::removeFavourite);
        // comments
        srv.api("commentSoft", A, u::postComment);
        srv.api("comment", A, u::myComment);
        srv.api("softCommentList", A, u::commentList);
        srv.api("softHotCommentList", A, u::hotComments);
        // feedback and reports
        srv.api("receiveAppFeedback", A, u::feedback);
        srv.api("receiveAppFeedbackFile", A, u::feedbackFile);
        for (String name : new String[]{"reportSoft", "reportHijackInfo", "reportDownloadAction", "reportDownloadState",
                "reportInstall", "reportUninstall", "receive"}) {
            srv.api(name, A, r -> {
                srv.store.record("report", r.path, r.flat());
                return null;
            });
        }
    }

    // ------------------------------------------------------------------ config, privacy, settings

    private static List<String> fields(Req r) {
        List<String> out = new ArrayList<>();
        for (String f : r.p("Fields", "").split(",")) {
            if (!f.trim().isEmpty()) {
                out.add(f.trim());
            }
        }
        return out;
    }

    private Object coreConfig(Req r) {
        Map<String, Object> core = map(s.config.get("core"));
        List<String> f = fields(r);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : core.entrySet()) {
            if (f.isEmpty() || f.contains(e.getKey())) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    private Object commonConfig(Req r) {
        Map<String, Object> common = map(s.config.get("common"));
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : fields(r)) {
            if (!common.containsKey(f)) {
                throw new ApiError(4004, "no config " + f);
            }
            out.putAll(map(common.get(f)));
        }
        return out;
    }

    private Object privacyData(Req r) {
        Map<String, Object> p = map(s.data.get("privacy"));
        List<Object> detail = new ArrayList<>();
        for (Object o : list(p.get("detail"))) {
            String url = str(map(o), "detailUrl", "");
            detail.add(obj("content", str(map(o), "content"), "detailUrl", url.startsWith("/") ? r.base + url : url,
                    "lang", str(map(o), "lang")));
        }
        return obj("version", str(p, "version"), "verName", str(p, "verName"),
                "updateTs", s.daysFromNow(p, "updateDays", 0) * 1000, "detail", detail);
    }

    private Object privacyReport(Req r) {
        s.record("privacy", r.path, r.flat());
        return null;
    }

    private Object pushNotify(Req r) {
        s.pushSettings.put(r.p("Imei", ""), r.i("Status", 1));
        return null;
    }

    private Object personalize(Req r) {
        int status = r.i("Status", 1);
        s.personalize.put(r.p("DeviceId", "") + "/" + r.p("Oaid", ""), status);
        return obj("Data", status);
    }

    // ------------------------------------------------------------------ users

    Map<String, Object> user(Store.User u) {
        return obj("UserId", u.id, "Avatar", u.avatar == null ? "" : u.avatar, "UserNick", u.nick,
                "TokenId", u.tokenId, "OpenId", u.openId, "AccessToken", u.accessToken,
                "AppId", str(s.config, "appId", "1001"));
    }

    /** Logs in the account behind a unique code (handed out by the account service). */
    private Object userByCode(Req r) {
        Store.Account acc = s.accountByUnique(r.p("UniqueCode", ""));
        if (acc == null) {
            throw new ApiError(2102, "unknown unique code, log in to the account again");
        }
        return user(s.userFor(acc));
    }

    /** Checks a token: a store token, or an account service access token. */
    private Object checkLoginByToken(Req r) {
        for (String t : new String[]{r.p("Token"), r.p("Inputs")}) {
            Store.User u = s.userByToken(t);
            if (u != null) {
                return user(u);
            }
            Store.Account acc = s.accountByAccessToken(t);
            if (acc != null) {
                return user(s.userFor(acc));
            }
        }
        throw new ApiError(2102, "token invalid, log in again");
    }

    private Object logout(Req r) {
        Store.User u = s.requireUser(r);
        s.usersByToken.remove(u.tokenId);
        u.tokenId = null;
        return null;
    }

    static int grade(Store st, long growth) {
        int g = 0;
        for (Object o : list(st.data.get("grades"))) {
            if (growth >= num(map(o), "point", 0)) {
                g = Math.max(g, integer(map(o), "grade", 0));
            }
        }
        return g;
    }

    private Object userInfo(Req r) {
        Store.User u = s.requireUser(r);
        return obj("UniqueCode", u.uniqueCode, "UserName", u.nick, "Niubi", String.valueOf(u.points),
                "Growth", String.valueOf(u.growth), "Rank", String.valueOf(grade(s, u.growth)));
    }

    private Object updateUser(Req r) {
        Store.User u = s.requireUser(r);
        String nick = r.p("NickName");
        if (nick != null) {
            nick = nick.trim();
            if (nick.isEmpty() || nick.length() > 20) {
                throw new ApiError(3001, "nickname must be 1 to 20 characters");
            }
            u.nick = nick;
        }
        Req.Upload avatar = r.files.get("Avatar");
        if (avatar != null && avatar.bytes.length > 0) {
            s.avatars.put(String.valueOf(u.id), avatar.bytes);
            u.avatar = r.base + "/files/avatar/" + u.id + ".png?v=" + s.now();
        }
        return user(u);
    }

    private Object identity(Req r) {
        Store.User u = s.requireUser(r);
        return obj("MobileIdentity", u.phone != null && u.phone.matches("\\+?\\d{5,15}") ? 1 : 0,
                "RealIdentity", u.realName ? 1 : 0);
    }

    /** A 4-digit captcha for the user (the gift claim then checks it), as a base64 PNG. */
    private Object captcha(Req r) {
        Store.User u = s.requireUser(r);
        u.captcha = String.format("%04d", s.random.nextInt(10000));
        return obj("Type", r.i("Type", 1), "CharImage", Base64.getEncoder().encodeToString(Assets.digitsPng(u.captcha, 6)));
    }

    private Object vipGrade(Req r) {
        Store.User u = s.usersById.get(r.l("uid", -1));
        if (u == null) {
            throw new ApiError(4004, "unknown user " + r.p("uid"));
        }
        List<Object> rights = new ArrayList<>();
        for (Object o : list(s.data.get("grades"))) {
            rights.add(obj("grade", num(map(o), "grade", 0), "point", num(map(o), "point", 0),
                    "coupons", str(map(o), "coupons", ""), "rights", s.img(r.base, "grade-" + num(map(o), "grade", 0))));
        }
        return obj("userGrade", grade(s, u.growth), "userPoint", u.growth,
                "userVipImg", "V" + grade(s, u.growth), "rights", rights);
    }

    private Object welfareNumber(Req r) {
        Store.User u = s.requireUser(r);
        int coupons = 0;
        for (Map<String, Object> c : u.payCoupons) {
            coupons += s.payCouponStatus(c) == 0 ? 1 : 0;
        }
        return obj("RewardNumber", u.giftCodes.size() + coupons, "GiftNumber", u.giftCodes.size(), "CouponNumber", coupons);
    }

    // ------------------------------------------------------------------ sign-in and points

    private boolean signedToday(Store.User u) {
        return u.signDays.contains(s.today());
    }

    /** Days signed in a row, up to today (or yesterday when today is not signed yet). */
    private int streak(Store.User u) {
        LocalDate d = signedToday(u) ? s.today() : s.today().minusDays(1);
        int n = 0;
        while (u.signDays.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private Object signFlag(Req r) {
        return obj("SignFlag", signedToday(s.requireUser(r)) ? 1 : 0);
    }

    private Object signRecord(Req r) {
        Store.User u = s.requireUser(r);
        LocalDate today = s.today();
        List<String> days = new ArrayList<>();
        for (LocalDate d : u.signDays) {
            if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) {
                days.add(String.valueOf(d.getDayOfMonth()));
            }
        }
        return obj("SignDays", String.join(",", days));
    }

    private Map<String, Object> signConfig() {
        return map(s.data.get("signTask"));
    }

    private Object signTask(Req r) {
        Store.User u = s.requireUser(r);
        List<Object> rewards = new ArrayList<>();
        int day = 0;
        for (Object o : list(signConfig().get("extraRewards"))) {
            List<Object> coupons = new ArrayList<>();
            for (Object c : list(map(o).get("coupons"))) {
                Map<String, Object> coupon = s.coupons.get(c.toString());
                if (coupon != null) {
                    coupons.add(obj("Type", str(coupon, "type", "2"), "CouponValue", num(coupon, "value", 0), "CouponNum", 1));
                }
            }
            rewards.add(obj("TaskId", "sign-day-" + (++day), "CouponList", coupons));
        }
        return obj("SignRecord", streak(u), "Task", Store.strings(signConfig().get("daily")),
                "ExtraTask", Store.strings(signConfig().get("extra")), "ExtraRewards", rewards);
    }

    /** actionValue 1 signs in for today (once a day, adds the day's points); other values award a score app's points once. */
    private Object recordScore(Req r) {
        Store.User u = s.requireUser(r);
        synchronized (u) {
            if (r.l("actionValue", 0) == 1) {
                if (signedToday(u)) {
                    return obj("Status", 1, "Message", "already signed in today");
                }
                u.signDays.add(s.today());
                int index = streak(u) - 1;
                List<String> daily = Store.strings(signConfig().get("daily"));
                List<String> extra = Store.strings(signConfig().get("extra"));
                index = Math.min(index, daily.size() - 1);
                long points = Long.parseLong(daily.get(index));
                if (index < extra.size()) {
                    points += Long.parseLong(extra.get(index));
                }
                u.points += points;
                u.growth += points;
                List<Object> expand = new ArrayList<>();
                Map<String, Object> awards = map(Json.tryParse(r.p("Awards", "")));
                for (Object o : list(awards.get("ExtraReward"))) {
                    String tid = str(map(o), "AwardId", "");
                    if (s.coupons.containsKey(tid)) {
                        WelfareApi.grantCoupon(s, u, tid);
                        expand.add(obj("Result", 1, "Num", 1, "Type", str(map(o), "type", "2")));
                    }
                }
                Map<String, Object> out = obj("Status", 0, "Message", "signed in, +" + points + " points");
                if (!expand.isEmpty()) {
                    out.put("ExpandInfo", expand);
                }
                return out;
            }
            long softId = r.l("softId", -1);
            for (Object o : list(s.data.get("scoreApps"))) {
                if (num(map(o), "app", -2) == softId) {
                    if (!u.awardedSofts.add(softId)) {
                        return obj("Status", 1, "Message", "points for this game already given");
                    }
                    u.points += num(map(o), "points", 0);
                    u.growth += num(map(o), "points", 0);
                    return obj("Status", 0, "Message", "+" + num(map(o), "points", 0) + " points");
                }
            }
            return obj("Status", 2, "Message", "no points for this action");
        }
    }

    /** Games that give points (SoftApply list); SoftStatus 1 once the user got them. */
    private Object scoreApps(Req r) {
        Store.User u = s.requireUser(r);
        List<Object> out = new ArrayList<>();
        int order = 0;
        for (Object o : list(s.data.get("scoreApps"))) {
            Map<String, Object> app = s.appById.get(num(map(o), "app", -1));
            if (app == null) {
                continue;
            }
            out.add(obj("ApplyTime", (int) (s.now() / 1000), "PackageName", str(app, "package"),
                    "SoftStatus", u.awardedSofts.contains(s.appId(app)) ? 1 : 0, "SoftOrder", ++order,
                    "ExpireTIme", (int) s.daysFromNow(map(o), "expireDays", 30), "SoftPoint", num(map(o), "points", 0),
                    "SoftName", str(app, "name"), "Soft", s.soft(r, app)));
        }
        return out;
    }

    // ------------------------------------------------------------------ favourites

    private Object favourites(Req r) {
        Store.User u = s.requireUser(r);
        List<Map<String, Object>> apps = new ArrayList<>();
        List<Long> ids = new ArrayList<>(u.favourites);
        for (int k = ids.size() - 1; k >= 0; k--) {
            apps.add(s.app(ids.get(k)));
        }
        return Out.page(s.softs(r, Store.page(apps, r)), apps.size());
    }

    private Object addFavourites(Req r) {
        Store.User u = s.requireUser(r);
        List<Long> ids = new ArrayList<>();
        for (String part : r.p("SoftIdArray", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (!part.isEmpty()) {
                long id = Long.parseLong(part);
                s.app(id);
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            throw new ApiError(3001, "no app ids");
        }
        u.favourites.addAll(ids);
        return null;
    }

    private Object removeFavourite(Req r) {
        Store.User u = s.requireUser(r);
        if (!u.favourites.remove(r.l("SoftId", -1))) {
            throw new ApiError(4004, "app " + r.p("SoftId") + " is not a favourite");
        }
        return null;
    }

    // ------------------------------------------------------------------ comments

    /** SoftItemId names a version; an app id is taken too. */
    private Map<String, Object> appOfItem(Req r) {
        long id = r.l("SoftItemId", -1);
        Map<String, Object> app = s.appByVersionId.get(id);
        return app != null ? app : s.app(id);
    }

    private Object postComment(Req r) {
        Store.User u = s.requireUser(r);
        Map<String, Object> app = appOfItem(r);
        long stars = r.l("Stars", 0);
        String content = r.p("Content", "").trim();
        if (stars < 1 || stars > 5) {
            throw new ApiError(3001, "stars must be 1 to 5");
        }
        if (content.isEmpty()) {
            throw new ApiError(3001, "empty comment");
        }
        Map<String, Object> v = s.versionById.getOrDefault(r.l("SoftItemId", -1), s.latest(app));
        Map<String, Object> c = obj("id", s.nextId(), "app", s.appId(app), "softItemId", num(v, "id", 0),
                "versionCode", r.l("VersionCode", num(v, "code", 0)), "versionName", r.p("VersionName", str(v, "name")),
                "stars", stars, "content", content, "user", u.nick, "userId", u.id,
                "avatar", u.avatar == null ? "" : u.avatar, "time", s.now() / 1000);
        s.comments.add(c);
        return s.comment(c, app);
    }

    private Map<String, Object> mine(Store.User u, Map<String, Object> app) {
        if (u == null) {
            return null;
        }
        for (Map<String, Object> c : s.commentsOf(s.appId(app))) {
            if (num(c, "userId", -1) == u.id) {
                return c;
            }
        }
        return null;
    }

    private Object myComment(Req r) {
        Map<String, Object> app = appOfItem(r);
        Map<String, Object> c = mine(s.optionalUser(r), app);
        return c == null ? null : s.comment(c, app);
    }

    private Object commentList(Req r) {
        Map<String, Object> app = appOfItem(r);
        List<Map<String, Object>> all = s.commentsOf(s.appId(app));
        long latest = num(s.latest(app), "code", 0);
        int current = 0;
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> c : all) {
            current += num(c, "versionCode", 0) == latest ? 1 : 0;
        }
        for (Map<String, Object> c : Store.page(all, r)) {
            page.add(s.comment(c, app));
        }
        Map<String, Object> out = obj("CommonComment", page, "CurrentVersionTotal", current,
                "OldVersionTotal", all.size() - current);
        Map<String, Object> my = mine(s.optionalUser(r), app);
        if (my != null) {
            out.put("RublishComment", s.comment(my, app));
        }
        return new Out(out, all.size());
    }

    /** The best rated, longest comments (three). */
    private Object hotComments(Req r) {
        Map<String, Object> app = appOfItem(r);
        List<Map<String, Object>> all = s.commentsOf(s.appId(app));
        all.sort((x, y) -> num(y, "stars", 0) != num(x, "stars", 0) ? Long.compare(num(y, "stars", 0), num(x, "stars", 0))
                : str(y, "content", "").length() - str(x, "content", "").length());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : all.subList(0, Math.min(3, all.size()))) {
            out.add(s.comment(c, app));
        }
        return out;
    }

    // ------------------------------------------------------------------ feedback

    private Object feedback(Req r) {
        String content = r.p("Content", "").trim();
        if (content.isEmpty()) {
            throw new ApiError(3001, "empty feedback");
        }
        long id = s.nextId();
        Map<String, Object> f = new LinkedHashMap<>(r.flat());
        f.put("AppFeedbackId", id);
        f.put("files", new ArrayList<>());
        s.feedback.add(f);
        s.record("feedback", r.path, f);
        return obj("AppFeedbackId", id);
    }

    private Object feedbackFile(Req r) {
        long id = r.l("AppFeedbackId", -1);
        for (Map<String, Object> f : s.feedback) {
            if (num(f, "AppFeedbackId", -2) == id) {
                Req.Upload file = r.files.get("File");
                list(f.get("files")).add(obj("name", file == null ? r.p("File", "") : file.fileName,
                        "size", file == null ? 0 : file.bytes.length));
                return null;
            }
        }
        throw new ApiError(4004, "no feedback " + id);
    }
}
