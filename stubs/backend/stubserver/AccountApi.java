/*
 * Backend stand-in (test code): account endpoints of the app's API (login, SMS codes,
 * registration against the member roster, password reset, profile, avatar, personal photos),
 * system messages and the version check. Written for this project from the app's callers.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.list;
import static stubserver.ApiServer.ok;

final class AccountApi {

    static final int WRONG_PASSWORD = 1001;
    static final int UNKNOWN_PHONE = 1002;
    static final int WRONG_CODE = 1003;
    static final int CODE_EXPIRED = 1004;
    static final int PHONE_TAKEN = 1005;
    static final int NOT_ON_ROSTER = 1006;
    static final int CARD_TAKEN = 1007;
    static final int BAD_PHONE = 1008;
    static final int PWD_MISMATCH = 1009;
    static final int NOT_VERIFIED = 1010;
    static final int PHOTO_LIMIT = 4006;
    static final int MAX_PHOTOS = 3;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(Map<String, ApiServer.Api> routes, final Store s) {
        routes.put("accountapi/login", r -> login(s, r));
        routes.put("smsapi/sendsms", r -> sendSms(s, r));
        routes.put("accountapi/querymemberinfoofcard", r -> checkRoster(s, r));
        routes.put("accountapi/register", r -> register(s, r));
        routes.put("accountapi/smsverification", r -> verify(s, r));
        routes.put("accountapi/resetpwd", r -> resetPwd(s, r));
        routes.put("accountapi/updatememberinfo", ApiServer.forMember(s, (r, m) -> updateInfo(s, r, m)));
        routes.put("accountapi/uploadheadimage", ApiServer.forMember(s, (r, m) -> headImage(s, r, m)));
        routes.put("accountapi/queruploadphotolist", ApiServer.forMember(s, (r, m) -> photos(s, r, m)));
        routes.put("accountapi/uploadphoto", ApiServer.forMember(s, (r, m) -> uploadPhotos(s, r, m)));
        routes.put("accountapi/deleteuploadphotolist", ApiServer.forMember(s, (r, m) -> deletePhotos(s, r, m)));
        routes.put("commonapi/querymessagelist", ApiServer.forMember(s, (r, m) -> messages(s, r, m)));
        routes.put("commonapi/setmessageread", ApiServer.forMember(s, (r, m) -> messagesRead(s, r, m)));
        routes.put("commonapi/querynotreadmessagecount", ApiServer.forMember(s, (r, m) -> unreadMessages(s, r, m)));
        routes.put("versionapi/check", r -> version(s, r));
    }

    static boolean isMobile(String phone) {
        return phone.matches("1\\d{10}");
    }

    // ------------------------------------------------------------------ login, SMS, register

    private static JSONObject login(Store s, Req r) throws Exception {
        String phone = r.text("loginname");
        Store.Member m = s.byMobile(phone);
        if (phone.isEmpty()) {
            return fail(BAD_PHONE, "手机号不能为空!");
        }
        if (m == null) {
            return fail(UNKNOWN_PHONE, "该手机号未注册!");
        }
        if (!m.pwd.equalsIgnoreCase(r.text("password"))) {
            return fail(WRONG_PASSWORD, "密码错误!");
        }
        m.registerId = r.text("register_id");
        return ok(s.userJson(m)).put("return_msg", "登录成功");
    }

    private static JSONObject sendSms(Store s, Req r) throws Exception {
        String phone = r.text("mobile");
        if (!isMobile(phone)) {
            return fail(BAD_PHONE, "请输入正确的手机号!");
        }
        Store.Sms sms = new Store.Sms();
        sms.code = String.valueOf(100000 + RANDOM.nextInt(900000));
        sms.expires = Store.clock() + Long.getLong("kmtl.stub.sms.ttl", Store.SMS_TTL);
        s.sms.put(phone, sms);
        ApiServer.smsSent(phone, sms.code);
        return ok().put("return_msg", "验证码已发送");
    }

    /** Checks an SMS code for a phone; null when it is right (and then uses it up). */
    private static JSONObject checkCode(Store s, String phone, String code) throws Exception {
        Store.Sms sms = s.sms.get(phone);
        if (sms == null) {
            return fail(WRONG_CODE, "请先获取验证码!");
        }
        if (!sms.code.equals(code)) {
            return fail(WRONG_CODE, "验证码错误!");
        }
        if (Store.clock() > sms.expires) {
            return fail(CODE_EXPIRED, "验证码已过期,请重新获取!");
        }
        s.sms.remove(phone);
        return null;
    }

    private static Store.Roster onRoster(Store s, String card, String name) {
        for (Store.Roster ro : s.roster) {
            if (ro.card.equalsIgnoreCase(card) && ro.name.equals(name)) {
                return ro;
            }
        }
        return null;
    }

    private static JSONObject checkRoster(Store s, Req r) throws Exception {
        String card = r.text("Card");
        String name = r.text("Name");
        if (onRoster(s, card, name) == null) {
            return fail(NOT_ON_ROSTER, "未查询到该会员信息,请核对身份证号和姓名!");
        }
        if (s.byCard(card) != null) {
            return fail(CARD_TAKEN, "该身份证号已注册,请直接登录!");
        }
        return ok().put("return_msg", "校验通过");
    }

    private static JSONObject register(Store s, Req r) throws Exception {
        String phone = r.text("mobile");
        String card = r.text("CardID");
        String name = r.text("Name");
        String pwd = r.text("password");
        if (!isMobile(phone)) {
            return fail(BAD_PHONE, "请输入正确的手机号!");
        }
        if (s.byMobile(phone) != null) {
            return fail(PHONE_TAKEN, "该手机号已注册!");
        }
        Store.Roster ro = onRoster(s, card, name);
        if (ro == null) {
            return fail(NOT_ON_ROSTER, "身份证号与姓名不符,不在会员名册中!");
        }
        if (s.byCard(card) != null) {
            return fail(CARD_TAKEN, "该身份证号已注册!");
        }
        if (pwd.isEmpty()) {
            return fail(ApiServer.BAD_PARAM, "密码不能为空!");
        }
        JSONObject bad = checkCode(s, phone, r.text("v_code"));
        if (bad != null) {
            return bad;
        }
        Store.Member m = new Store.Member();
        m.id = 1;
        for (Integer id : s.members.keySet()) {
            m.id = Math.max(m.id, id + 1);
        }
        m.mobile = phone;
        m.pwd = pwd.toLowerCase();
        m.name = ro.name;
        m.card = ro.card;
        m.szGh = ro.szGh;
        m.sm = true;
        if (card.length() == 18) {
            m.sex = (card.charAt(16) - '0') % 2 == 1 ? "男" : "女";
            m.birthday = card.substring(6, 10) + "-" + card.substring(10, 12) + "-" + card.substring(12, 14);
        }
        s.members.put(m.id, m);
        return ok().put("return_msg", "注册成功");
    }

    private static JSONObject verify(Store s, Req r) throws Exception {
        String phone = r.text("mobile");
        if (s.byMobile(phone) == null) {
            return fail(UNKNOWN_PHONE, "该手机号未注册!");
        }
        JSONObject bad = checkCode(s, phone, r.text("v_code"));
        if (bad != null) {
            return bad;
        }
        s.verified.put(phone, Store.clock() + Store.VERIFIED_TTL);
        return ok().put("return_msg", "验证成功");
    }

    /** New password for a phone that passed SMSVerification in the last 10 minutes. */
    private static JSONObject resetPwd(Store s, Req r) throws Exception {
        String phone = r.text("mobile");
        Store.Member m = s.byMobile(phone);
        if (m == null) {
            return fail(UNKNOWN_PHONE, "该手机号未注册!");
        }
        Long until = s.verified.get(phone);
        if (until == null || until < Store.clock()) {
            return fail(NOT_VERIFIED, "请先完成短信验证!");
        }
        String pwd = r.text("pwd");
        if (pwd.isEmpty() || !pwd.equals(r.text("repeat_pwd"))) {
            return fail(PWD_MISMATCH, "两次密码输入不一致!");
        }
        m.pwd = pwd.toLowerCase();
        s.verified.remove(phone);
        return ok().put("return_msg", "修改成功");
    }

    // ------------------------------------------------------------------ profile

    /** Stores each field as sent (trimmed); sex "1" 男, "0" 女, anything else unset. */
    private static JSONObject updateInfo(Store s, Req r, Store.Member m) throws Exception {
        if (r.has("nick_name")) {
            m.nickName = r.text("nick_name");
        }
        if (r.has("Remarks")) {
            m.sign = r.text("Remarks");
        }
        if (r.has("sex")) {
            m.sex = "1".equals(r.text("sex")) ? "男" : "0".equals(r.text("sex")) ? "女" : "";
        }
        if (r.has("IsMarry")) {
            m.qgzt = r.text("IsMarry");
        }
        if (r.has("Height")) {
            m.height = r.text("Height");
        }
        if (r.has("Weight")) {
            m.weight = r.text("Weight");
        }
        if (r.has("birthday")) {
            String b = r.text("birthday");
            if (!b.isEmpty() && Store.parseTime(b) == 0) {
                return fail(ApiServer.BAD_PARAM, "生日格式不正确!");
            }
            m.birthday = b;
        }
        if (r.has("area")) {
            m.area = r.text("area");
        }
        if (r.has("Invisible")) {
            m.invisible = "1".equals(r.text("Invisible")) ? 1 : 0;
        }
        return ok(s.userJson(m)).put("return_msg", "修改成功");
    }

    private static JSONObject headImage(Store s, Req r, Store.Member m) throws Exception {
        Req.Upload up = r.files.get("file");
        if (up == null && !r.files.isEmpty()) {
            up = r.files.values().iterator().next();
        }
        if (up == null || up.data.length == 0) {
            return fail(ApiServer.BAD_PARAM, "请选择头像图片!");
        }
        String url = s.saveFile(up);
        m.headImg = url;
        return ok(url).put("return_msg", "上传成功");
    }

    // ------------------------------------------------------------------ personal photos

    private static JSONArray photoList(Store s, Store.Member m) throws Exception {
        JSONArray a = new JSONArray();
        for (String[] p : m.photos) {
            a.put(new JSONObject().put("id", p[0]).put("text", s.abs(p[1])));
        }
        return a;
    }

    private static JSONObject photos(Store s, Req r, Store.Member m) throws Exception {
        return ok(list(photoList(s, m)));
    }

    private static JSONObject uploadPhotos(Store s, Req r, Store.Member m) throws Exception {
        if (r.files.isEmpty()) {
            return fail(ApiServer.BAD_PARAM, "请选择要上传的照片!");
        }
        if (m.photos.size() + r.files.size() > MAX_PHOTOS) {
            return fail(PHOTO_LIMIT, "最多只能上传" + MAX_PHOTOS + "张照片!");
        }
        for (Req.Upload up : r.files.values()) {
            m.photos.add(new String[]{String.valueOf(s.nextId++), s.saveFile(up)});
        }
        return photos(s, r, m).put("return_msg", "上传成功");
    }

    private static JSONObject deletePhotos(Store s, Req r, Store.Member m) throws Exception {
        Set<String> ids = new HashSet<>(Arrays.asList(r.text("id").split(",")));
        int removed = 0;
        for (Iterator<String[]> it = m.photos.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next()[0])) {
                it.remove();
                removed++;
            }
        }
        if (removed == 0) {
            return fail(ApiServer.NOT_FOUND, "未找到要删除的照片!");
        }
        return ok().put("return_msg", "删除成功");
    }

    // ------------------------------------------------------------------ system messages

    private static List<Store.SysMsg> visible(Store s, Store.Member m) {
        List<Store.SysMsg> out = new ArrayList<>();
        for (Store.SysMsg msg : s.sysMsgs) {
            if (msg.to == 0 || msg.to == m.id) {
                out.add(0, msg); // newest first: seeded and added in time order
            }
        }
        return out;
    }

    private static JSONObject messages(Store s, Req r, Store.Member m) throws Exception {
        JSONArray a = new JSONArray();
        for (Store.SysMsg msg : Store.page(visible(s, m), r.getInt("pageindex", 1), r.getInt("pagesize", 10))) {
            a.put(new JSONObject().put("id", String.valueOf(msg.id))
                    .put("create_time", Store.fmt(msg.time, "yyyy-MM-dd HH:mm"))
                    .put("title", msg.title).put("content", msg.content)
                    .put("is_read", msg.readBy.contains(m.id)));
        }
        return ok(a);
    }

    private static JSONObject messagesRead(Store s, Req r, Store.Member m) throws Exception {
        for (Store.SysMsg msg : visible(s, m)) {
            msg.readBy.add(m.id);
        }
        return ok();
    }

    private static JSONObject unreadMessages(Store s, Req r, Store.Member m) throws Exception {
        int n = 0;
        for (Store.SysMsg msg : visible(s, m)) {
            if (!msg.readBy.contains(m.id)) {
                n++;
            }
        }
        return ok(new JSONObject().put("count", n));
    }

    // ------------------------------------------------------------------ version

    private static JSONObject version(Store s, Req r) throws Exception {
        // The published version: the seed's, or -Dkmtl.stub.version to offer an update.
        int latest = Integer.getInteger("kmtl.stub.version", s.version.optInt("version", 1));
        JSONObject v = new JSONObject();
        v.put("version", latest);
        boolean seeded = latest == s.version.optInt("version", 1);
        v.put("name", seeded ? s.version.optString("name") : latest + ".0");
        v.put("desc", seeded ? s.version.optString("desc") : "新版本 " + latest + ".0 已发布");
        v.put("url", s.abs("download/" + s.version.optString("file", "app.apk")));
        v.put("update", r.getInt("version", Integer.MAX_VALUE) < latest);
        return ok(v);
    }
}
