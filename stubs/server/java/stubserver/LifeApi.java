/*
 * Stand-in for the app's backend web service: wish, knowledge, event, invitation, address, region and message methods.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class LifeApi {
    private static final String OK = "操作成功";
    private static final String[] NUM = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] MONTH = {"", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    private LifeApi() {
    }

    static void register(Map<String, Endpoint> e) {
        // wishes
        e.put("GetWishDayList", p -> Db.ok(Db.rows("wishDays")));
        e.put("BackgroundImageList", p -> Db.okOne(Db.rows("wishBackgrounds"), "暂无背景图"));
        e.put("AddMyWish", p -> {
            JSONObject day = Db.first("wishDays", "Id", p.get("WishDayID"));
            if (user(p) == null || day == null) {
                return Db.fail(user(p) == null ? "请先登录" : "请选择心愿期限");
            }
            JSONObject bg = Db.rows("wishBackgrounds").isEmpty() ? new JSONObject() : Db.rows("wishBackgrounds").get(0);
            int days = Db.parse(day.getString("Days"), -1);
            LocalDateTime now = LocalDateTime.now();
            JSONObject w = pick(p, "UserId", "Money", "WishDayID");
            w.put("Title", p.get("Titile"));
            w.put("Money", money(Double.parseDouble(p.get("Money"))));
            w.putAll(Map.of("GetMoney", "0.00", "Status", "1", "AddTime", time(now),
                    "EndTime", time(days < 0 ? now.withYear(9999) : now.plusDays(days)),
                    "Wish", str(bg.getString("Wish")), "NonWish", str(bg.getString("NonWish"))));
            Db.insert("wishes", w);
            return Db.ok(OK);
        });
        e.put("GetMyWishList", p -> {
            String now = time(LocalDateTime.now());
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject w : newest(Db.where("wishes", "UserId", p.get("UserId")))) {
                if ("1".equals(w.getString("Status")) && w.getString("EndTime").compareTo(now) < 0) {
                    w.put("Status", "4");
                }
                if ("1".equals(p.get("WishType")) == "1".equals(w.getString("Status"))) {
                    all.add(w);
                }
            }
            return Db.ok(Db.page(all, p));
        });
        e.put("TerminateWish", p -> {
            JSONObject w = Db.first("wishes", "Id", p.get("WishId"));
            if (w == null || !"1".equals(w.getString("Status"))) {
                return Db.fail("心愿不存在或已结束");
            }
            w.put("Status", "3");
            w.put("EndTime", time(LocalDateTime.now()));
            addBalance(Db.first("users", "Id", w.getString("UserId")), w.getDoubleValue("GetMoney"));
            return Db.ok(OK);
        });
        e.put("FulfillWish", p -> set(Db.first("wishes", "Id", p.get("WishId")), "Status", "2"));
        e.put("DeleteMyWish", p -> remove("wishes", r -> r.getString("Id").equals(p.get("WishId"))
                && r.getString("UserId").equals(p.get("UserId"))));
        e.put("WishFlowingWater", p -> Db.ok(newest(Db.where("wishRecords", "WishId", p.get("WishId")))));

        // knowledge
        e.put("GetKnowledgeCategory", p -> Db.ok(Db.rows("knowledgeCategories")));
        e.put("GetKnowledgeList", p -> Db.ok(Db.page(Db.where("knowledge", "CategoryId", p.get("CategoryId")), p)));
        e.put("KnowledgeDetail", p -> {
            JSONObject k = Db.first("knowledge", "Id", p.get("KnowledgeId"));
            if (k == null) {
                return Db.fail("文章不存在");
            }
            if (Db.parse(p.get("Page"), 1) == 1) {
                k.put("ScanCount", String.valueOf(Db.parse(k.getString("ScanCount"), 0) + 1));
            }
            String uid = p.get("UserId");
            JSONObject d = copy(k);
            List<JSONObject> talks = new ArrayList<>();
            List<JSONObject> top = comments(k.getString("Id"), "0");
            for (JSONObject c : Db.page(top, p)) {
                talks.add(talk(c, uid, Map.of("Page", "1", "pageSize", "3")));
            }
            d.put("PraiseCount", String.valueOf(praises("1", k.getString("Id")).size()));
            d.put("IsPraise", flag(praise(uid, "1", k.getString("Id")) != null));
            d.put("CommentCount", String.valueOf(Db.where("comments", "DataId", k.getString("Id")).size()));
            d.put("isCollection", flag(Db.where("collections", "UserId", uid).stream().anyMatch(
                    c -> "2".equals(c.getString("Type")) && k.getString("Id").equals(c.getString("DataId")))));
            d.put("Comment", talks);
            return Db.ok(d);
        });
        e.put("CommentDetail", p -> {
            JSONObject c = Db.first("comments", "Id", p.get("CommentId"));
            return c == null ? Db.fail("评论不存在") : Db.ok(talk(c, p.get("UserId"), p));
        });
        e.put("Praise", p -> {
            if (user(p) == null) {
                return Db.fail("请先登录");
            }
            JSONObject old = praise(p.get("UserId"), p.get("Type"), p.get("DataId"));
            if (old != null) {
                Db.rows("praises").remove(old);
            } else {
                Db.insert("praises", pick(p, "UserId", "Type", "DataId"));
            }
            return Db.ok(OK);
        });
        e.put("AddComment", p -> {
            JSONObject u = user(p);
            if (u == null || str(p.get("Content")).trim().isEmpty()) {
                return Db.fail(u == null ? "请先登录" : "请输入评论内容");
            }
            JSONObject c = pick(p, "DataId", "UserId", "ParentId", "Content");
            c.put("NickName", str(u.getString("NickName")));
            c.put("UserPic", str(u.getString("UserPic")));
            c.put("AddTime", time(LocalDateTime.now()));
            Db.insert("comments", c);
            return Db.ok(OK);
        });

        // events and plans
        e.put("GetEventTypeList", p -> Db.ok(Db.rows("eventTypes")));
        e.put("AddEvent", p -> user(p) == null ? Db.fail("请先登录") : saveEvent(new JSONObject(true), p));
        e.put("EditEvent", p -> {
            JSONObject ev = Db.first("events", "Id", p.get("EventId"));
            return ev == null ? Db.fail("事件不存在") : saveEvent(ev, p);
        });
        e.put("DeleteEvent", p -> {
            Db.rows("plans").removeIf(r -> r.getString("EventId").equals(p.get("EventId")));
            return remove("events", r -> r.getString("Id").equals(p.get("EventId"))
                    && r.getString("UserId").equals(p.get("UserId")));
        });
        e.put("GetEventList", p -> {
            List<JSONObject> going = new ArrayList<>();
            List<JSONObject> ended = new ArrayList<>();
            if (Db.parse(p.get("Page"), 1) == 1) {
                for (JSONObject ev : Db.where("events", "UserId", p.get("UserId"))) {
                    JSONObject v = event(ev);
                    (v.getIntValue("DaysRemaining") < 0 ? ended : going).add(v);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("GoingWish", going);
            r.put("EndWish", ended);
            return Db.ok(r);
        });
        e.put("GetEvenCountList", p -> {
            int n = 0;
            for (JSONObject ev : Db.where("events", "UserId", p.get("UserId"))) {
                int days = event(ev).getIntValue("DaysRemaining");
                n += days >= 0 && days <= 7 ? 1 : 0;
            }
            JSONObject r = new JSONObject();
            r.put("Count", String.valueOf(n));
            return Db.ok(r);
        });
        e.put("GetPlanList", p -> Db.ok(Db.where("plans", "EventId", p.get("EventId"))));
        e.put("AddPlan", p -> {
            if (Db.first("events", "Id", p.get("EventId")) == null || str(p.get("Name")).trim().isEmpty()) {
                return Db.fail("添加计划失败");
            }
            JSONObject plan = pick(p, "UserId", "EventId", "Name");
            plan.put("IsDone", "0");
            plan.put("AddTime", time(LocalDateTime.now()));
            Db.insert("plans", plan);
            return Db.ok(Db.where("plans", "EventId", p.get("EventId")));
        });
        e.put("PlanStatus", p -> set(Db.first("plans", "Id", p.get("PlanId")), "IsDone", "1".equals(p.get("Status")) ? "1" : "0"));
        e.put("DeletePlan", p -> remove("plans", r -> r.getString("Id").equals(p.get("PlantId"))));

        // invitations and music
        e.put("GetInvitationList", p -> Db.ok(Db.page(Db.rows("invitationTemplates"), p)));
        e.put("GetGreetingMusicList", p -> Db.ok(Db.where("music", "Type", p.get("Type"))));
        e.put("PayInvitation", p -> {
            JSONObject u = user(p);
            JSONObject t = Db.first("invitationTemplates", "Id", p.get("InvitationId"));
            if (u == null || t == null) {
                return Db.fail(u == null ? "请先登录" : "邀请函不存在");
            }
            double m = Double.parseDouble(str(p.get("Money")).isEmpty() ? "0" : p.get("Money"));
            boolean free = m <= 0 || "1".equals(u.getString("IsMember")) || !"1".equals(t.getString("IsNeedMermber"));
            LocalDateTime now = LocalDateTime.now();
            JSONObject inv = pick(p, "UserId", "InvitationId");
            inv.putAll(Map.of("Money", money(m), "OrderNumber", "YQ" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")),
                    "PayStatus", flag(free), "PayTime", free ? time(now) : "", "AddTime", time(now), "Sent", "0"));
            Db.insert("invitations", inv);
            JSONObject r = new JSONObject(true);
            r.put("ordernumber", inv.getString("OrderNumber"));
            r.put("Id", inv.getString("Id"));
            return Db.ok(r);
        });
        e.put("AddInvitation", p -> {
            JSONObject inv = Db.first("invitations", "Id", p.get("MyInvitationId"));
            if (inv == null || !inv.getString("UserId").equals(p.get("UserId"))) {
                return Db.fail("邀请函不存在");
            }
            inv.putAll(pick(p, "Titile", "Content", "Longitude", "Latitude", "Address", "DateType", "GregorianCalendar",
                    "LunarClendar", "MusicId"));
            if (!str(p.get("imagebase64")).isEmpty()) {
                String name = "invitation_" + inv.getString("Id") + ".jpg";
                Db.rows("uploads").removeIf(r -> name.equals(r.getString("Name")));
                JSONObject f = new JSONObject();
                f.put("Name", name);
                f.put("Data", p.get("imagebase64"));
                Db.rows("uploads").add(f);
                inv.put("ImagePath", name);
            }
            inv.put("Sent", "1");
            return Db.ok(OK);
        });
        e.put("GetMyInvitationList", p -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject inv : newest(Db.where("invitations", "UserId", p.get("UserId")))) {
                JSONObject t = Db.first("invitationTemplates", "Id", inv.getString("InvitationId"));
                if ("1".equals(inv.getString("Sent")) && t != null) {
                    JSONObject v = copy(inv);
                    v.put("ImagePath", str(inv.getString("ImagePath")));
                    v.put("Content", Base64.getEncoder().encodeToString(str(inv.getString("Content")).getBytes(StandardCharsets.UTF_8)));
                    v.put("TemplateMoney", t.getString("Money"));
                    for (String f : new String[]{"BackgroundPicture", "Title", "IsNeedMermber"}) {
                        v.put(f, t.getString(f));
                    }
                    all.add(v);
                }
            }
            return Db.ok(Db.page(all, p));
        });

        // addresses and regions
        e.put("GetAddressList", p -> {
            List<JSONObject> all = new ArrayList<>(Db.where("addresses", "UserId", p.get("UserId")));
            all.sort((a, b) -> b.getString("IsDefault").compareTo(a.getString("IsDefault")));
            return all.isEmpty() ? Db.fail("暂无地址") : Db.ok(Db.page(all, p));
        });
        e.put("InsertAddress", p -> user(p) == null ? Db.fail("请先登录") : saveAddress(new JSONObject(true), p));
        e.put("ModifyAddress", p -> {
            JSONObject a = Db.first("addresses", "Id", p.get("AddressId"));
            return a == null ? Db.fail("地址不存在") : saveAddress(a, p);
        });
        e.put("SetDefaultAddress", p -> {
            JSONObject a = Db.first("addresses", "Id", p.get("AddressId"));
            if (a == null) {
                return Db.fail("地址不存在");
            }
            makeDefault(a);
            return Db.ok(OK);
        });
        e.put("DeletetAddress", p -> {
            JSONObject a = Db.first("addresses", "Id", p.get("AddressId"));
            if (a == null) {
                return Db.fail("地址不存在");
            }
            Db.rows("addresses").remove(a);
            List<JSONObject> rest = Db.where("addresses", "UserId", a.getString("UserId"));
            if ("1".equals(a.getString("IsDefault")) && !rest.isEmpty()) {
                makeDefault(rest.get(0));
            }
            return Db.ok(OK);
        });
        e.put("Province", p -> Db.ok(Db.rows("provinces")));
        e.put("City", p -> Db.ok(Db.where("cities", "ProvinceID", p.get("ProvinceID"))));
        e.put("District", p -> Db.ok(Db.where("districts", "CityID", p.get("CityID"))));
        e.put("Area", p -> {
            List<JSONObject> tree = new ArrayList<>();
            for (JSONObject pr : Db.rows("provinces")) {
                JSONObject pv = copy(pr);
                List<JSONObject> cities = new ArrayList<>();
                for (JSONObject c : Db.where("cities", "ProvinceID", pr.getString("ProvinceID"))) {
                    JSONObject cv = copy(c);
                    cv.put("district", Db.where("districts", "CityID", c.getString("CityID")));
                    cities.add(cv);
                }
                pv.put("City", cities);
                tree.add(pv);
            }
            return Db.ok(tree);
        });

        // messages
        e.put("GetOrderMessageList", p -> readMessages("orderMessages", p));
        e.put("GetSystemMessageList", p -> readMessages("systemMessages", p));
        e.put("GetNoticeList", p -> Db.ok(Db.page(Db.rows("notices"), p)));
        e.put("NoReadMessage", p -> {
            JSONObject r = new JSONObject(true);
            for (String kind : new String[]{"Order", "System"}) {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject m : newest(Db.where(kind.toLowerCase() + "Messages", "UserId", p.get("UserId")))) {
                    if (!"1".equals(m.getString("IsRead"))) {
                        JSONObject v = new JSONObject(true);
                        v.put("Message", str(m.getString(kind.equals("Order") ? "Title" : "Message")));
                        v.put("AddTime", m.getString("AddTime"));
                        list.add(v);
                    }
                }
                r.put(kind + "MessageCount", String.valueOf(list.size()));
                r.put(kind + "Message", list);
            }
            return Db.ok(r);
        });
    }

    /** Marks the invitation order paid (for BalancePayment and the payment notify); false when no such order. */
    static boolean payInvitation(String orderNumber) {
        JSONObject inv = Db.first("invitations", "OrderNumber", orderNumber);
        if (inv != null) {
            inv.put("PayStatus", "1");
            inv.put("PayTime", time(LocalDateTime.now()));
        }
        return inv != null;
    }

    private static String saveEvent(JSONObject ev, Map<String, String> p) {
        boolean lunar = "1".equals(p.get("Calendar"));
        String[] l = str(p.get("LunarClendar")).split("-");
        if (Db.first("eventTypes", "Id", p.get("EventTypeId")) == null || l.length < 3 || str(p.get("GregorianCalendar")).length() < 10) {
            return Db.fail("请选择事件类型和日期");
        }
        int m = Math.min(12, Db.parse(l[1], 1));
        int d = Db.parse(l[2], 1);
        ev.putAll(Map.of("EvnentName", str(p.get("EventName")), "EventType", p.get("EventTypeId"), "ClendarType", lunar ? "1" : "2",
                "GregorianCalendar", p.get("GregorianCalendar").replace('-', '/') + " 00:00:00",
                "LunarClendar", p.get("LunarClendar").replace('-', '/') + " 00:00:00",
                "NewLunarClendar", "农历" + MONTH[m] + "月" + (d == 20 || d == 30 ? NUM[d / 10] + "十" : new String[]{"初", "十", "廿", "三十"}[(d - 1) / 10] + NUM[(d - 1) % 10 + 1]),
                "IsSystemMessage", "1".equals(p.get("IsSystemMessage")) ? "1" : "0", "IsEmal", "1".equals(p.get("IsEmail")) ? "1" : "0"));
        if (ev.getString("Id") == null) {
            ev.put("UserId", p.get("UserId"));
            ev.put("AddTime", time(LocalDateTime.now()));
            Db.insert("events", ev);
        }
        return Db.ok(OK);
    }

    /** An event as the lists show it: with its type's name, colour and icon and the days left until its date. */
    private static JSONObject event(JSONObject ev) {
        JSONObject v = copy(ev);
        JSONObject t = Db.first("eventTypes", "Id", ev.getString("EventType"));
        for (String f : new String[]{"TypeName", "Color", "Icon"}) {
            v.put(f, t == null ? "" : str(t.getString(f)));
        }
        LocalDate date = LocalDate.parse(ev.getString("GregorianCalendar").substring(0, 10).replace('/', '-'));
        v.put("DaysRemaining", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), date)));
        return v;
    }

    private static String saveAddress(JSONObject a, Map<String, String> p) {
        JSONObject pr = Db.first("provinces", "ProvinceID", p.get("ProvinceId"));
        JSONObject c = Db.first("cities", "CityID", p.get("CityId"));
        JSONObject d = Db.first("districts", "DistrictID", p.get("DistrictId"));
        if (pr == null || c == null) {
            return Db.fail("请选择所在地区");
        }
        a.putAll(pick(p, "UserId", "Name", "Phone", "ProvinceId", "CityId", "DistrictId"));
        a.putAll(Map.of("ProvinceName", pr.getString("ProvinceName"), "CityName", c.getString("CityName"),
                "DistrictName", d == null ? "" : d.getString("DistrictName"), "DetailedAddress", str(p.get("Address")),
                "IsDefault", "0", "DelState", "0"));
        if (a.getString("Id") == null) {
            a.put("AddTime", time(LocalDateTime.now()));
            Db.insert("addresses", a);
        }
        if ("1".equals(p.get("IsDefault")) || Db.where("addresses", "UserId", a.getString("UserId")).stream()
                .noneMatch(r -> "1".equals(r.getString("IsDefault")))) {
            makeDefault(a);
        }
        return Db.ok(OK);
    }

    private static void makeDefault(JSONObject a) {
        for (JSONObject r : Db.where("addresses", "UserId", a.getString("UserId"))) {
            r.put("IsDefault", flag(r == a));
        }
    }

    private static String readMessages(String table, Map<String, String> p) {
        List<JSONObject> page = Db.page(newest(Db.where(table, "UserId", p.get("UserId"))), p);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : page) {
            out.add(copy(m));
            m.put("IsRead", "1");
        }
        return Db.ok(out);
    }

    /** A comment with its likes, this user's like and one page of its replies, newest first. */
    private static JSONObject talk(JSONObject c, String uid, Map<String, String> p) {
        JSONObject t = copy(c);
        List<JSONObject> replies = newest(comments(null, c.getString("Id")));
        List<JSONObject> sons = new ArrayList<>();
        for (JSONObject r : Db.page(replies, p)) {
            JSONObject s = new JSONObject(true);
            for (String f : new String[]{"Id", "NickName", "UserPic", "Content", "AddTime"}) {
                s.put(f, str(r.getString(f)));
            }
            sons.add(s);
        }
        t.put("UserPic", str(c.getString("UserPic")));
        t.put("SonCommnetCount", String.valueOf(replies.size()));
        t.put("SonPraiseCount", String.valueOf(praises("2", c.getString("Id")).size()));
        t.put("IsPraise", flag(praise(uid, "2", c.getString("Id")) != null));
        t.put("NewReply", replies.isEmpty() ? "" : replies.get(0).getString("Content"));
        t.put("SonComment", sons);
        return t;
    }

    private static List<JSONObject> comments(String dataId, String parentId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Db.where("comments", "ParentId", parentId)) {
            if (dataId == null || dataId.equals(c.getString("DataId"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<JSONObject> praises(String type, String dataId) {
        List<JSONObject> out = new ArrayList<>(Db.where("praises", "DataId", dataId));
        out.removeIf(r -> !type.equals(r.getString("Type")));
        return out;
    }

    private static JSONObject praise(String uid, String type, String dataId) {
        for (JSONObject r : praises(type, dataId)) {
            if (r.getString("UserId").equals(uid)) {
                return r;
            }
        }
        return null;
    }

    private static void addBalance(JSONObject u, double amount) {
        if (u != null) {
            u.put("Balance", money(Double.parseDouble(str(u.getString("Balance")).isEmpty() ? "0" : u.getString("Balance")) + amount));
        }
    }

    private static JSONObject user(Map<String, String> p) {
        return Db.first("users", "Id", p.get("UserId"));
    }

    private static String set(JSONObject row, String field, String value) {
        if (row == null) {
            return Db.fail("记录不存在");
        }
        row.put(field, value);
        return Db.ok(OK);
    }

    private static String remove(String table, Predicate<JSONObject> which) {
        return Db.rows(table).removeIf(which) ? Db.ok(OK) : Db.fail("记录不存在");
    }

    /** A new row of the named parameters (absent ones as ""). */
    private static JSONObject pick(Map<String, String> p, String... names) {
        JSONObject r = new JSONObject(true);
        for (String n : names) {
            r.put(n, str(p.get(n)));
        }
        return r;
    }

    private static JSONObject copy(JSONObject r) {
        return new JSONObject(new LinkedHashMap<>(r));
    }

    private static List<JSONObject> newest(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static String money(double m) {
        return String.format("%.2f", m);
    }

    private static String time(LocalDateTime t) {
        return t.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"));
    }
}
