/*
 * Stand-in for the app's backend web service: user, goods, cart, order, payment, balance, member and misc methods.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

final class ShopApi {
    /** A business refusal: answered as {"state":"false","result":message}. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    /** Issued verification codes by phone or e-mail. */
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static final String DONE = "操作成功";
    private static int serial;

    private ShopApi() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        Map<String, Endpoint> m = new LinkedHashMap<>();
        user(m);
        goods(m);
        cart(m);
        order(m);
        pay(m);
        misc(m);
        for (Map.Entry<String, Endpoint> e : m.entrySet()) {
            Endpoint ep = e.getValue();
            endpoints.put(e.getKey(), p -> {
                synchronized (Db.class) {
                    try {
                        return ep.call(p);
                    } catch (Fail f) {
                        return Db.fail(f.getMessage());
                    }
                }
            });
        }
    }

    // ---- helpers

    static Fail no(String message) {
        return new Fail(message);
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String m2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject copy(JSONObject row) {
        return new JSONObject(new LinkedHashMap<>(row));
    }

    static JSONObject need(String table, String field, String value, String message) {
        JSONObject row = Db.first(table, field, value);
        if (row == null) {
            throw no(message);
        }
        return row;
    }

    /** The calling user (parameter UserId); unknown or "0" is refused. */
    static JSONObject me(Map<String, String> p) {
        return need("users", "Id", p.get("UserId"), "用户不存在，请重新登录");
    }

    /** The rows of a user, newest first, filtered. */
    static List<JSONObject> mine(String table, String userId, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Db.where(table, "UserId", userId)) {
            if (keep.test(r)) {
                out.add(r);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** The rows of a table whose Id is in a comma list (and, when given, that belong to the user). */
    static List<JSONObject> byIds(String table, String csv, String userId) {
        List<String> ids = Arrays.asList(String.valueOf(csv).split("\\s*,\\s*"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Db.rows(table)) {
            if (ids.contains(r.getString("Id")) && (userId == null || userId.equals(r.getString("UserId")))) {
                out.add(r);
            }
        }
        return out;
    }

    static List<JSONObject> filter(String table, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Db.rows(table)) {
            if (keep.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    static String code(String key) {
        String c = String.valueOf(100000 + RANDOM.nextInt(900000));
        CODES.put(key, c);
        System.out.println("stub server: verification code for " + key + " is " + c);
        return c;
    }

    static String sentCode(String key) {
        return CODES.get(key);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String orderNumber() {
        serial = (serial + 1) % 10000;
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format("%04d", serial);
    }

    /** Adds to a numeric field of a row, e.g. Balance (2 decimals) or MaoSha (integer). */
    static void add(JSONObject row, String field, double delta, boolean money) {
        double v = num(row.getString(field)) + delta;
        row.put(field, money ? m2(v) : String.valueOf(Math.round(v)));
    }

    /** Writes a ledger record (Type 1 income, 2 outgoing; account 1 balance, 2 agent balance). */
    static void record(String userId, double money, String type, String road, String account, String orderNumber,
            String remark) {
        Db.insert("records", obj("UserId", userId, "OrderNumber", orderNumber, "Money", m2(money), "PayStatus", "1",
                "Type", type, "PayType", "3", "PayTime", now(), "Road", road, "Remark", remark, "AddTime", now(),
                "Account", account));
    }

    /** Takes money from the user's balance (account 1) or agent balance (account 2), with a ledger record. */
    static void spend(JSONObject u, double money, String road, String account, String orderNumber, String remark) {
        String field = "1".equals(account) ? "Balance" : "AgentBalance";
        if (money <= 0) {
            throw no("请输入正确的金额");
        }
        if (num(u.getString(field)) + 1e-9 < money) {
            throw no("余额不足");
        }
        add(u, field, -money, true);
        record(u.getString("Id"), money, "2", road, account, orderNumber, remark);
    }

    static void maoSha(JSONObject u, long points, String type) {
        add(u, "MaoSha", "1".equals(type) ? points : -points, false);
        Db.insert("maosharecords", obj("UserId", u.getString("Id"), "Number", String.valueOf(points), "Type", type,
                "Road", type, "AddTime", now()));
    }

    // ---- users

    static JSONObject newUser(Object... kv) {
        JSONObject u = obj("UserName", "", "PassWord", "", "PayPass", "", "NickName", "", "UserPic", "", "Sex", "男",
                "BirthType", "0", "GregorianCalendar", "", "LunarClendar", "", "Idol", "", "Balance", "0.00",
                "AgentBalance", "0.00", "MaoSha", "0", "IsMember", "0", "MemberEndTime", "", "EnumVipLevel", "1",
                "RecommendCode", "", "InvitationUserId", "0", "IsGreetings", "0", "GreetingId", "0", "GreetingName", "",
                "Greetings", "", "SetReminIndex", "0", "TencentYunAccount", "", "TencentYunUserSig", "",
                "regiserType", "", "ThirdAccount", "", "AddTime", now());
        for (int i = 0; i < kv.length; i += 2) {
            u.put((String) kv[i], kv[i + 1]);
        }
        Db.insert("users", u);
        u.put("RecommendCode", "CX" + (100000 + Integer.parseInt(u.getString("Id"))));
        return u;
    }

    static JSONObject byPhone(String phone) {
        return phone == null || phone.isEmpty() ? null : Db.first("users", "UserName", phone);
    }

    static void user(Map<String, Endpoint> m) {
        m.put("Login", p -> {
            JSONObject u = byPhone(p.get("userMobile"));
            if (u == null || !u.getString("PassWord").equals(p.get("userPwd"))) {
                throw no("账号或密码错误");
            }
            return Db.ok(u);
        });
        m.put("GetRegisterVerifyCode", p -> {
            if (byPhone(p.get("Tel")) != null) {
                throw no("该手机号已注册");
            }
            return Db.ok(code(p.get("Tel")));
        });
        m.put("GetVerifyCode", p -> Db.ok(code(p.get("Tel"))));
        m.put("AddUser", p -> {
            String phone = p.get("userMobile");
            if (byPhone(phone) != null) {
                throw no("该手机号已注册");
            }
            if (CODES.remove(phone) == null) {
                throw no("请先获取验证码");
            }
            JSONObject inviter = Db.first("users", "RecommendCode", p.get("recommendCode"));
            newUser("UserName", phone, "PassWord", p.get("userPwd"), "NickName", phone,
                    "Sex", p.getOrDefault("Sex", "男"), "InvitationUserId", inviter == null ? "0" : inviter.getString("Id"));
            return Db.ok(DONE);
        });
        m.put("RegisterOther", p -> {
            if (p.getOrDefault("ThirdAccount", "").isEmpty()) {
                throw no("授权失败");
            }
            for (JSONObject u : Db.where("users", "ThirdAccount", p.get("ThirdAccount"))) {
                if (u.getString("regiserType").equals(p.get("regiserType"))) {
                    return Db.ok(u);
                }
            }
            return Db.ok(newUser("ThirdAccount", p.get("ThirdAccount"), "regiserType", p.get("regiserType"),
                    "NickName", p.getOrDefault("NickName", ""), "UserPic", p.getOrDefault("Logo", "")));
        });
        m.put("ThirdBand", p -> {
            JSONObject u = me(p);
            JSONObject other = byPhone(p.get("userMobile"));
            if (other != null && other != u) {
                throw no("该手机号已绑定其他账号");
            }
            u.put("UserName", p.get("userMobile"));
            u.put("PassWord", p.get("userPwd"));
            u.put("Sex", p.getOrDefault("Sex", u.getString("Sex")));
            return Db.ok(DONE);
        });
        m.put("ForgetPwd", p -> {
            JSONObject u = byPhone(p.get("userMobile"));
            if (u == null) {
                throw no("该手机号未注册");
            }
            u.put("PassWord", p.get("userPwd"));
            return Db.ok(DONE);
        });
        m.put("ModifyPwd", p -> {
            JSONObject u = me(p);
            if (!u.getString("PassWord").equals(p.get("OldPass"))) {
                throw no("原密码错误");
            }
            u.put("PassWord", p.get("NewPass"));
            return Db.ok(DONE);
        });
        m.put("ModifyMobile", p -> {
            JSONObject u = me(p);
            if (!u.getString("PassWord").equals(p.get("LoginPass"))) {
                throw no("登录密码错误");
            }
            JSONObject other = byPhone(p.get("Mobile"));
            if (other != null && other != u) {
                throw no("该手机号已注册");
            }
            u.put("UserName", p.get("Mobile"));
            return Db.ok(DONE);
        });
        m.put("GetUserInfo", p -> Db.ok(me(p)));
        m.put("EditUserInfo", p -> {
            JSONObject u = me(p);
            String pic = p.get("base64Pic");
            if (pic != null && !pic.isEmpty()) {
                String name = "avatar_" + u.getString("Id") + "_" + System.currentTimeMillis() + ".png";
                Files.store(name, Base64.getMimeDecoder().decode(pic));
                u.put("UserPic", name);
            }
            for (String f : new String[]{"NickName", "Sex", "BirthType", "GregorianCalendar", "LunarClendar", "Idol"}) {
                if (p.containsKey(f)) {
                    u.put(f, p.get(f));
                }
            }
            return Db.ok(DONE);
        });
        m.put("BindEmail", p -> {
            me(p).put("Email", p.get("Email"));
            return Db.ok(DONE);
        });
        m.put("SendEmailCode", p -> {
            me(p);
            return Db.ok(obj("code", code(p.get("Email"))));
        });
        m.put("SetReminIndex", p -> {
            JSONObject u = me(p);
            u.put("SetReminIndex", "1".equals(u.getString("SetReminIndex")) ? "0" : "1");
            return Db.ok(u);
        });
        m.put("UserCenter", p -> {
            JSONObject u = me(p);
            String id = u.getString("Id");
            return Db.ok(obj("EventCount", String.valueOf(Db.where("wishes", "UserId", id).size()),
                    "Money", m2(num(u.getString("Balance"))), "MaoSha", u.getString("MaoSha"),
                    "CollectionCount", String.valueOf(Db.where("collections", "UserId", id).size())));
        });
        m.put("WhetherBirthday", p -> {
            JSONObject u = me(p);
            String[] d = String.valueOf(u.getString("GregorianCalendar")).split("[-/ ]");
            Calendar c = Calendar.getInstance();
            boolean today = "1".equals(u.getString("BirthType")) && d.length >= 3
                    && Db.parse(d[1], 0) == c.get(Calendar.MONTH) + 1 && Db.parse(d[2], 0) == c.get(Calendar.DAY_OF_MONTH);
            return Db.ok(obj("WhetherBirthday", today ? "1" : "0"));
        });
        m.put("SetMyMusic", p -> {
            JSONObject u = me(p);
            JSONObject music = need("music", "Id", p.get("MusicId"), "音乐不存在");
            u.put("GreetingId", music.getString("Id"));
            u.put("GreetingName", music.getString("Titile"));
            u.put("Greetings", music.getString("Music"));
            u.put("IsGreetings", p.getOrDefault("IsGreeting", "1"));
            return Db.ok(DONE);
        });
    }

    // ---- goods

    /** The standard of a goods by its Id, or null ("0" or unknown). */
    static JSONObject standard(JSONObject goods, String standardId) {
        JSONArray items = goods.getJSONArray("Item");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONArray stds = items.getJSONObject(i).getJSONArray("Standard");
            for (int j = 0; stds != null && j < stds.size(); j++) {
                if (stds.getJSONObject(j).getString("Id").equals(standardId)) {
                    return stds.getJSONObject(j);
                }
            }
        }
        return null;
    }

    static JSONObject goodsOf(String id) {
        return need("goods", "Id", id, "商品不存在");
    }

    /** Refuses a count beyond the stock of the standard (or of the goods); made-to-order goods have no limit. */
    static void checkStock(JSONObject goods, String standardId, int count) {
        JSONObject s = standard(goods, standardId);
        if ("0".equals(goods.getString("IsCustomized")) && num((s != null ? s : goods).getString("Stock")) < count) {
            throw no(goods.getString("GoodsName") + "库存不足");
        }
    }

    static void takeStock(JSONObject goods, String standardId, int count) {
        JSONObject s = standard(goods, standardId);
        if (s != null) {
            add(s, "Stock", -count, false);
        }
        add(goods, "Stock", -count, false);
    }

    static boolean collected(String userId, String type, String dataId) {
        return !filter("collections", r -> r.getString("UserId").equals(userId) && r.getString("Type").equals(type)
                && r.getString("DataId").equals(dataId)).isEmpty();
    }

    static List<JSONObject> goodsOut(List<JSONObject> rows, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : rows) {
            JSONObject o = copy(g);
            o.put("IsCollection", collected(String.valueOf(userId), "1", g.getString("Id")) ? "1" : "0");
            out.add(o);
        }
        return out;
    }

    static String goodsPage(Map<String, String> p, Predicate<JSONObject> keep) {
        return Db.ok(Db.page(goodsOut(filter("goods", keep), p.get("UserId")), p));
    }

    static List<JSONObject> categories(String parentId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Db.where("categories", "ParentId", parentId)) {
            JSONObject o = copy(c);
            o.put("SonCategory", "-1".equals(parentId) ? new ArrayList<>() : categoriesOf(c.getString("Id")));
            out.add(o);
        }
        return out;
    }

    static List<JSONObject> categoriesOf(String parentId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Db.where("categories", "ParentId", parentId)) {
            out.add(copy(c));
        }
        return out;
    }

    static void goods(Map<String, Endpoint> m) {
        m.put("GoodsCategoryList", p -> Db.ok(obj("QuanBu", categories("-1"), "Others", categories("0"))));
        m.put("GetGoodsList", p -> {
            String son = p.getOrDefault("SonCategoryID", "0");
            String key = p.getOrDefault("KeyWords", "");
            return goodsPage(p, g -> "2".equals(g.getString("IsSpecial"))
                    && g.getString("CategoryId").equals(p.get("CategoryID"))
                    && ("0".equals(son) || son.isEmpty() || g.getString("SonCategoryId").equals(son))
                    && g.getString("GoodsName").contains(key));
        });
        m.put("GoodsDetail", p -> Db.ok(goodsOut(List.of(goodsOf(p.get("GoodsId"))), p.get("UserId"))));
        m.put("GetSearchGoodsList", p -> goodsPage(p, g -> g.getString("GoodsName").contains(p.getOrDefault("KeyWords", ""))));
        m.put("GetSpecialGoodsList", p -> goodsPage(p, g -> "1".equals(g.getString("IsSpecial"))));
        m.put("RecommendGoodsList", p -> goodsPage(p, g -> "1".equals(g.getString("IsRecommend"))));
        m.put("GetMaoShaGoodsList", p -> goodsPage(p, g -> "3".equals(g.getString("IsSpecial"))));
        m.put("GetNavigationList", p -> Db.ok(Db.rows("navigation")));
        m.put("Collection", p -> {
            String uid = me(p).getString("Id");
            List<JSONObject> found = filter("collections", r -> r.getString("UserId").equals(uid)
                    && r.getString("Type").equals(p.get("Type")) && r.getString("DataId").equals(p.get("DataId")));
            if (found.isEmpty()) {
                Db.insert("collections", obj("UserId", uid, "Type", p.get("Type"), "DataId", p.get("DataId"), "AddTime", now()));
            } else {
                Db.rows("collections").removeAll(found);
            }
            return Db.ok(DONE);
        });
        m.put("CancelCollection", p -> {
            Db.rows("collections").removeAll(byIds("collections", p.get("DataId"), me(p).getString("Id")));
            return Db.ok(DONE);
        });
        m.put("GetCollectionList", p -> {
            String type = p.getOrDefault("Type", "1");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : mine("collections", me(p).getString("Id"), r -> r.getString("Type").equals(type))) {
                JSONObject o = copy(c);
                JSONObject d = Db.first("1".equals(type) ? "goods" : "knowledge", "Id", c.getString("DataId"));
                if (d == null) {
                    continue;
                }
                o.put("Name", d.getString("1".equals(type) ? "GoodsName" : "Title"));
                o.put("Image", d.getString("ConverPic"));
                o.put("KnowType", "1".equals(type) ? "1" : d.getString("Type"));
                for (String f : new String[]{"Price", "ScanCount", "Media"}) {
                    if (d.containsKey(f)) {
                        o.put(f, d.getString(f));
                    }
                }
                out.add(o);
            }
            return Db.ok(Db.page(out, p));
        });
    }

    // ---- cart

    static JSONObject cartRow(Map<String, String> p, String idParam) {
        JSONObject row = need("cart", "Id", p.get(idParam), "购物车中没有这件商品");
        if (!row.getString("UserId").equals(me(p).getString("Id"))) {
            throw no("购物车中没有这件商品");
        }
        return row;
    }

    static void cart(Map<String, Endpoint> m) {
        m.put("ShoppingCart", p -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : Db.where("cart", "UserId", me(p).getString("Id"))) {
                JSONObject g = Db.first("goods", "Id", c.getString("GoodId"));
                if (g == null) {
                    continue;
                }
                JSONObject s = standard(g, c.getString("StandardId"));
                JSONObject o = copy(c);
                for (String f : new String[]{"GoodsName", "ConverPic", "Remark", "SalesVolume", "IsRecommend", "IsSpecial"}) {
                    o.put(f, g.getString(f));
                }
                o.put("OldPrice", s == null ? g.getString("OldPrice") : s.getString("Price"));
                o.put("ItemName", s == null ? "" : s.getString("ItemName"));
                o.put("StandardName", s == null ? "" : s.getString("StandardName"));
                out.add(o);
            }
            return Db.ok(out);
        });
        m.put("AddShoppingCar", p -> {
            String uid = me(p).getString("Id");
            JSONObject g = goodsOf(p.get("GoodId"));
            String sid = p.getOrDefault("StandardId", "0");
            int count = Math.max(1, Db.parse(p.get("Count"), 1));
            List<JSONObject> same = filter("cart", r -> r.getString("UserId").equals(uid)
                    && r.getString("GoodId").equals(g.getString("Id")) && r.getString("StandardId").equals(sid));
            int total = count + (same.isEmpty() ? 0 : Db.parse(same.get(0).getString("Count"), 0));
            checkStock(g, sid, total);
            if (same.isEmpty()) {
                Db.insert("cart", obj("UserId", uid, "GoodId", g.getString("Id"), "ItemId", p.getOrDefault("ItemId", "0"),
                        "StandardId", sid, "Count", String.valueOf(count), "Price", m2(num(p.get("Price"))),
                        "Description", p.getOrDefault("Description", "0"), "AddTime", now()));
            } else {
                same.get(0).put("Count", String.valueOf(total));
                same.get(0).put("Price", m2(num(p.get("Price"))));
            }
            return Db.ok(DONE);
        });
        m.put("ModifyShoppingCar", p -> {
            JSONObject row = cartRow(p, "CartId");
            JSONObject g = goodsOf(p.getOrDefault("GoodId", row.getString("GoodId")));
            int count = Db.parse(p.get("Count"), Db.parse(row.getString("Count"), 1));
            checkStock(g, p.get("StandardId"), count);
            for (String f : new String[]{"GoodId", "ItemId", "StandardId"}) {
                row.put(f, p.getOrDefault(f, row.getString(f)));
            }
            row.put("Count", String.valueOf(count));
            row.put("Price", p.containsKey("Price") ? m2(num(p.get("Price"))) : row.getString("Price"));
            return Db.ok(DONE);
        });
        m.put("UpdateGoods", p -> {
            JSONObject row = cartRow(p, "CarId");
            int count = Db.parse(row.getString("Count"), 1) + ("1".equals(p.get("Type")) ? 1 : -1);
            if (count < 1) {
                throw no("数量不能少于1件");
            }
            checkStock(goodsOf(row.getString("GoodId")), row.getString("StandardId"), count);
            row.put("Count", String.valueOf(count));
            return Db.ok(DONE);
        });
        m.put("DeleteCarGoods", p -> {
            Db.rows("cart").removeAll(byIds("cart", p.get("CarIdStr"), me(p).getString("Id")));
            return Db.ok(DONE);
        });
    }

    // ---- orders

    static JSONObject line(JSONObject g, String standardId, int count, double price) {
        JSONObject s = standard(g, standardId);
        String item = s == null ? "" : s.getString("ItemName");
        String std = s == null ? "" : s.getString("StandardName");
        return obj("GoodsId", g.getString("Id"), "GoodsName", g.getString("GoodsName"), "ConverPic", g.getString("ConverPic"),
                "Description", item + std, "Price", m2(price), "SalePrice", s == null ? g.getString("Price") : s.getString("SalePrice"),
                "OrderOldPrice", s == null ? g.getString("OldPrice") : s.getString("Price"), "OrderPrice", m2(price * count),
                "GoodsCount", String.valueOf(count), "ItemId", s == null ? "0" : s.getString("ItemId"), "ItemName", item,
                "StandardId", s == null ? "0" : s.getString("Id"), "StandardName", std);
    }

    /** Creates an unpaid order of the given lines (stock already checked) and answers its number. */
    static String placeOrder(Map<String, String> p, JSONObject u, List<JSONObject> lines, String orderType) {
        JSONObject address = copy(need("addresses", "Id", p.get("AddressId"), "请选择收货地址"));
        double total = 0;
        for (JSONObject l : lines) {
            total += num(l.getString("OrderPrice"));
            takeStock(goodsOf(l.getString("GoodsId")), l.getString("StandardId"), Db.parse(l.getString("GoodsCount"), 1));
        }
        JSONObject coupon = Db.first("coupons", "Id", p.get("CouponId"));
        if (coupon != null) {
            coupon.put("IsUsed", "1");
        }
        double freight = num(p.get("Freight"));
        String number = orderNumber();
        JSONObject o = Db.insert("orders", obj("UserId", u.getString("Id"), "OrderNumber", number,
                "AmountPrice", m2(p.containsKey("AmountPrice") ? num(p.get("AmountPrice")) : total),
                "PayMoney", m2(p.containsKey("PayAmount") ? num(p.get("PayAmount")) : total + freight),
                "Freight", m2(freight), "SpecialOfferMoney", m2(num(p.get("SpecialOfferMoney"))),
                "CouponId", p.getOrDefault("CouponId", "0"), "Status", "1", "PayMethod", p.getOrDefault("PayMethod", "3"),
                "PayStatus", "0", "PayTime", "", "OrderType", orderType, "Message", p.getOrDefault("Message", ""),
                "AddTime", now(), "RefundStatu", "0", "RefundTime", "", "RefundRemark", "", "CancelReason", "",
                "SendTime", "", "DeliveryTime", "", "ExpressCode", "", "LogisticsCompany", "", "ExpressTelephone", "",
                "WaybillNumber", "", "ExpressLOGO", "", "Address", address, "GoodsList", lines));
        return Db.ok(obj("OrderNumber", number, "Id", o.getString("Id")));
    }

    static JSONObject orderOf(Map<String, String> p, String... statuses) {
        JSONObject o = need("orders", "Id", p.get("OrderId"), "订单不存在");
        if (statuses.length > 0 && !Arrays.asList(statuses).contains(o.getString("Status"))) {
            throw no("订单状态已改变，请刷新");
        }
        return o;
    }

    static void order(Map<String, Endpoint> m) {
        m.put("JudgeStock", p -> {
            String[] ids = String.valueOf(p.get("GoodsIdStr")).split(",");
            String[] stds = String.valueOf(p.get("StandardIdStr")).split(",");
            String[] counts = String.valueOf(p.get("GoodsCountStr")).split(",");
            for (int i = 0; i < ids.length; i++) {
                checkStock(goodsOf(ids[i].trim()), stds.length == ids.length ? stds[i].trim() : "0",
                        i < counts.length ? Db.parse(counts[i].trim(), 1) : 1);
            }
            return Db.ok(DONE);
        });
        m.put("SpecialOfferCode", p -> {
            List<JSONObject> found = filter("promocodes", r -> r.getString("Code").equals(p.get("Code"))
                    && r.getString("GoodsId").equals(p.get("GoodsId")) && "0".equals(r.getString("IsUsed")));
            return Db.okOne(found, "优惠码无效或已使用");
        });
        m.put("AddOrder", p -> {
            JSONObject u = me(p);
            List<JSONObject> rows = byIds("cart", p.get("CarIdStr"), u.getString("Id"));
            if (rows.isEmpty()) {
                throw no("请选择要购买的商品");
            }
            List<JSONObject> lines = new ArrayList<>();
            for (JSONObject c : rows) {
                JSONObject g = goodsOf(c.getString("GoodId"));
                int count = Db.parse(c.getString("Count"), 1);
                checkStock(g, c.getString("StandardId"), count);
                lines.add(line(g, c.getString("StandardId"), count, num(c.getString("Price"))));
            }
            Db.rows("cart").removeAll(rows);
            return placeOrder(p, u, lines, "1");
        });
        m.put("BuyNow", p -> {
            JSONObject u = me(p);
            JSONObject g = goodsOf(p.get("GoodsId"));
            int count = Math.max(1, Db.parse(p.get("GoodsCount"), 1));
            int limit = Db.parse(g.getString("LimitNumber"), 0);
            if ("1".equals(g.getString("IsSpecial")) && limit > 0 && count > limit) {
                throw no("该商品限购" + limit + "件");
            }
            String sid = p.getOrDefault("StandardId", "0");
            checkStock(g, sid, count);
            JSONObject s = standard(g, sid);
            boolean member = "1".equals(u.getString("IsMember"));
            String unit = s != null ? s.getString(member ? "SalePrice" : "Price")
                    : g.getString(member || !"2".equals(g.getString("IsSpecial")) ? "Price" : "OldPrice");
            double amount = num(p.get("AmountPrice"));
            return placeOrder(p, u, new ArrayList<>(List.of(line(g, sid, count, amount > 0 ? amount / count : num(unit)))),
                    p.getOrDefault("OrderType", "1"));
        });
        m.put("GetOrderList", p -> {
            String status = p.getOrDefault("Status", "0");
            return Db.ok(Db.page(mine("orders", me(p).getString("Id"),
                    o -> "0".equals(status) || o.getString("Status").equals(status)), p));
        });
        m.put("GetOrderCount", p -> {
            String uid = me(p).getString("Id");
            String[] c = new String[4];
            for (int i = 0; i < 4; i++) {
                String s = String.valueOf(i + 1);
                c[i] = String.valueOf(mine("orders", uid, o -> o.getString("Status").equals(s)).size());
            }
            return Db.ok(obj("DFKCount", c[0], "DFHCount", c[1], "DSHCount", c[2], "THTKCount", c[3]));
        });
        m.put("OrderDetail", p -> {
            JSONObject o = copy(orderOf(p));
            o.put("Address", List.of(o.get("Address")));
            return Db.ok(o);
        });
        m.put("CancelOrder", p -> {
            JSONObject o = orderOf(p, "1");
            o.put("Status", "5");
            o.put("CancelReason", p.getOrDefault("Reason", ""));
            for (Object l : o.getJSONArray("GoodsList")) {
                JSONObject line = (JSONObject) l;
                JSONObject g = Db.first("goods", "Id", line.getString("GoodsId"));
                if (g != null) {
                    takeStock(g, line.getString("StandardId"), -Db.parse(line.getString("GoodsCount"), 1));
                }
            }
            JSONObject coupon = Db.first("coupons", "Id", o.getString("CouponId"));
            if (coupon != null) {
                coupon.put("IsUsed", "0");
            }
            return Db.ok(DONE);
        });
        m.put("MakeSure", p -> {
            JSONObject o = orderOf(p, "3");
            o.put("Status", "6");
            o.put("DeliveryTime", now());
            JSONObject u = Db.first("users", "Id", o.getString("UserId"));
            long points = (long) num(o.getString("PayMoney"));
            if (u != null && !"3".equals(o.getString("OrderType")) && points > 0) {
                maoSha(u, points, "1");
            }
            return Db.ok(DONE);
        });
        m.put("DeleteOrder", p -> {
            JSONObject o = orderOf(p, "5", "6");
            if (p.containsKey("UserId") && !o.getString("UserId").equals(p.get("UserId"))) {
                throw no("订单不存在");
            }
            Db.rows("orders").remove(o);
            return Db.ok(DONE);
        });
        m.put("ApplayReturn", p -> {
            boolean refund = !"2".equals(p.get("Type"));
            JSONObject o = orderOf(p, refund ? "2" : "6");
            o.put("Status", "4");
            o.put("RefundStatu", refund ? "1" : "5");
            o.put("RefundTime", now());
            o.put("RefundRemark", p.getOrDefault("Remark", ""));
            o.put("RefundReason", p.getOrDefault("Reason", ""));
            return Db.ok(DONE);
        });
        m.put("CancelReason", p -> Db.ok(Db.where("cancelreasons", "Type", p.get("Type"))));
    }

    // ---- payment, balance, member

    /** Marks a payable paid (goods, member, recharge or another part's order such as an invitation). */
    static void markPaid(String table, JSONObject o, String method) {
        o.put("PayStatus", "1");
        o.put("PayTime", now());
        JSONObject u = Db.first("users", "Id", o.getString("UserId"));
        if ("orders".equals(table)) {
            o.put("Status", "2");
            o.put("PayMethod", method);
        } else if ("memberorders".equals(table) && u != null) {
            Calendar c = Calendar.getInstance();
            try {
                Date end = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).parse(u.getString("MemberEndTime"));
                if (end.after(c.getTime())) {
                    c.setTime(end);
                }
            } catch (Exception ignored) {
                // no membership yet: a year from now
            }
            c.add(Calendar.YEAR, 1);
            u.put("IsMember", "1");
            u.put("MemberEndTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(c.getTime()));
            Db.insert("gifts", obj("UserId", u.getString("Id"), "AddressId", "0", "IsGet", "0", "Status", "0", "AddTime", now()));
        } else if ("recharges".equals(table) && u != null) {
            add(u, "Balance", num(o.getString("Money")), true);
            record(u.getString("Id"), num(o.getString("Money")), "1", "4", "1", o.getString("banlance_order"), "");
        } else {
            o.put("PayType", method);
        }
    }

    /** The table and row of a pending payable by its order number, or null. */
    static Object[] payable(String number) {
        for (String t : Db.tables()) {
            if (!"records".equals(t)) {
                for (String key : new String[]{"OrderNumber", "ordernumber", "banlance_order"}) {
                    JSONObject o = Db.first(t, key, number);
                    if (o != null) {
                        return new Object[]{t, o};
                    }
                }
            }
        }
        return null;
    }

    /** Payment reported by Alipay or WeChat (notify): marks the payable paid without touching the balance. */
    static boolean providerPaid(String number, String method) {
        synchronized (Db.class) {
            Object[] found = payable(number);
            if (found == null || "1".equals(((JSONObject) found[1]).getString("PayStatus"))) {
                return found != null;
            }
            markPaid((String) found[0], (JSONObject) found[1], method);
            return true;
        }
    }

    static String pending(String table, JSONObject u, String key, String money, Object... more) {
        String number = orderNumber();
        JSONObject o = obj("UserId", u.getString("Id"), key, number, "Money", m2(num(money)), "PayStatus", "0", "AddTime", now());
        for (int i = 0; i < more.length; i += 2) {
            o.put((String) more[i], more[i + 1]);
        }
        if (num(money) <= 0) {
            throw no("请输入正确的金额");
        }
        Db.insert(table, o);
        return Db.ok(obj(key, number));
    }

    static void pay(Map<String, Endpoint> m) {
        m.put("BalancePayment", p -> {
            JSONObject u = me(p);
            Object[] found = payable(p.get("OrderNumber"));
            if (found == null || "recharges".equals(found[0])) {
                throw no("订单不存在");
            }
            String table = (String) found[0];
            JSONObject o = (JSONObject) found[1];
            if ("1".equals(o.getString("PayStatus"))) {
                throw no("订单已支付");
            }
            boolean goods = "orders".equals(table);
            if (goods && !"1".equals(o.getString("Status"))) {
                throw no("订单状态已改变，请刷新");
            }
            double money = num(o.getString(goods ? "PayMoney" : "Money"));
            if (!o.containsKey(goods ? "PayMoney" : "Money")) {
                money = num(p.get("Money"));
            }
            boolean exchange = goods && ("3".equals(o.getString("OrderType")) || "5".equals(o.getString("PayMethod")));
            if (exchange) {
                long points = Math.round(money);
                if (num(u.getString("MaoSha")) < points) {
                    throw no("猫砂不足");
                }
                maoSha(u, points, "2");
            } else {
                spend(u, money, goods ? "3" : "memberorders".equals(table) ? "13" : "14", "1", p.get("OrderNumber"), "");
            }
            markPaid(table, o, exchange ? "5" : "3");
            return Db.ok(DONE);
        });
        m.put("VerifyPayPwd", p -> {
            String stored = me(p).getString("PayPass");
            String sent = p.getOrDefault("PayPass", "");
            if (stored.isEmpty() || !(stored.equals(sent) || stored.equals(md5(sent)))) {
                throw no("支付密码错误");
            }
            return Db.ok(DONE);
        });
        m.put("ModifyPayPwd", p -> {
            me(p).put("PayPass", md5(p.getOrDefault("PayPass", "")));
            return Db.ok(DONE);
        });
        m.put("Recharge", p -> pending("recharges", me(p), "banlance_order", p.get("Money")));
        m.put("BuyMember", p -> pending("memberorders", me(p), "OrderNumber", p.get("Money"),
                "PayMethod", p.getOrDefault("PayMethod", "3")));
        m.put("GetBanlanceList", p -> {
            String account = p.getOrDefault("type", "1");
            return Db.ok(Db.page(mine("records", me(p).getString("Id"), r -> account.equals(r.getString("Account"))), p));
        });
        m.put("GetMaoshaBanalnce", p -> Db.ok(Db.page(mine("maosharecords", me(p).getString("Id"), r -> true), p)));
        m.put("GetCouponsList", p -> Db.ok(mine("coupons", me(p).getString("Id"), r -> "0".equals(r.getString("IsUsed")))));
        m.put("MyPageList", p -> Db.okOne(mine("gifts", me(p).getString("Id"), r -> "0".equals(r.getString("IsGet"))),
                "暂无待领取的大礼包"));
        m.put("GetPackage", p -> {
            JSONObject g = need("gifts", "Id", p.get("PackgeID"), "大礼包不存在");
            if (!g.getString("UserId").equals(me(p).getString("Id")) || "1".equals(g.getString("IsGet"))) {
                throw no("大礼包已领取");
            }
            g.put("IsGet", "1");
            g.put("Status", "1");
            g.put("AddressId", p.getOrDefault("AddressId", "0"));
            return Db.ok(DONE);
        });
        m.put("Tel01GetVipConfig", p -> Db.ok(Db.rows("vipconfig")));
        m.put("Tel02UpgradeVip", p -> {
            JSONObject u = me(p);
            int level = Db.parse(p.get("userLevel"), 0);
            if (level < 2 || level > 4 || level <= Db.parse(u.getString("EnumVipLevel"), 0)) {
                throw no("请选择更高的会员等级");
            }
            String price = Db.rows("vipconfig").get(0).getString(new String[]{"OnePrice", "TwoPrice", "ThreePrice"}[level - 2]);
            spend(u, num(price), "15", "1", "", "");
            u.put("EnumVipLevel", String.valueOf(level));
            return Db.ok(DONE);
        });
        m.put("Tel03BalanceAndAgentBalance", p -> {
            JSONObject u = me(p);
            String money = p.getOrDefault("Money", "");
            boolean out = !money.startsWith("-");
            double amount = Math.abs(num(money));
            spend(u, amount, out ? "16" : "17", out ? "1" : "2", "", "");
            add(u, out ? "AgentBalance" : "Balance", amount, true);
            record(u.getString("Id"), amount, "1", out ? "16" : "17", out ? "2" : "1", "", "");
            return Db.ok(DONE);
        });
        m.put("Tel04PhoneRecharge", p -> {
            JSONObject u = me(p);
            spend(u, num(p.get("Money")), "18", "1", "", p.getOrDefault("Phone", ""));
            Db.insert("phonerecharges", obj("UserId", u.getString("Id"), "Phone", p.get("Phone"), "Money", m2(num(p.get("Money"))),
                    "AddTime", now()));
            return Db.ok(DONE);
        });
        m.put("Tel05Withdrawal", p -> {
            JSONObject u = me(p);
            spend(u, num(p.get("amount")), "19", "1", "", p.getOrDefault("type", "") + " " + p.getOrDefault("account", ""));
            Db.insert("withdrawals", obj("UserId", u.getString("Id"), "type", p.get("type"), "account", p.get("account"),
                    "name", p.get("name"), "amount", m2(num(p.get("amount"))), "Status", "0", "AddTime", now()));
            return Db.ok(DONE);
        });
    }

    // ---- misc

    static void misc(Map<String, Endpoint> m) {
        m.put("AboutUs", p -> {
            List<JSONObject> out = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            String start = f.format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 7);
            for (JSONObject a : Db.rows("aboutus")) {
                JSONObject o = copy(a);
                o.put("SystemTime", now());
                o.putIfAbsent("SpecialStartTime", start);
                o.putIfAbsent("SpecialEndTime", f.format(c.getTime()));
                out.add(o);
            }
            return Db.okOne(out, "暂无设置");
        });
        m.put("Edition", p -> Db.okOne(Db.rows("versions"), "暂无版本信息"));
        m.put("AddFeedBack", p -> {
            JSONObject u = me(p);
            List<String> names = new ArrayList<>();
            for (String pic : p.getOrDefault("Base64Pic", "").split(",")) {
                if (!pic.trim().isEmpty()) {
                    String name = "feedback_" + System.currentTimeMillis() + "_" + names.size() + ".png";
                    Files.store(name, Base64.getMimeDecoder().decode(pic.trim()));
                    names.add(name);
                }
            }
            Db.insert("feedback", obj("UserId", u.getString("Id"), "Type", p.getOrDefault("Type", ""),
                    "Content", p.getOrDefault("Content", ""), "Images", String.join(",", names), "AddTime", now()));
            return Db.ok(DONE);
        });
    }
}
