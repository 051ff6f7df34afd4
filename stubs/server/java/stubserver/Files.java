/*
 * Stand-in for the app's backend web service: the files and pages it serves besides the API
 * (/upload/images|music|media/..., the /share/... pages, the payment notify URLs) and the express-tracking
 * query (www.kuaidi100.com/query).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Files {
    static final class Answer {
        final String contentType;
        final byte[] body;

        Answer(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A 16x16 solid-colour PNG, served for every image not uploaded. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQV"
            + "R42mPYcOQeSYhhVMOohuGrAQCaU1If06kp+gAAAABJRU5ErkJggg==");
    /** A quarter second of silence, 8 kHz 8-bit mono WAV. */
    private static final byte[] WAV = wav(2000);
    /** A bare MP4 file-type box. */
    private static final byte[] MEDIA = ByteBuffer.allocate(24).putInt(24).put(ascii("ftypisom")).putInt(0x200)
            .put(ascii("isommp41")).array();
    private static final Pattern TRADE_NO = Pattern.compile("out_trade_no>(?:<!\\[CDATA\\[)?(\\w+)");

    private Files() {
    }

    /** Keeps a file written by the service (avatar, feedback photo) in table "uploads" (Name, Data as base64). */
    static void store(String name, byte[] bytes) {
        synchronized (Db.class) {
            Db.rows("uploads").removeIf(r -> name.equals(r.getString("Name")));
            Db.rows("uploads").add(ShopApi.obj("Name", name, "Data", Base64.getEncoder().encodeToString(bytes)));
        }
    }

    /** The answer for a non-API path, or null for 404. */
    static Answer serve(String host, String path, Map<String, String> params) {
        if (host != null && host.startsWith("www.kuaidi100.com")) {
            return "/query".equals(path) ? kuaidi(params.get("type"), params.get("postid")) : null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/upload/") && !name.isEmpty()) {
            JSONObject row = Db.first("uploads", "Name", name);
            byte[] up = row == null ? null : Base64.getMimeDecoder().decode(row.getString("Data"));
            if (path.startsWith("/upload/images/")) {
                return name.endsWith(".apk") ? new Answer("application/vnd.android.package-archive", MEDIA)
                        : new Answer("image/png", up != null ? up : PNG);
            }
            if (path.startsWith("/upload/music/")) {
                return new Answer("audio/wav", up != null ? up : WAV);
            }
            if (path.startsWith("/upload/media/")) {
                return new Answer("video/mp4", up != null ? up : MEDIA);
            }
            return null;
        }
        if (path.startsWith("/share/")) {
            return share(name, params.get("id"));
        }
        if (path.equalsIgnoreCase("/Alipay/notify_url.aspx")) {
            boolean paid = params.getOrDefault("trade_status", "").startsWith("TRADE_")
                    && ShopApi.providerPaid(params.get("out_trade_no"), "1");
            return text("text/plain", paid ? "success" : "fail");
        }
        if (path.equalsIgnoreCase("/wxpay/Notify.aspx")) {
            Matcher m = TRADE_NO.matcher(params.toString());
            boolean paid = m.find() && ShopApi.providerPaid(m.group(1), "2");
            return text("text/xml", "<xml><return_code><![CDATA[" + (paid ? "SUCCESS" : "FAIL") + "]]></return_code></xml>");
        }
        return null;
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] wav(int samples) {
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + samples).put(ascii("WAVEfmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put(ascii("data")).putInt(samples);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    private static Answer text(String type, String body) {
        return new Answer(type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** kuaidi100's answer for a waybill, built from the stub's own shipped orders. */
    private static Answer kuaidi(String company, String waybill) {
        JSONObject order = null;
        for (JSONObject o : Db.where("orders", "WaybillNumber", waybill)) {
            if (!waybill.isEmpty() && o.getString("ExpressCode").equals(company)) {
                order = o;
            }
        }
        if (order == null) {
            return text("application/json", ShopApi.obj("message", "快递公司参数异常：单号不存在或者已经过期", "nu", "",
                    "ischeck", "0", "condition", "", "com", "", "status", "201", "state", "0", "data", new ArrayList<>()).toJSONString());
        }
        List<JSONObject> data = new ArrayList<>();
        String signed = order.getString("DeliveryTime");
        if (signed != null && !signed.isEmpty()) {
            data.add(step(signed, "【" + order.getString("LogisticsCompany") + "】快件已签收，感谢使用"));
        }
        data.add(step(order.getString("SendTime"), "【" + order.getString("LogisticsCompany") + "】快件已揽收"));
        return text("application/json", ShopApi.obj("message", "ok", "nu", waybill, "ischeck", data.size() > 1 ? "1" : "0",
                "condition", "F00", "com", company, "status", "200", "state", data.size() > 1 ? "3" : "0", "data", data).toJSONString());
    }

    private static JSONObject step(String time, String context) {
        String t = String.valueOf(time).replace('/', '-');
        return ShopApi.obj("time", t, "ftime", t, "context", context, "location", "");
    }

    // ---- share pages

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Base64 text decoded, or the text itself when it is not strict base64 of UTF-8. */
    private static String decoded(String s) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(Base64.getDecoder().decode(s))).toString();
        } catch (IllegalArgumentException | CharacterCodingException | NullPointerException e) {
            return esc(s);
        }
    }

    private static String img(String file) {
        return file == null || file.isEmpty() ? "" : "<img style=\"max-width:100%\" src=\""
                + (file.startsWith("http") ? file : "/upload/images/" + file) + "\"/>";
    }

    private static Answer share(String page, String id) {
        JSONObject r;
        StringBuilder b = new StringBuilder();
        if ("Invitation.aspx".equalsIgnoreCase(page) && (r = Db.first("invitations", "Id", id)) != null) {
            JSONObject t = Db.first("invitationTemplates", "Id", r.getString("InvitationId"));
            String bg = t == null ? null : t.getString("BackgroundPicture");
            JSONObject music = Db.first("music", "Id", r.getString("MusicId"));
            b.append(bg == null ? "" : "<div style=\"background:url(/upload/images/" + bg + ") center/cover\">")
                    .append("<h2>").append(esc(r.getString("Titile"))).append("</h2><div>").append(decoded(r.getString("Content")))
                    .append("</div><p>").append(esc("1".equals(r.getString("DateType")) ? r.getString("GregorianCalendar")
                            : r.getString("LunarClendar"))).append("</p><p>").append(esc(r.getString("Address"))).append("</p>")
                    .append(img(r.getString("ImagePath")))
                    .append(music == null ? "" : "<audio autoplay loop src=\"/upload/music/" + music.getString("Music") + "\"></audio>")
                    .append(bg == null ? "" : "</div>");
        } else if ("Wish.aspx".equalsIgnoreCase(page) && (r = Db.first("wishes", "Id", id)) != null) {
            b.append(img(r.getString("Wish"))).append("<h2>").append(esc(r.getString("Title"))).append("</h2><p>已筹 ")
                    .append(esc(r.getString("GetMoney"))).append(" / ").append(esc(r.getString("Money"))).append(" 元</p><p>截止 ")
                    .append(esc(r.getString("EndTime"))).append("</p>");
        } else if ("KnowledgeInfo.aspx".equalsIgnoreCase(page) && (r = Db.first("knowledge", "Id", id)) != null) {
            b.append("<h2>").append(esc(r.getString("Title"))).append("</h2><p>").append(esc(r.getString("AddTime"))).append("</p>")
                    .append("2".equals(r.getString("Type")) ? "<video controls style=\"width:100%\" src=\"/upload/media/"
                            + r.getString("Media") + "\"></video>" : img(r.getString("ConverPic")))
                    .append("<div>").append(decoded(r.getString("Content"))).append("</div>");
        } else {
            return null;
        }
        return text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"/><title>畅想</title></head><body>" + b + "</body></html>");
    }
}
