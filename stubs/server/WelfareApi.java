/*
 * Stand-in for the store's server (part of the local server stand-in, package server): gifts with
 * their codes, campaigns, appointments, pay coupons and the seckill ("Niu") coupons, the nonces,
 * SVIP cards and orders. An order stays UNPAID; only the test-only StoreServer.markPaid sets it
 * paid, and SVIP membership follows from paid orders alone.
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WelfareApi {

    private final Store s;

    private WelfareApi(Store s) {
        this.s = s;
    }

    static void register(StoreServer srv) {
        WelfareApi w = new WelfareApi(srv.store);
        // gifts
        srv.api("giftList", A, w::giftList);
        srv.api("giftDetail", A, w::giftDetail);
        srv.api("giftDetailByCode", A, w::giftByCode);
        srv.api("giftCode", A, w::claimGift);
        srv.api("giftPickUp", A, w::pickUpGift);
        srv.api("userGiftList", A, w::userGifts);
        srv.api("recommendGiftList", A, w::recommendGifts);
        // campaigns
        srv.api("activityListV2", A, w::campaigns);
        srv.api("activityDetail", A, w::campaign);
        srv.api("activitySoftList", A, w::campaignApps);
        srv.api("couponSkList", A, w::campaignsOfApp);
        // appointments
        srv.api("appointmentList", A, w::appointments);
        srv.api("myAppointmentList", A, w::myAppointments);
        srv.api("appointmentById", A, w::appointment);
        srv.api("reportAppointment", A, w::appoint);
        srv.api("cancelAppointment", A, w::cancelAppointment);
        srv.api("reportDownloadSuccess", A, w::appointmentDownloaded);
        srv.api("appointListByKeyWord", A, w::appointmentSearch);
        srv.api("downloadInfo", A, w::downloadableAppointments);
        // pay coupons
        srv.api("myCoupon", A, w::myCoupons);
        srv.api("myExpiringCoupon", A, r -> w.couponPage(r, 0, true));
        // seckill coupons, nonces, SVIP (envelope B)
        srv.api("couponList", B, r -> w.niuCoupons(r, false));
        srv.api("couponListAll", B, r -> w.niuCoupons(r, true));
        srv.prefix("/api/couponGet", B, w::grabCoupon);
        srv.prefix("/api/couponRemind", B, w::remindCoupon);
        srv.api("comeOn", B, w::nonceByToken);
        srv.api("comeOnOrder", B, w::nonceByToken);
        srv.api("comeOnByCode", B, w::nonceByCode);
        srv.api("comeOnByCodeOrder", B, w::nonceByCode);
        srv.api("showMySvip", B, r -> srv.store.svipInfo(srv.store.nonceUser(r.p("nonce"), true), r.base));
        srv.api("svipQueryList", B, w::svipCards);
        srv.api("svipQueryOne", B, w::svipCard);
        srv.api("svipShowGameGift", B, w::svipGameGifts);
        srv.api("createOrder", B, w::createOrder);
    }

    // ------------------------------------------------------------------ gifts

    private Map<String, Object> giftOrFail(long id) {
        Map<String, Object> g = s.gifts.get(id);
        if (g == null) {
            throw new ApiError(4004, "no gift " + id);
        }
        return g;
    }

    private Object giftList(Req r) {
        Store.User u = s.optionalUser(r);
        long soft = r.l("SoftId", 0);
        String type = r.p("GiftType");
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> g : s.gifts.values()) {
            if ((soft <= 0 || num(g, "app", 0) == soft) && (type == null || type.equals(str(g, "type", "1")))
                    && s.daysFromNow(g, "endDays", 30) >= s.now() / 1000) {
                all.add(s.gift(r, g, u, r.l("SoftDetailFlag", 0) == 1));
            }
        }
        return Out.page(Store.page(all, r), all.size());
    }

    private Object giftDetail(Req r) {
        return s.gift(r, giftOrFail(r.l("GiftId", r.l("giftId", -1))), s.optionalUser(r), true);
    }

    private Object giftByCode(Req r) {
        Store.User u = s.requireUser(r);
        long codeId = r.l("codeId", -1);
        for (Map.Entry<Long, Map<String, Object>> e : u.giftCodes.entrySet()) {
            if (num(e.getValue(), "CodeId", -2) == codeId) {
                return s.gift(r, giftOrFail(e.getKey()), u, true);
            }
        }
        throw new ApiError(4004, "no gift code " + codeId);
    }

    /** Hands out one unused code (counted); a second claim is refused (4006). */
    private Object claimGift(Req r) {
        Store.User u = s.requireUser(r);
        long id = r.l("giftId", -1);
        Map<String, Object> g = giftOrFail(id);
        synchronized (g) {
            if (u.giftCodes.containsKey(id)) {
                throw new ApiError(4006, "gift already claimed");
            }
            if (s.daysFromNow(g, "endDays", 30) < s.now() / 1000) {
                throw new ApiError(4005, "gift expired");
            }
            if (Json.bool(g, "svip") && integer(s.svipInfo(u, ""), "status", 0) != 1) {
                throw new ApiError(25502, "SVIP members only");
            }
            if (Json.bool(g, "captcha")) {
                String given = r.p("Captcha");
                if (given == null || given.isEmpty() || u.captcha == null) {
                    throw new ApiError(25504, "captcha required");
                }
                if (!given.trim().equals(u.captcha)) {
                    u.captcha = null;
                    throw new ApiError(25505, "captcha incorrect");
                }
                u.captcha = null;
            }
            List<String> free = s.freeGiftCodes.get(id);
            if (free.isEmpty()) {
                // no code left: no Code and the TO_BE_CONTINUE status ("already completed")
                return obj("GiftId", id, "Type", 1, "RepeatFlag", 0, "GiftStatus", obj("Status", 0, "RestCount", 0));
            }
            String code = free.remove(0);
            s.handedGiftCodes.get(id).add(code);
            Map<String, Object> coupon = obj("GiftId", id, "CodeId", codeId(id, code), "Code", code, "Type", 1,
                    "GiftStatus", obj("Status", 4, "RestCount", free.size()), "RepeatFlag", 0);
            u.giftCodes.put(id, coupon);
            s.record("gift", r.path, obj("giftId", id, "user", u.id, "code", code));
            return coupon;
        }
    }

    private static long codeId(long giftId, String code) {
        return giftId * 1000 + Math.abs(code.hashCode() % 1000);
    }

    /** "Picks up" a code that was already handed out (RepeatFlag 1); refused (25503) when none was. */
    private Object pickUpGift(Req r) {
        Store.User u = s.requireUser(r);
        long id = r.l("giftId", -1);
        giftOrFail(id);
        List<String> handed = new ArrayList<>(s.handedGiftCodes.get(id));
        if (handed.isEmpty()) {
            throw new ApiError(25503, "no code to pick up");
        }
        String code = handed.get(s.random.nextInt(handed.size()));
        s.record("gift", r.path, obj("giftId", id, "user", u.id, "pickedUp", code));
        return obj("GiftId", id, "CodeId", codeId(id, code), "Code", code, "Type", 2,
                "GiftStatus", obj("Status", 3, "RestCount", s.freeGiftCodes.get(id).size()), "RepeatFlag", 1);
    }

    private Object userGifts(Req r) {
        Store.User u = s.requireUser(r);
        long type = r.l("type", 0);
        List<Object> all = new ArrayList<>();
        for (Long id : u.giftCodes.keySet()) {
            Map<String, Object> g = giftOrFail(id);
            if (type <= 0 || num(g, "type", 1) == type) {
                all.add(s.gift(r, g, u, true));
            }
        }
        return Out.page(Store.page(all, r), all.size());
    }

    /** Apps that have gifts (of GiftType when given), most gifts first. */
    private Object recommendGifts(Req r) {
        String type = r.p("GiftType");
        List<Map<String, Object>> apps = new ArrayList<>();
        for (Map<String, Object> a : s.apps) {
            for (Map<String, Object> g : s.giftsOf(s.appId(a))) {
                if (type == null || "0".equals(type) || type.equals(str(g, "type", "1"))) {
                    apps.add(a);
                    break;
                }
            }
        }
        apps.sort((x, y) -> s.giftsOf(s.appId(y)).size() - s.giftsOf(s.appId(x)).size());
        return Out.page(s.softs(r, Store.page(apps, r)), apps.size());
    }

    // ------------------------------------------------------------------ campaigns

    private Object campaigns(Req r) {
        String type = r.p("Type");
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> c : s.campaigns.values()) {
            if (type == null || type.equals(str(c, "type", "1"))) {
                all.add(s.campaign(r, c, false));
            }
        }
        return Out.page(Store.page(all, r), all.size());
    }

    private Map<String, Object> campaignOrFail(Req r) {
        Map<String, Object> c = s.campaigns.get(r.l("ActivityId", -1));
        if (c == null) {
            throw new ApiError(4004, "no campaign " + r.p("ActivityId"));
        }
        return c;
    }

    private Object campaign(Req r) {
        return s.campaign(r, campaignOrFail(r), true);
    }

    private Object campaignApps(Req r) {
        List<Map<String, Object>> apps = s.appsByIds(list(campaignOrFail(r).get("apps")));
        return Out.page(s.softs(r, Store.page(apps, r)), apps.size());
    }

    private Object campaignsOfApp(Req r) {
        long soft = r.l("SoftId", -1);
        s.app(soft);
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> c : s.campaigns.values()) {
            for (Object id : list(c.get("apps"))) {
                if (((Number) id).longValue() == soft) {
                    all.add(s.campaign(r, c, false));
                    break;
                }
            }
        }
        return Out.page(Store.page(all, r), all.size());
    }

    // ------------------------------------------------------------------ appointments

    private Map<String, Object> appointmentOrFail(long id) {
        Map<String, Object> ap = s.appointments.get(id);
        if (ap == null) {
            throw new ApiError(4004, "no appointment " + id);
        }
        return ap;
    }

    private Object appointments(Req r) {
        Store.User u = s.optionalUser(r);
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> ap : s.appointments.values()) {
            all.add(s.appointment(r, ap, u));
        }
        return Out.page(Store.page(all, r), all.size());
    }

    /** The user's appointments; Type 1 not yet online, 2 online, other values all. */
    private Object myAppointments(Req r) {
        Store.User u = s.requireUser(r);
        long type = r.l("Type", 0);
        List<Object> all = new ArrayList<>();
        List<Long> ids = new ArrayList<>(u.appointments);
        for (int k = ids.size() - 1; k >= 0; k--) {
            Map<String, Object> ap = appointmentOrFail(ids.get(k));
            boolean online = s.daysFromNow(ap, "onlineDays", 0) <= s.now() / 1000;
            if ((type != 1 && type != 2) || (type == 1) != online) {
                all.add(s.appointment(r, ap, u));
            }
        }
        return Out.page(Store.page(all, r), all.size());
    }

    private Object appointment(Req r) {
        return s.appointment(r, appointmentOrFail(r.l("Id", -1)), s.optionalUser(r));
    }

    private Object appoint(Req r) {
        Store.User u = s.requireUser(r);
        long id = r.l("AppointmentId", -1);
        Map<String, Object> ap = appointmentOrFail(id);
        synchronized (ap) {
            if (!u.appointments.add(id)) {
                throw new ApiError(3002, "already appointed");
            }
            long n = s.appointmentPersons.merge(id, 1L, Long::sum);
            return obj("Message", "appointed " + str(ap, "title"), "Num", n, "Value", 1);
        }
    }

    private Object cancelAppointment(Req r) {
        Store.User u = s.requireUser(r);
        long id = r.l("AppointmentId", -1);
        Map<String, Object> ap = appointmentOrFail(id);
        synchronized (ap) {
            if (!u.appointments.remove(id)) {
                throw new ApiError(3003, "not appointed");
            }
            long n = s.appointmentPersons.merge(id, -1L, Long::sum);
            return obj("Message", "appointment cancelled", "Num", n, "Value", 0);
        }
    }

    private Object appointmentDownloaded(Req r) {
        Store.User u = s.requireUser(r);
        long id = r.l("AppointmentId", -1);
        appointmentOrFail(id);
        u.downloadedAppointments.add(id);
        return null;
    }

    private Object appointmentSearch(Req r) {
        String kw = Store.search(r.p("Keyword"));
        Store.User u = s.optionalUser(r);
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> ap : s.appointments.values()) {
            if (!kw.isEmpty() && Store.search(str(ap, "title")).contains(kw)) {
                all.add(s.appointment(r, ap, u));
            }
        }
        return Out.page(all, all.size());
    }

    /** Appointed apps that are online now and not downloaded yet. */
    private Object downloadableAppointments(Req r) {
        Store.User u = s.requireUser(r);
        List<Object> out = new ArrayList<>();
        for (Long id : u.appointments) {
            Map<String, Object> ap = appointmentOrFail(id);
            Map<String, Object> app = s.appById.get(num(ap, "app", -1));
            if (app != null && !u.downloadedAppointments.contains(id)
                    && s.daysFromNow(ap, "onlineDays", 0) <= s.now() / 1000) {
                out.add(obj("AppointmentId", id, "Soft", s.soft(r, app)));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ pay coupons

    /** Gives a user one coupon of a kind; it stays valid for the kind's validDays. */
    static Map<String, Object> grantCoupon(Store s, Store.User u, String tid) {
        Map<String, Object> c = s.coupons.get(tid);
        Map<String, Object> owned = obj("id", s.nextId(), "tid", tid, "begin", s.now(),
                "end", s.now() + num(c, "validDays", 7) * Store.DAY_MS, "used", false);
        synchronized (u) {
            u.payCoupons.add(owned);
        }
        return owned;
    }

    private boolean expiringSoon(Map<String, Object> owned) {
        return num(owned, "end", 0) - s.now() <= num(s.config, "expiringDays", 3) * Store.DAY_MS;
    }

    /**
     * The user's coupons, soonest end first, by the app's types (MyCouponFragment, ManagePresenter):
     * Type 2 usable (the "unused" tab), 1 used or expired (invalid, shown dimmed), other all;
     * expiring: the usable ones that end within expiringDays.
     */
    private Object couponPage(Req r, long type, boolean expiring) {
        Store.User u = s.requireUser(r);
        List<Object> all = new ArrayList<>();
        List<Map<String, Object>> owned;
        synchronized (u) {
            owned = new ArrayList<>(u.payCoupons);
        }
        owned.sort((a, b) -> Long.compare(num(a, "end", 0), num(b, "end", 0)));
        for (Map<String, Object> c : owned) {
            int st = s.payCouponStatus(c);
            boolean take;
            if (expiring) {
                take = st == 0 && expiringSoon(c);
            } else if (type == 2) {
                take = st == 0;
            } else if (type == 1) {
                take = st != 0;
            } else {
                take = true;
            }
            if (take) {
                all.add(s.payCoupon(r, c));
            }
        }
        return Out.page(Store.page(all, r), all.size());
    }

    private Object myCoupons(Req r) {
        return couponPage(r, r.l("Type", 0), false);
    }

    // ------------------------------------------------------------------ seckill coupons

    private Object niuCoupons(Req r, boolean all) {
        Store.User u = s.nonceUser(r.p("nonce"), false);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : s.coupons.values()) {
            if (!Json.bool(c, "seckill")) {
                continue;
            }
            long start = s.daysFromNow(c, "startDays", 0) * 1000;
            long end = s.daysFromNow(c, "endDays", 7) * 1000;
            if (end < s.now() || (!all && start > s.now())) {
                continue;
            }
            String tid = str(c, "tid");
            int status = 0;
            if (u != null && owns(u, tid)) {
                status = 2;
            } else if (u != null && u.couponReminders.contains(tid)) {
                status = 1;
            }
            out.add(obj("tid", tid, "coupon_name", str(c, "name"), "task_title", str(c, "taskTitle", ""),
                    "coupon_type", str(c, "type", "2"), "coupon_value", str(c, "value", "0"),
                    "start_time", start, "end_time", end, "plan_num", num(c, "plan", 0),
                    "remain_num", s.couponRemain.getOrDefault(tid, 0L), "limit_flag", integer(c, "limit", 1),
                    "status", status, "coupon_min_amount_show", str(c, "minAmount", "0")));
        }
        return obj("server_time", String.valueOf(s.now()), "list", out);
    }

    private boolean owns(Store.User u, String tid) {
        synchronized (u) {
            for (Map<String, Object> c : u.payCoupons) {
                if (tid.equals(c.get("tid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The coupon id of /api/couponGet/<tid> (or a tid/id query parameter). */
    private Map<String, Object> couponOfPath(Req r, String prefix) {
        String tid = r.path.length() > prefix.length() + 1 ? r.path.substring(prefix.length() + 1) : r.p("tid", r.p("id", ""));
        Map<String, Object> c = s.coupons.get(tid);
        if (c == null) {
            throw new ApiError(4004, "no coupon " + tid);
        }
        return c;
    }

    /** Grabs one coupon: refused before start, after end, when sold out or when already owned. */
    private Object grabCoupon(Req r) {
        Store.User u = s.nonceUser(r.p("nonce"), true);
        Map<String, Object> c = couponOfPath(r, "/api/couponGet");
        String tid = str(c, "tid");
        synchronized (c) {
            if (s.daysFromNow(c, "startDays", 0) * 1000 > s.now()) {
                throw new ApiError(2001, "not started yet");
            }
            if (s.daysFromNow(c, "endDays", 7) * 1000 < s.now()) {
                throw new ApiError(2002, "ended");
            }
            if (owns(u, tid) && integer(c, "limit", 1) > 0) {
                throw new ApiError(2004, "already received");
            }
            long remain = s.couponRemain.getOrDefault(tid, 0L);
            if (remain <= 0) {
                throw new ApiError(2003, "sold out");
            }
            s.couponRemain.put(tid, remain - 1);
            Map<String, Object> owned = grantCoupon(s, u, tid);
            return obj("ticket", String.valueOf(num(owned, "id", 0)), "status", "1");
        }
    }

    private Object remindCoupon(Req r) {
        Store.User u = s.nonceUser(r.p("nonce"), true);
        Map<String, Object> c = couponOfPath(r, "/api/couponRemind");
        if (s.daysFromNow(c, "startDays", 0) * 1000 <= s.now()) {
            throw new ApiError(2005, "already started");
        }
        u.couponReminders.add(str(c, "tid"));
        return "reminder set for " + str(c, "name");
    }

    // ------------------------------------------------------------------ nonces

    private Object nonceByToken(Req r) {
        for (String t : new String[]{r.p("Token"), r.p("Inputs")}) {
            Store.User u = s.userByToken(t);
            if (u != null) {
                return s.newNonce(u);
            }
        }
        throw new ApiError(2102, "token invalid");
    }

    private Object nonceByCode(Req r) {
        Store.Account acc = s.accountByUnique(r.p("UniqueCode", ""));
        if (acc == null) {
            throw new ApiError(2102, "unknown unique code");
        }
        return s.newNonce(s.userFor(acc));
    }

    // ------------------------------------------------------------------ SVIP

    private List<Map<String, Object>> cards() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(map(s.data.get("svip")).get("cards"))) {
            out.add(map(o));
        }
        out.sort((a, b) -> integer(a, "sort_index", 0) - integer(b, "sort_index", 0));
        return out;
    }

    private Object svipCards(Req r) {
        return obj("list", cards());
    }

    /** The chosen (else the default) card; voucher=1 adds the value of the members' coupons. */
    private Object svipCard(Req r) {
        String id = r.p("svip");
        Map<String, Object> card = null;
        for (Map<String, Object> c : cards()) {
            if (card == null && (id == null || id.isEmpty() ? Json.bool(c, "default") : id.equals(str(c, "svip_id")))) {
                card = c;
            }
        }
        if (card == null && (id == null || id.isEmpty())) {
            card = cards().get(0);
        }
        if (card == null) {
            throw new ApiError(4004, "no SVIP card " + id);
        }
        if ("1".equals(r.p("voucher"))) {
            card = new java.util.LinkedHashMap<>(card);
            card.put("voucher_discount", Json.dbl(map(s.data.get("svip")), "couponValue", 0));
        }
        return card;
    }

    /** Games with SVIP-only gifts. */
    private Object svipGameGifts(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : s.apps) {
            List<Map<String, Object>> gs = new ArrayList<>();
            for (Map<String, Object> g : s.giftsOf(s.appId(a))) {
                if (Json.bool(g, "svip")) {
                    gs.add(g);
                }
            }
            if (!gs.isEmpty()) {
                out.add(obj("softId", s.appId(a), "appId", s.appId(a), "softName", str(a, "name"), "giftCount", gs.size(),
                        "iconUrl", s.icon(r.base, a), "content", str(gs.get(0), "content", "")));
            }
        }
        return obj("list", out);
    }

    /** Creates an UNPAID order for an SVIP card; the price comes from the card, not the request. */
    private Object createOrder(Req r) {
        Store.User u = s.nonceUser(r.p("nonce"), true);
        Map<String, Object> card = null;
        for (Map<String, Object> c : cards()) {
            if (str(c, "svip_id").equals(r.p("product_id"))) {
                card = c;
            }
        }
        if (card == null) {
            throw new ApiError(4004, "no SVIP card " + r.p("product_id"));
        }
        String orderId = r.p("cp_order_id", "");
        if (orderId.isEmpty() || s.orders.containsKey(orderId)) {
            orderId = "SV" + s.now() + s.nextId();
        }
        long ts = s.now() / 1000;
        double amount = Json.dbl(card, "real_amount", Json.dbl(card, "amount", 0));
        String sign = Store.hex(Store.md5((orderId + "|" + u.id + "|" + amount + "|" + ts + "|" + str(s.config, "orderSecret", "stand-in"))
                .getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> order = obj("cp_order_id", orderId, "uid", u.id, "product_id", str(card, "svip_id"),
                "months", num(card, "months", 1), "amount", amount, "discount", Json.dbl(card, "discount", 0),
                "pay_channel", r.p("pay_channel", ""), "status", "UNPAID", "created", s.now());
        s.orders.put(orderId, order);
        s.record("order", r.path, order);
        return obj("amount", amount, "app_id", num(s.config, "appId", 1001), "cp_order_id", orderId, "cp_order_sign", sign,
                "data_timestamp", ts, "number", 1, "price", Json.dbl(card, "price", amount),
                "product_des", str(card, "description", ""), "product_id", str(card, "svip_id"),
                "product_name", str(card, "name"), "uid", u.id);
    }
}
