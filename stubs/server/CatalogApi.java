/*
 * Stand-in for the store's server (part of the local server stand-in, package server): the
 * catalogue endpoints - exhibitions (ad slots), topics, categories, ranks, lists, search, app
 * detail, download links, update checks and the Tencent zone. Answers are computed from the data
 * and the request (filters, paging, lookups by id or package name).
 */
package server;

import static server.Json.integer;
import static server.Json.list;
import static server.Json.map;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.str;
import static server.StoreServer.Env.A;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

final class CatalogApi {

    private final Store s;

    private CatalogApi(Store s) {
        this.s = s;
    }

    static void register(StoreServer srv) {
        CatalogApi c = new CatalogApi(srv.store);
        // exhibitions (store ad slots)
        srv.api("adItemList", A, c::exhibition);
        srv.api("adItemListV2", A, c::exhibition);
        srv.api("recommendAdItem", A, c::exhibition);
        srv.api("messageResource", A, c::messageResource);
        // recommendations
        srv.api("hotSoftList", A, c::hotSoftList);
        srv.api("recommendSofts", A, c::recommendSofts);
        srv.api("guessYouLikeSofts", A, c::guessYouLike);
        srv.api("userPortraits", A, c::userPortraits);
        // topics
        srv.api("topicByType", A, c::topicByType);
        srv.api("topicListV2", A, c::topicList);
        srv.api("topicSoftList", A, c::topicSoftList);
        srv.api("topicSectionsSoftList", A, c::topicSections);
        srv.api("categoryTopicSoftList", A, c::categoryTopic);
        srv.api("rPKTopicApps", A, c::rpkTopicApps);
        srv.api("rpkTopicApps", A, c::rpkTopicApps);
        srv.api("topicAppointmentList", A, c::topicAppointments);
        // categories, ranks, lists
        srv.api("category", A, c::categories);
        srv.api("subcategoryList", A, c::subcategories);
        srv.api("categorySoftList", A, c::categorySoftList);
        srv.api("rankSoftList", A, c::rank);
        srv.api("tagSoftList", A, c::tagSoftList);
        srv.api("developerSoftList", A, c::developerSoftList);
        srv.api("softApps", A, c::sameCategory);
        srv.api("softRecSoftLists", A, c::similarTags);
        srv.api("evaluatingList", A, c::evaluatingList);
        srv.api("evaluating", A, c::evaluating);
        srv.api("couponJump", A, c::couponJump);
        srv.api("appBriefInfo", A, c::appBriefInfo);
        srv.api("blackList", A, c::blackList);
        srv.api("ageGradeDetail", A, c::ageGrade);
        // detail, download, update
        srv.api("softItemFullDetails", A, c::detailByVersion);
        srv.api("latestSoftDetail", A, c::detailBySoft);
        srv.api("softByPackageName", A, c::detailByPackage);
        srv.api("softByPackageNameForInstall", A, c::detailByPackage);
        srv.api("download", A, c::download);
        srv.api("canUpdateSoftList", A, c::canUpdate);
        // search
        srv.api("softSearchList", A, r -> c.search(r, true));
        srv.api("softSearchMore", A, r -> c.search(r, false));
        srv.api("similarKeywordList", A, c::similarKeywords);
        srv.api("topKeywordList", A, c::topKeywords);
        srv.api("defaultKeywordList", A, c::defaultKeywords);
        srv.api("relatedWordList", A, c::relatedWords);
        srv.api("searchRecommendSoft", A, c::searchRecommend);
        // Tencent zone
        srv.api("bannerList", A, c::tencentBanners);
        srv.api("gameList", A, c::tencentGames);
        srv.api("areaData", A, c::tencentReport);
        srv.path("/tencent/appDetail", A, c::tencentAppDetail);
        srv.path("/tencent/app/detail", A, c::tencentAppDetail);
    }

    // ------------------------------------------------------------------ helpers

    /** 0 apps, 1 games, anything else both (ResourceType2 APP/GAME/ALL). */
    private boolean ofType(Map<String, Object> app, long type) {
        return type == 0 ? !s.isGame(app) : type != 1 || s.isGame(app);
    }

    private List<Map<String, Object>> sorted(List<Map<String, Object>> apps, int sortType) {
        List<Map<String, Object>> out = new ArrayList<>(apps);
        Comparator<Map<String, Object>> byDownloads = Comparator.comparingLong(a -> -s.downloads(a));
        if (sortType == 2) {
            out.sort(Comparator.comparingLong((Map<String, Object> a) -> -s.daysFromNow(s.latest(a), "days", 0)));
        } else if (sortType == 3) {
            out.sort(Comparator.comparingDouble((Map<String, Object> a) -> -s.stars(a)));
        } else {
            out.sort(byDownloads);
        }
        return out;
    }

    private Out softPage(Req r, List<Map<String, Object>> all) {
        return Out.page(s.softs(r, Store.page(all, r)), all.size());
    }

    /** Packages the app says are installed (PackageNames, plain or CompressType 2 = gzip/zlib + base64). */
    static Set<String> packageNames(Req r) {
        Set<String> out = new HashSet<>();
        String raw = r.p("PackageNames");
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        Object json = Json.tryParse(raw);
        if (json == null) {
            json = Json.tryParse(inflate(raw));
        }
        for (Object o : list(json)) {
            if (o instanceof Map) {
                String p = str(map(o), "packageName", str(map(o), "PackageName"));
                if (p != null) {
                    out.add(p);
                }
            } else if (o != null) {
                out.add(o.toString());
            }
        }
        return out;
    }

    private static String inflate(String b64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(b64);
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(b))) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception notGzip) {
                try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(b))) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (Exception notZlib) {
                    return new String(b, StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    private boolean live(Map<String, Object> item) {
        long nowS = s.now() / 1000;
        return (!item.containsKey("startDays") || s.daysFromNow(item, "startDays", 0) <= nowS)
                && (!item.containsKey("endDays") || s.daysFromNow(item, "endDays", 0) >= nowS);
    }

    // ------------------------------------------------------------------ exhibitions

    /** Ad items of a slot (AdSpaceId); expired or not yet started items are left out. */
    private Object exhibition(Req r) {
        String space = r.p("AdSpaceId", "");
        Map<String, Object> slots = map(s.data.get("exhibitions"));
        if (space.isEmpty()) {
            throw new ApiError(4004, "no AdSpaceId");
        }
        Set<String> installed = packageNames(r);
        String category = r.p("CategoryId");
        List<Object> items = new ArrayList<>();
        for (Object o : list(slots.get(space))) {
            Map<String, Object> it = map(o);
            if (!live(it)) {
                continue;
            }
            if (category != null && it.containsKey("category") && !category.equals(str(it, "category"))) {
                continue;
            }
            if ("soft".equals(str(it, "kind")) && s.appById.containsKey(num(it, "ref", 0))
                    && installed.contains(str(s.appById.get(num(it, "ref", 0)), "package"))) {
                continue;
            }
            Map<String, Object> built = adItem(r, it);
            if (built != null) {
                items.add(built);
            }
        }
        if (r.p("PageNo") != null) {
            return Out.page(Store.page(items, r), items.size());
        }
        return Out.of(items);
    }

    private Map<String, Object> adItem(Req r, Map<String, Object> it) {
        String kind = str(it, "kind", "soft");
        Map<String, Object> o = obj("AdItemId", num(it, "id", 0), "Title", str(it, "title", ""),
                "IsAd", integer(it, "isAd", 0), "StartTime", s.daysFromNow(it, "startDays", 0),
                "ExpireTime", it.containsKey("endDays") ? s.daysFromNow(it, "endDays", 0) : 0,
                "ItemType", integer(it, "itemType", 0), "CardStyle", integer(it, "cardStyle", 0));
        switch (kind) {
            case "topic": {
                Map<String, Object> t = s.topics.get(num(it, "ref", 0));
                if (t == null) {
                    return null;
                }
                o.put("ResourceType", 0);
                o.put("Resource", s.topic(r, t, integer(it, "softs", 8)));
                break;
            }
            case "banner": {
                Map<String, Object> b = map(it.get("banner"));
                int type = resourceType(str(b, "type", "app"));
                Object res = resource(r, type, b.get("ref"));
                if (res == null) {
                    return null;
                }
                o.put("ResourceType", 1);
                o.put("Resource", obj("UiType", integer(b, "uiType", 1), "Bg", str(b, "bg", "#FFFFFF"),
                        "ResourceType", type, "BannerId", num(it, "id", 0), "BannerPattern", integer(b, "pattern", 1),
                        "LinkPage", integer(b, "linkPage", 0), "Icon", s.img(r.base, "banner-icon-" + num(it, "id", 0)),
                        "NewPicUrl", s.img(r.base, "banner-" + num(it, "id", 0)), "Resource", res));
                break;
            }
            case "adposition":
                o.put("ResourceType", 3);
                o.put("Resource", obj("AdPositionId", num(it, "ref", 0), "Type", integer(it, "adType", 0)));
                break;
            default: {
                Map<String, Object> app = s.appById.get(num(it, "ref", 0));
                if (app == null) {
                    return null;
                }
                o.put("ResourceType", 2);
                o.put("Resource", s.soft(r, app));
                o.put("SplashAppBg", s.img(r.base, "splash-" + num(it, "id", 0)));
            }
        }
        return o;
    }

    private static int resourceType(String name) {
        switch (name) {
            case "app": return 1;
            case "category": return 2;
            case "topic": return 3;
            case "link": return 4;
            case "evaluation": return 5;
            case "campaign": return 6;
            case "appointment": return 7;
            case "deeplink": return 8;
            default: return 0;
        }
    }

    /** The Resource object of a ResourceType (banners, push messages); null if it does not exist. */
    Object resource(Req r, int type, Object ref) {
        long id = ref instanceof Number ? ((Number) ref).longValue() : parseLong(String.valueOf(ref));
        switch (type) {
            case 1:
                return s.appById.containsKey(id) ? s.soft(r, s.appById.get(id)) : null;
            case 2:
                return s.categories.containsKey(id) ? s.category(r, s.categories.get(id), true) : null;
            case 3:
                return s.topics.containsKey(id) ? s.topic(r, s.topics.get(id), 8) : null;
            case 4: {
                for (Object l : list(s.data.get("links"))) { // a push message names its link by id
                    if (num(map(l), "id", -1) == id) {
                        ref = str(map(l), "url");
                    }
                }
                String url = String.valueOf(ref);
                return obj("Url", url.startsWith("/") ? r.base + url : url);
            }
            case 5:
                return s.evaluations.containsKey(id) ? s.evaluation(r, s.evaluations.get(id)) : null;
            case 6:
                return s.campaigns.containsKey(id) ? s.campaign(r, s.campaigns.get(id), true) : null;
            case 7:
                return s.appointments.containsKey(id) ? s.appointment(r, s.appointments.get(id), s.optionalUser(r)) : null;
            case 8:
                for (Object d : list(s.data.get("deeplinks"))) {
                    if (num(map(d), "id", -1) == id) {
                        return obj("DeeplinkId", id, "Title", str(map(d), "title"),
                                "Icon", s.img(r.base, "deeplink-" + id), "Url", str(map(d), "url"));
                    }
                }
                return null;
            default:
                return null;
        }
    }

    private static long parseLong(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Object messageResource(Req r) {
        int type = r.i("ResourceType", 0);
        Object res = resource(r, type, r.p("ResourceId", ""));
        if (res == null) {
            throw new ApiError(4004, "no resource " + type + "/" + r.p("ResourceId"));
        }
        return obj("ResourceType", type, "Resource", res);
    }

    // ------------------------------------------------------------------ recommendations

    private Object hotSoftList(Req r) {
        List<Map<String, Object>> all = sorted(s.apps, 1);
        return Out.page(s.softs(r, all.subList(0, Math.min(all.size(), 20))), all.size());
    }

    /** Apps grouped by category (a "title" per group), biggest groups first. */
    private Object recommendSofts(Req r) {
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> a : sorted(s.apps, 3)) {
            Map<String, Object> c = s.categories.get(num(a, "category", 0));
            groups.computeIfAbsent(c == null ? "Other" : str(c, "name"), k -> new ArrayList<>()).add(a);
        }
        List<Object> softList = new ArrayList<>();
        groups.entrySet().stream().sorted((x, y) -> y.getValue().size() - x.getValue().size())
                .forEach(e -> softList.add(obj("title", e.getKey(), "data", s.softs(r, e.getValue()))));
        return obj("showCount", integer(s.config, "recommendShowCount", 4), "softList", softList);
    }

    /** Best rated apps the device does not have (PackageNames), paged. */
    private Object guessYouLike(Req r) {
        Set<String> installed = packageNames(r);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : sorted(s.apps, 3)) {
            if (!installed.contains(str(a, "package"))) {
                all.add(a);
            }
        }
        return softPage(r, all);
    }

    private Object userPortraits(Req r) {
        Set<String> soft = new LinkedHashSet<>();
        Set<String> game = new LinkedHashSet<>();
        for (Map<String, Object> a : s.apps) {
            (s.isGame(a) ? game : soft).addAll(Store.strings(a.get("tags")));
        }
        List<Object> sl = new ArrayList<>();
        soft.forEach(t -> sl.add(obj("TagName", t)));
        List<Object> gl = new ArrayList<>();
        game.forEach(t -> gl.add(obj("TagName", t)));
        return obj("soft", sl, "game", gl);
    }

    // ------------------------------------------------------------------ topics

    private Map<String, Object> topicOrFail(long id) {
        Map<String, Object> t = s.topics.get(id);
        if (t == null) {
            throw new ApiError(4004, "no topic " + id);
        }
        return t;
    }

    private Object topicByType(Req r) {
        long type = r.l("TopicType", -1);
        List<Map<String, Object>> ofType = new ArrayList<>();
        for (Map<String, Object> t : s.topics.values()) {
            if (num(t, "type", 6) == type) {
                ofType.add(t);
            }
        }
        if (ofType.isEmpty()) {
            throw new ApiError(4004, "no topic of type " + type);
        }
        // DateFlag picks one of several dated topics (0 = today's, 1 = the one before ...).
        int idx = (int) Math.min(Math.max(0, r.l("DateFlag", 0)), ofType.size() - 1);
        return s.topic(r, ofType.get(idx), 50);
    }

    private Object topicList(Req r) {
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> t : s.topics.values()) {
            if (num(t, "type", 6) == 6) {
                all.add(s.topic(r, t, 0));
            }
        }
        return Out.page(Store.page(all, r), all.size());
    }

    /** Apps of a topic (or one section), without those the device reports installed when asked. */
    private Object topicSoftList(Req r) {
        Map<String, Object> t = topicOrFail(r.l("TopicId", -1));
        List<Map<String, Object>> apps = s.topicApps(t, r.p("TopicSectionName"));
        Set<String> installed = packageNames(r);
        if (r.l("InstalledFilterEnable", 0) == 1 || r.l("RelatedGame", 0) == 1) {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> a : apps) {
                if (!installed.contains(str(a, "package"))) {
                    kept.add(a);
                }
            }
            apps = kept;
        }
        return softPage(r, apps);
    }

    private Object topicSections(Req r) {
        Map<String, Object> t = topicOrFail(r.l("TopicId", -1));
        Map<String, Object> out = new LinkedHashMap<>();
        String names = r.p("TopicSectionNames", "");
        for (String name : names.split(",")) {
            if (!name.isEmpty()) {
                out.put(name, s.softs(r, Store.page(s.topicApps(t, name), r)));
            }
        }
        return out;
    }

    private Object categoryTopic(Req r) {
        Map<String, Object> t = topicOrFail(r.l("TopicId", -1));
        Map<String, Object> out = new LinkedHashMap<>();
        for (Object sec : list(t.get("sections"))) {
            String name = str(map(sec), "name");
            out.put(name, s.softs(r, Store.page(s.topicApps(t, name), r)));
        }
        if (out.isEmpty()) {
            out.put(str(t, "name"), s.softs(r, Store.page(s.topicApps(t, null), r)));
        }
        return out;
    }

    /** Quick apps (RPK) of a topic, as ResponseMapper.parseRpk reads them. */
    private Object rpkTopicApps(Req r) {
        Map<String, Object> t = topicOrFail(r.l("TopicId", -1));
        List<Object> all = new ArrayList<>();
        for (Object pkg : list(t.get("rpks"))) {
            for (Object o : list(s.data.get("rpks"))) {
                Map<String, Object> rpk = map(o);
                if (pkg.equals(rpk.get("package"))) {
                    all.add(obj("RpkName", str(rpk, "name"), "RpkPackage", str(rpk, "package"),
                            "RpkItemVo", obj("VersionCode", str(rpk, "versionCode", "1"),
                                    "RpkItemRecordVo", obj("RpkUrl", r.base + "/files/rpk/" + str(rpk, "package") + ".rpk",
                                            "Icon", s.img(r.base, "rpk-" + str(rpk, "package")),
                                            "SimpleDesc", str(rpk, "desc", ""),
                                            "ApkPackageList", Store.join(list(rpk.get("apkPackages")))))));
                }
            }
        }
        return Out.page(Store.page(all, r), all.size());
    }

    private Object topicAppointments(Req r) {
        Map<String, Object> t = topicOrFail(r.l("TopicId", -1));
        Store.User u = s.optionalUser(r);
        List<Object> all = new ArrayList<>();
        for (Object id : list(t.get("appointments"))) {
            Map<String, Object> ap = s.appointments.get(((Number) id).longValue());
            if (ap != null) {
                all.add(s.appointment(r, ap, u));
            }
        }
        return Out.page(Store.page(all, r), all.size());
    }

    // ------------------------------------------------------------------ categories, ranks, lists

    private Object categories(Req r) {
        long belong = r.l("BelongType", 2);
        List<Object> out = new ArrayList<>();
        for (Object o : list(s.data.get("categories"))) {
            Map<String, Object> c = map(o);
            if (belong == 2 || num(c, "belong", 0) == belong) {
                out.add(s.category(r, c, true));
            }
        }
        return out;
    }

    private List<Map<String, Object>> inCategory(long id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : s.apps) {
            Map<String, Object> c = s.categories.get(num(a, "category", 0));
            if (num(a, "category", 0) == id || (c != null && num(c, "parent", -1) == id)) {
                out.add(a);
            }
        }
        return out;
    }

    private Map<String, Object> categoryOrFail(long id) {
        Map<String, Object> c = s.categories.get(id);
        if (c == null) {
            throw new ApiError(4004, "no category " + id);
        }
        return c;
    }

    private Object subcategories(Req r) {
        Map<String, Object> parent = categoryOrFail(r.l("ParentCategoryId", -1));
        List<Object> all = new ArrayList<>();
        for (Object ch : list(parent.get("children"))) {
            long id = num(map(ch), "id", 0);
            all.add(obj("CategoryId", id, "Name", str(map(ch), "name"), "SoftList", s.softs(r, sorted(inCategory(id), 1))));
        }
        return Out.page(Store.page(all, r), all.size());
    }

    private Object categorySoftList(Req r) {
        long parent = r.l("ParentCategoryId", -1);
        long id = r.l("CategoryId", parent);
        categoryOrFail(id);
        return softPage(r, sorted(inCategory(id), r.i("SortType", 1)));
    }

    private Object rank(Req r) {
        long type = r.l("RankType", 1);
        long appType = r.l("AppType", 2);
        List<Map<String, Object>> ordered = null;
        for (Object o : list(s.data.get("ranks"))) {
            if (num(map(o), "type", -1) == type) {
                ordered = s.appsByIds(list(map(o).get("ids")));
            }
        }
        if (ordered == null) {
            // ranks the data does not order: 8 is "newest", the rest by downloads
            ordered = sorted(s.apps, type == 8 ? 2 : 1);
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : ordered) {
            if (ofType(a, appType)) {
                all.add(a);
            }
        }
        return softPage(r, all);
    }

    private Object tagSoftList(Req r) {
        String tag = Store.search(r.p("Keyword"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : sorted(s.apps, 1)) {
            for (String t : Store.strings(a.get("tags"))) {
                if (Store.search(t).equals(tag)) {
                    all.add(a);
                    break;
                }
            }
        }
        return softPage(r, all);
    }

    private Object developerSoftList(Req r) {
        long dev = r.l("DeveloperId", -1);
        long soft = r.l("SoftId", -1);
        if (dev <= 0 && s.appById.containsKey(soft)) {
            dev = num(s.appById.get(soft), "developer", -1);
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : sorted(s.apps, 1)) {
            if (num(a, "developer", -2) == dev && s.appId(a) != soft) {
                all.add(a);
            }
        }
        return softPage(r, all);
    }

    /** Other apps of the same category ("people also installed"). */
    private Object sameCategory(Req r) {
        Map<String, Object> app = s.app(r.l("SoftId", -1));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : sorted(inCategory(num(app, "category", 0)), 1)) {
            if (a != app) {
                all.add(a);
            }
        }
        return softPage(r, all);
    }

    /** Apps sharing tags with the app, most shared tags first. */
    private Object similarTags(Req r) {
        Map<String, Object> app = s.app(r.l("SoftId", -1));
        Set<String> tags = new HashSet<>(Store.strings(app.get("tags")));
        List<Map<String, Object>> all = new ArrayList<>();
        Map<Map<String, Object>, Integer> score = new LinkedHashMap<>();
        for (Map<String, Object> a : sorted(s.apps, 1)) {
            int n = 0;
            for (String t : Store.strings(a.get("tags"))) {
                n += tags.contains(t) ? 1 : 0;
            }
            if (a != app && (n > 0 || s.isGame(a) == s.isGame(app))) {
                score.put(a, n);
                all.add(a);
            }
        }
        all.sort((x, y) -> score.get(y) - score.get(x));
        return softPage(r, all);
    }

    private Object evaluatingList(Req r) {
        long appType = r.l("AppType", 2);
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> e : s.evaluations.values()) {
            Map<String, Object> app = s.appById.get(num(e, "app", 0));
            if (app != null && ofType(app, appType)) {
                all.add(s.evaluation(r, e));
            }
        }
        return Out.page(Store.page(all, r), all.size());
    }

    private Object evaluating(Req r) {
        Map<String, Object> e = s.evaluations.get(r.l("SoftEvaluatingId", -1));
        if (e == null) {
            throw new ApiError(4004, "no evaluation " + r.p("SoftEvaluatingId"));
        }
        return s.evaluation(r, e);
    }

    /** Apps a pay coupon applies to: scope 0 all games, otherwise the listed ids. */
    private Object couponJump(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        if (r.l("PayAppIdScope", 0) == 0) {
            for (Map<String, Object> a : sorted(s.apps, 1)) {
                if (s.isGame(a)) {
                    all.add(a);
                }
            }
        } else {
            for (String id : r.p("PayAppIdSpecIds", "").split(",")) {
                Map<String, Object> a = s.appById.get(parseLong(id));
                if (a != null) {
                    all.add(a);
                }
            }
        }
        return softPage(r, all);
    }

    private Object appBriefInfo(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : s.apps) {
            if (s.isGame(a)) {
                out.add(obj("GamePackage", str(a, "package"), "GameName", str(a, "name")));
            }
        }
        return out;
    }

    private Object blackList(Req r) {
        List<Object> all = new ArrayList<>();
        for (Object o : list(s.data.get("blacklist"))) {
            all.add(obj("PackageName", str(map(o), "package"), "SoftName", str(map(o), "name", "")));
        }
        return Out.page(Store.page(all, r), all.size());
    }

    private Object ageGrade(Req r) {
        String desc = r.p("AgeGradeDesc", "");
        for (Object o : list(s.data.get("ageGrades"))) {
            if (desc.equals(str(map(o), "desc"))) {
                return obj("ageGradeType", str(map(o), "type"), "ageGradeDetail", str(map(o), "detail"));
            }
        }
        throw new ApiError(4004, "no age grade " + desc);
    }

    // ------------------------------------------------------------------ detail, download, update

    private Object detailByVersion(Req r) {
        long id = r.l("SoftItemId", -1);
        Map<String, Object> v = s.versionById.get(id);
        if (v == null) {
            throw new ApiError(4004, "no version " + id);
        }
        return s.appDetail(r, s.appByVersionId.get(id), v);
    }

    private Object detailBySoft(Req r) {
        Map<String, Object> app = s.app(r.l("SoftId", -1));
        return s.appDetail(r, app, s.latest(app));
    }

    /** An unknown package is answered without Data: the app reads an empty answer as "no such app". */
    private Object detailByPackage(Req r) {
        Map<String, Object> app = s.appByPackage.get(r.p("PackageName", ""));
        if (app == null) {
            return null;
        }
        return s.appDetail(r, app, s.latest(app));
    }

    /** The download link of a version; counts the download. */
    private Object download(Req r) {
        long id = r.l("SoftItemId", -1);
        Map<String, Object> v = s.versionById.get(id);
        if (v == null) {
            throw new ApiError(4004, "no version " + id);
        }
        Map<String, Object> app = s.appByVersionId.get(id);
        s.extraDownloads.merge(s.appId(app), 1L, Long::sum);
        s.record("download", r.path, r.flat());
        return s.downloadUrl(r.base, app, v);
    }

    /** Newer versions for the installed packages in Softs [{PackageName, VersionCode, ...}]. */
    private Object canUpdate(Req r) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Object o : list(Json.tryParse(r.p("Softs", "[]")))) {
            Map<String, Object> installed = map(o);
            Map<String, Object> app = s.appByPackage.get(str(installed, "PackageName", ""));
            if (app == null) {
                continue;
            }
            Map<String, Object> latest = s.latest(app);
            if (num(latest, "code", 0) > num(installed, "VersionCode", Long.MAX_VALUE)) {
                out.put(str(app, "package"), s.version(r.base, app, latest));
            }
        }
        return new Out(out, out.size());
    }

    // ------------------------------------------------------------------ search

    private boolean matches(Map<String, Object> app, String kw) {
        return Store.search(str(app, "name")).contains(kw) || Store.search(str(app, "package")).contains(kw);
    }

    private String sensitive(String kw) {
        for (String w : Store.strings(s.config.get("sensitiveWords"))) {
            if (kw.contains(Store.search(w))) {
                return w;
            }
        }
        return null;
    }

    /** Apps whose name (or package) contains the keyword; 23007 when nothing matches at all. */
    private Object search(Req r, boolean main) {
        String kw = Store.search(r.p("Keyword"));
        String bad = sensitive(kw);
        if (kw.isEmpty() || bad != null) {
            Out o = Out.page(new ArrayList<>(), 0).with("SearchVersion", str(s.config, "searchVersion", "1"));
            return bad == null ? o : o.with("SensitiveWord", bad);
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : sorted(s.apps, 1)) {
            if (matches(a, kw)) {
                all.add(a);
            }
        }
        if (all.isEmpty()) {
            throw new ApiError(23007, "nothing found for " + kw);
        }
        Out o = softPage(r, all);
        return main ? o.with("SearchVersion", str(s.config, "searchVersion", "1")) : o;
    }

    private Object similarKeywords(Req r) {
        String kw = Store.search(r.p("Keyword"));
        List<Map<String, Object>> apps = new ArrayList<>();
        Set<String> words = new LinkedHashSet<>();
        if (!kw.isEmpty()) {
            for (Map<String, Object> a : sorted(s.apps, 1)) {
                if (matches(a, kw)) {
                    apps.add(a);
                    words.add(str(a, "name"));
                }
                for (String t : Store.strings(a.get("tags"))) {
                    if (Store.search(t).contains(kw)) {
                        words.add(t);
                    }
                }
            }
        }
        return obj("Apps", s.softs(r, apps.subList(0, Math.min(3, apps.size()))), "Keywords", new ArrayList<>(words));
    }

    private Object topKeywords(Req r) {
        Map<String, Object> hw = map(s.data.get("hotWords"));
        Map<String, Object> out = new LinkedHashMap<>();
        for (String group : new String[]{"App", "Game"}) {
            List<Object> l = new ArrayList<>();
            for (Object o : list(hw.get(group))) {
                Map<String, Object> w = map(o);
                Map<String, Object> app = s.appById.get(num(w, "app", -1));
                l.add(obj("SoftId", app == null ? -1 : s.appId(app),
                        "SoftItemId", app == null ? -1 : num(s.latest(app), "id", -1),
                        "Keyword", str(w, "keyword"), "PackageName", app == null ? "" : str(app, "package"),
                        "DeveloperId", app == null ? -1 : num(app, "developer", -1),
                        "IsHighLight", Json.bool(w, "highlight") ? 1 : 0));
            }
            out.put(group, l);
        }
        return out;
    }

    private Object defaultKeywords(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(s.data.get("defaultWords"))) {
            out.add(obj("DisplayWord", str(map(o), "display"), "SearchWord", str(map(o), "search")));
        }
        return out;
    }

    /** Words (app names, tags, hot words) containing the keyword, scored by how much they share. */
    private Object relatedWords(Req r) {
        String kw = Store.search(r.p("Keyword"));
        Set<String> words = new LinkedHashSet<>();
        for (Map<String, Object> a : sorted(s.apps, 1)) {
            words.add(str(a, "name"));
            words.addAll(Store.strings(a.get("tags")));
        }
        List<Object[]> scored = new ArrayList<>();
        for (String w : words) {
            String lw = Store.search(w);
            if (!kw.isEmpty() && lw.contains(kw)) {
                scored.add(new Object[]{w, Math.round(1000.0 * kw.length() / lw.length()) / 1000.0});
            }
        }
        scored.sort((x, y) -> Double.compare((Double) y[1], (Double) x[1]));
        List<Object> out = new ArrayList<>();
        for (Object[] w : scored.subList(0, Math.min(scored.size(), r.i("Size", 10)))) {
            out.add(obj("Name", w[0], "Score", w[1]));
        }
        return out;
    }

    /** A keyword that is a tag gives that tag's apps (Tag header); else the first match's category. */
    private Object searchRecommend(Req r) {
        String kw = Store.search(r.p("Keyword"));
        int size = r.i("Size", 10);
        List<Map<String, Object>> apps = new ArrayList<>();
        Map<String, Object> tag = null;
        for (Map<String, Object> a : sorted(s.apps, 1)) {
            for (String t : Store.strings(a.get("tags"))) {
                if (!kw.isEmpty() && Store.search(t).equals(kw)) {
                    tag = obj("TagId", Store.tagId(t), "TagName", t);
                    apps.add(a);
                    break;
                }
            }
        }
        if (tag == null) {
            for (Map<String, Object> a : sorted(s.apps, 1)) {
                if (!kw.isEmpty() && matches(a, kw)) {
                    for (Map<String, Object> b : sorted(inCategory(num(a, "category", 0)), 1)) {
                        if (b != a) {
                            apps.add(b);
                        }
                    }
                    break;
                }
            }
        }
        Out o = Out.of(s.softs(r, apps.subList(0, Math.min(size, apps.size()))));
        return tag == null ? o : o.with("Tag", tag);
    }

    // ------------------------------------------------------------------ Tencent zone

    private Map<String, Object> scene(Req r) {
        long scene = r.l("scene", r.l("sceneId", -1));
        for (Object o : list(map(s.data.get("tencentZone")).get("scenes"))) {
            if (num(map(o), "scene", -2) == scene) {
                return map(o);
            }
        }
        throw new ApiError(4004, "no scene " + scene);
    }

    private Object tencentBanners(Req r) {
        Map<String, Object> sc = scene(r);
        List<Object> items = new ArrayList<>();
        int i = 0;
        for (Map<String, Object> a : s.appsByIds(list(sc.get("banners")))) {
            items.add(obj("Id", "tb" + s.appId(a), "Index", i++, "PictureUrl", s.img(r.base, "tencent-banner-" + s.appId(a)),
                    "Soft", s.soft(r, a)));
        }
        return obj("Scene", num(sc, "scene", 0), "Data", items);
    }

    private Object tencentGames(Req r) {
        Map<String, Object> sc = scene(r);
        List<Map<String, Object>> apps = s.appsByIds(list(sc.get("games")));
        int size = integer(map(s.data.get("tencentZone")), "pageSize", 4);
        List<Object> items = new ArrayList<>();
        int i = 0;
        for (Map<String, Object> a : Store.page(apps, r.i("PageNo", 1), size)) {
            items.add(obj("Id", "tg" + s.appId(a), "Index", i++, "Soft", s.soft(r, a)));
        }
        return obj("Scene", num(sc, "scene", 0), "TotalPage", (apps.size() + size - 1) / size, "Data", items);
    }

    private Object tencentReport(Req r) {
        s.record("tencent", r.path, r.flat());
        return obj("Scene", r.l("sceneId", 0), "TotalPage", 0, "Data", new ArrayList<>());
    }

    private Object tencentAppDetail(Req r) {
        Map<String, Object> app = s.appByPackage.get(r.p("PackageName", ""));
        if (app == null) {
            throw new ApiError(4004, "no app with package " + r.p("PackageName"));
        }
        return obj("packageName", str(app, "package"), "interFaceName", "appDetail",
                "lastInterFaceName", r.p("LastInterfaceName", ""), "versionCode", num(s.latest(app), "code", 0),
                "apkId", num(s.latest(app), "id", 0), "appId", s.appId(app), "channelId", "store",
                "recommendId", "rec-" + s.appId(app), "source", 1);
    }
}
