/*
 * Backend stand-in (test code): everything on the port that is not an api2/ endpoint: news, work,
 * topic and vote pages; the knowledge game; the help manual; the weather page; the union website;
 * the activities portal (list JSON, detail, favourite, sign-up, calendar); seed images (small PNGs
 * drawn by code), uploaded files and the update package. Written for this project.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Answers every non-API path on the port by matching the path in handle. It builds HTML pages
 * through page and esc, writes votes, favourites and sign-ups straight into the Store, and
 * dispatches the activities portal on its s parameter. Pages that depend on the user resolve the
 * viewer from the mobile and mobilePwd query parameters, and links carry those back through cred.
 * Images under /img/ are not stored files: png draws a striped PNG whose size comes from the name
 * prefix and whose colour comes from the name's hash, and pngCache keeps the bytes for each name.
 */
final class Pages {

    static final String PORTAL = "/kunt/index.php";
    static final int PORTAL_EMPTY = 3000;

    private final Store s;
    private final Map<String, byte[]> pngCache = new HashMap<>();

    Pages(Store s) {
        this.s = s;
    }

    ApiServer.Resp handle(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/img/")) {
            return png(p.substring(5));
        }
        if (p.startsWith("/files/") && s.files.containsKey(p.substring(7))) {
            String name = p.substring(7);
            return new ApiServer.Resp(200, s.fileTypes.get(name), s.files.get(name));
        }
        if (p.startsWith("/download/")) {
            byte[] apk = ("update package " + s.version.optString("name")).getBytes(Req.UTF8);
            return new ApiServer.Resp(200, "application/vnd.android.package-archive", apk);
        }
        if (p.matches("/news/\\d+\\.html") || p.matches("/works/\\d+\\.html")) {
            int id = Integer.parseInt(p.replaceAll("\\D", ""));
            Store.Item it = p.startsWith("/news/") ? s.news.get(id) : s.works.get(id);
            return it == null ? notFound() : itemPage(it, r);
        }
        if (p.matches("/topic/\\d+\\.html")) {
            Store.Topic t = s.topics.get(Integer.parseInt(p.replaceAll("\\D", "")));
            return t == null ? notFound() : topicPage(t);
        }
        if (p.matches("/vote/\\d+(\\.html|/cast)")) {
            Store.Vote v = s.votes.get(Integer.parseInt(p.substring(6).replaceAll("\\D.*", "")));
            return v == null ? notFound() : votePage(v, r, p.endsWith("/cast"));
        }
        if (p.equalsIgnoreCase("/KnowLedgeGame.aspx")) {
            return game(r);
        }
        if (p.startsWith("/OperationManual")) {
            return manual();
        }
        if (p.startsWith("/jsyb")) {
            return weather();
        }
        if (p.equals(PORTAL)) {
            return portal(r);
        }
        if (p.equals("/") || p.equals("/index.html")) {
            return website();
        }
        return notFound();
    }

    // ------------------------------------------------------------------ html helpers

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static ApiServer.Resp page(String title, String body) {
        return ApiServer.Resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:12px;line-height:1.6}img{max-width:100%}"
                + ".meta{color:#999;font-size:13px}a.btn{display:inline-block;padding:6px 14px;margin:4px;"
                + "background:#28a0d6;color:#fff;text-decoration:none;border-radius:4px}</style></head><body>"
                + body + "</body></html>");
    }

    private static ApiServer.Resp notFound() {
        ApiServer.Resp r = page("页面不存在", "<h3>页面不存在</h3>");
        return new ApiServer.Resp(404, r.type, r.body);
    }

    private static String paragraphs(String text) {
        StringBuilder b = new StringBuilder();
        for (String line : text.split("\n")) {
            b.append("<p>").append(esc(line)).append("</p>");
        }
        return b.toString();
    }

    private String images(List<String> urls) {
        StringBuilder b = new StringBuilder();
        for (String u : urls) {
            b.append("<p><img src=\"").append(esc(s.abs(u))).append("\"></p>");
        }
        return b.toString();
    }

    /** The member named by the mobile and mobilePwd the app appends to every page it opens. */
    private Store.Member viewer(Req r) {
        return s.byCredentials(r.get("mobile"), r.get("mobilePwd"));
    }

    private static String who(Store.Member m) {
        return m == null ? "<p class=\"meta\">未登录</p>" : "<p class=\"meta\">当前用户：" + esc(m.name) + "</p>";
    }

    private static String cred(Req r) {
        return "mobile=" + esc(r.get("mobile", "")) + "&amp;mobilePwd=" + esc(r.get("mobilePwd", ""));
    }

    // ------------------------------------------------------------------ content pages

    private ApiServer.Resp itemPage(Store.Item it, Req r) {
        String col = s.columns.containsKey(it.column) ? s.columns.get(it.column) : it.theme;
        return page(it.title, "<h2>" + esc(it.title) + "</h2><p class=\"meta\">" + esc(col) + " " + esc(it.source)
                + " " + esc(it.date) + " 浏览 " + it.views + " 点赞 " + (it.upvote + it.likes.size()) + "</p>"
                + paragraphs(it.content.isEmpty() ? it.title : it.content) + images(it.covers) + who(viewer(r)));
    }

    private ApiServer.Resp topicPage(Store.Topic t) {
        Store.Member a = s.members.get(t.author);
        return page(t.title, "<h2>" + esc(t.title) + "</h2><p class=\"meta\">" + esc(a == null ? "" : Store.displayName(a))
                + " " + Store.fmt(t.time, "yyyy-MM-dd HH:mm") + "</p>" + paragraphs(t.content) + images(t.images));
    }

    /** Shows the options and counts; a logged-in viewer of an ongoing vote may vote once. */
    private ApiServer.Resp votePage(Store.Vote v, Req r, boolean cast) {
        Store.Member m = viewer(r);
        StringBuilder b = new StringBuilder("<h2>" + esc(v.title) + "</h2><p class=\"meta\">" + esc(v.date) + " · "
                + (v.base + v.ballots.size()) + "人参与 · " + (v.status == 1 ? "进行中" : "已结束") + "</p>"
                + paragraphs(v.desc) + "<p><img src=\"" + esc(s.abs(v.cover)) + "\"></p>");
        int opt = r.getInt("opt", -1);
        if (cast) {
            if (m == null) {
                b.append("<p><b>请先登录后再投票</b></p>");
            } else if (v.status != 1) {
                b.append("<p><b>投票已结束</b></p>");
            } else if (v.ballots.containsKey(m.id)) {
                b.append("<p><b>您已投过票</b></p>");
            } else if (opt < 0 || opt >= v.options.size()) {
                b.append("<p><b>请选择投票选项</b></p>");
            } else {
                v.ballots.put(m.id, opt);
                b.append("<p><b>投票成功</b></p>");
            }
        }
        int[] counts = new int[v.options.size()];
        for (int o : v.ballots.values()) {
            counts[o]++;
        }
        boolean canVote = m != null && v.status == 1 && !v.ballots.containsKey(m.id);
        b.append("<ol>");
        for (int i = 0; i < v.options.size(); i++) {
            b.append("<li>").append(esc(v.options.get(i))).append(" — ").append(counts[i]).append("票");
            if (canVote) {
                b.append(" <a class=\"btn\" href=\"/vote/").append(v.id).append("/cast?opt=").append(i)
                        .append("&amp;").append(cred(r)).append("\">投票</a>");
            }
            b.append("</li>");
        }
        return page(v.title, b.append("</ol>").append(who(m)).toString());
    }

    /** Quiz page: uid and sign (the password hash) must match; n = question, a = the chosen answer. */
    private ApiServer.Resp game(Req r) throws Exception {
        Store.Member m = s.member(r.get("uid"));
        if (m == null || !m.pwd.equalsIgnoreCase(r.text("sign"))) {
            return page("知识闯关", "<h3>身份验证失败，请重新登录后再试</h3>");
        }
        int n = Math.max(0, r.getInt("n", 0));
        int score = Math.max(0, r.getInt("score", 0));
        String base = "/KnowLedgeGame.aspx?uid=" + m.id + "&amp;sign=" + esc(m.pwd) + "&amp;t=" + esc(r.get("t", ""));
        StringBuilder b = new StringBuilder("<h2>知识闯关</h2><p class=\"meta\">" + esc(m.name) + " · 得分 ");
        int answer = r.getInt("a", -1);
        if (answer >= 0 && n < s.quiz.length()) {
            boolean right = s.quiz.getJSONObject(n).getInt("answer") == answer;
            score += right ? 10 : 0;
            b.append(score).append("</p><p><b>").append(right ? "回答正确！" : "回答错误，正确答案是："
                    + esc(s.quiz.getJSONObject(n).getJSONArray("options").getString(s.quiz.getJSONObject(n).getInt("answer"))))
                    .append("</b></p><a class=\"btn\" href=\"").append(base).append("&amp;n=").append(n + 1)
                    .append("&amp;score=").append(score).append("\">下一题</a>");
            return page("知识闯关", b.toString());
        }
        b.append(score).append("</p>");
        if (n >= s.quiz.length()) {
            return page("知识闯关", b.append("<h3>闯关结束，共得 ").append(score).append(" 分</h3><a class=\"btn\" href=\"")
                    .append(base).append("\">再来一次</a>").toString());
        }
        JSONObject q = s.quiz.getJSONObject(n);
        b.append("<h3>第").append(n + 1).append("题：").append(esc(q.getString("q"))).append("</h3>");
        JSONArray opts = q.getJSONArray("options");
        for (int i = 0; i < opts.length(); i++) {
            b.append("<p><a class=\"btn\" href=\"").append(base).append("&amp;n=").append(n).append("&amp;score=")
                    .append(score).append("&amp;a=").append(i).append("\">").append(esc(opts.getString(i))).append("</a></p>");
        }
        return page("知识闯关", b.toString());
    }

    private ApiServer.Resp manual() {
        return page("操作手册", "<h2>操作手册</h2>"
                + "<h3>注册与登录</h3><p>点击“注册”，输入身份证号和姓名完成会员校验，再用手机号和短信验证码设置密码。</p>"
                + "<h3>忘记密码</h3><p>在登录页点击“忘记密码”，通过短信验证码验证手机号后设置新密码。</p>"
                + "<h3>个人信息</h3><p>在“我的”中可修改头像、昵称、签名等资料，并可上传最多3张个人照片。</p>"
                + "<h3>群体互动</h3><p>加入感兴趣的小组，发表话题、评论和点赞。</p>"
                + "<h3>补助查询</h3><p>选择查询类别和日期范围，即可查看本人的助学、助困、助医补助记录。</p>");
    }

    private ApiServer.Resp weather() throws Exception {
        StringBuilder b = new StringBuilder("<h2>天气预报</h2><table border=\"1\" cellpadding=\"6\">"
                + "<tr><th>日期</th><th>天气</th><th>气温</th><th>风力</th></tr>");
        long day = 24 * 3600 * 1000L;
        for (int i = 0; i < s.weather.length(); i++) {
            JSONObject w = s.weather.getJSONObject(i);
            b.append("<tr><td>").append(Store.fmt(Store.startOfDay(Store.clock()) + i * day, "M月d日"))
                    .append("</td><td>").append(esc(w.optString("weather"))).append("</td><td>")
                    .append(esc(w.optString("temp"))).append("</td><td>").append(esc(w.optString("wind"))).append("</td></tr>");
        }
        return page("天气预报", b.append("</table>").toString());
    }

    private ApiServer.Resp website() {
        return page("工会网站", "<h2>工会网站</h2><p>欢迎访问。</p><ul>"
                + "<li><a href=\"/OperationManual/index.html\">操作手册</a></li>"
                + "<li><a href=\"" + PORTAL + "?s=/addon/Train/Wap/calendar\">活动日历</a></li></ul>");
    }

    // ------------------------------------------------------------------ activities portal

    /** 1 报名未开始, 2 报名中, 3 活动未开始, 4 进行中, 5 已结束, from the dates and the clock. */
    static int mark(Store.Activity a, long now) {
        return now < a.signupStart ? 1 : now <= a.signupEnd ? 2 : now < a.start ? 3 : now <= a.end ? 4 : 5;
    }

    private String detailLink(Store.Activity a) {
        return s.abs("kunt/index.php?s=/addon/Train/Wap/detail&id=" + a.id);
    }

    private ApiServer.Resp portal(Req r) throws Exception {
        String action = r.get("s", "");
        if (action.endsWith("/Train/get_train_list")) {
            return ApiServer.Resp.json(trainList(r));
        }
        if (action.endsWith("/Wap/calendar")) {
            return calendar(r);
        }
        Store.Activity a = s.activities.get(r.getInt("id", -1));
        if (a == null) {
            return notFound();
        }
        Store.Member m = viewer(r);
        String note = "";
        if (action.endsWith("/Wap/collect") || action.endsWith("/Wap/signup")) {
            if (m == null) {
                note = "请先登录";
            } else if (action.endsWith("/Wap/collect")) {
                if (s.favs(m.mobile).remove(a.id)) {
                    note = "已取消收藏";
                } else {
                    s.favs(m.mobile).add(a.id);
                    note = "收藏成功";
                }
            } else if (mark(a, Store.clock()) != 2) {
                note = "当前不在报名时间内";
            } else if (s.signups(m.mobile).containsKey(a.id)) {
                note = "您已报名，请勿重复报名";
            } else {
                s.signups(m.mobile).put(a.id, 1);
                note = "报名成功，等待审核";
            }
        }
        return activityPage(a, m, r, note);
    }

    private ApiServer.Resp activityPage(Store.Activity a, Store.Member m, Req r, String note) {
        String[] marks = {"", "报名未开始", "活动报名中", "活动未开始", "活动进行中", "活动已结束"};
        String[] reviews = {"", "待审核", "已通过", "未通过"};
        StringBuilder b = new StringBuilder("<h2>" + esc(a.name) + "</h2><p class=\"meta\">" + esc(a.promulgator) + " · "
                + marks[mark(a, Store.clock())] + "</p><p>时间：" + Store.fmt(a.start, "yyyy-MM-dd HH:mm")
                + " 至 " + Store.fmt(a.end, "yyyy-MM-dd HH:mm") + "</p><p>地点：" + esc(a.address) + "</p><p>报名时间："
                + Store.fmt(a.signupStart, "yyyy-MM-dd") + " 至 " + Store.fmt(a.signupEnd, "yyyy-MM-dd") + "</p>"
                + "<p><img src=\"" + esc(s.abs(a.img)) + "\"></p>" + paragraphs(a.content));
        if (!note.isEmpty()) {
            b.append("<p><b>").append(esc(note)).append("</b></p>");
        }
        if (m != null) {
            String q = PORTAL + "?s=/addon/Train/Wap/";
            String tail = "&amp;id=" + a.id + "&amp;" + cred(r);
            b.append("<a class=\"btn\" href=\"").append(q).append("collect").append(tail).append("\">")
                    .append(s.favs(m.mobile).contains(a.id) ? "取消收藏" : "收藏").append("</a>");
            Integer review = s.signups(m.mobile).get(a.id);
            if (review != null) {
                b.append("<p>报名状态：").append(reviews[review]).append("</p>");
            } else if (mark(a, Store.clock()) == 2) {
                b.append("<a class=\"btn\" href=\"").append(q).append("signup").append(tail).append("\">我要报名</a>");
            }
        }
        return page(a.name, b.append(who(m)).toString());
    }

    /** All activities, or (myShouCang=1) favourites / (myTrain=1) sign-ups of mobile+mobilePwd. */
    private JSONObject trainList(Req r) throws Exception {
        Store.Member m = viewer(r);
        boolean favs = "1".equals(r.get("myShouCang"));
        boolean mine = "1".equals(r.get("myTrain"));
        if ((favs || mine) && m == null) {
            return ApiServer.fail(ApiServer.NOT_LOGGED_IN, "用户验证失败，请重新登录");
        }
        List<Store.Activity> hits = new ArrayList<>();
        for (Store.Activity a : s.activities.values()) {
            if ((!favs || s.favs(m.mobile).contains(a.id)) && (!mine || s.signups(m.mobile).containsKey(a.id))) {
                hits.add(a);
            }
        }
        if (hits.isEmpty()) {
            return ApiServer.fail(PORTAL_EMPTY, "暂无数据");
        }
        Collections.sort(hits, (x, y) -> Long.compare(y.start, x.start));
        long now = Store.clock();
        JSONArray data = new JSONArray();
        for (Store.Activity a : Store.page(hits, r.getInt("page", 1), r.getInt("page_size", 10))) {
            Integer review = m == null ? null : s.signups(m.mobile).get(a.id);
            data.put(new JSONObject().put("promulgator_uid", a.promulgator).put("train_name", a.name)
                    .put("train_start_time", Store.fmt(a.start, "yyyy-MM-dd HH:mm")).put("train_address", a.address)
                    .put("train_link", detailLink(a)).put("train_img", s.abs(a.img)).put("mark", mark(a, now))
                    .put("review", review == null ? 0 : review));
        }
        return ApiServer.ok().put("data", data);
    }

    /** Activities of a month (month=yyyy-MM, default this month) by start date. */
    private ApiServer.Resp calendar(Req r) {
        String month = r.get("month", Store.fmt(Store.clock(), "yyyy-MM"));
        List<Store.Activity> list = new ArrayList<>(s.activities.values());
        Collections.sort(list, (x, y) -> Long.compare(x.start, y.start));
        StringBuilder b = new StringBuilder("<h2>活动日历 " + esc(month) + "</h2><ul>");
        int n = 0;
        for (Store.Activity a : list) {
            if (Store.fmt(a.start, "yyyy-MM").equals(month) || Store.fmt(a.end, "yyyy-MM").equals(month)) {
                b.append("<li>").append(Store.fmt(a.start, "M月d日")).append(" <a href=\"").append(esc(detailLink(a)))
                        .append("\">").append(esc(a.name)).append("</a> ").append(esc(a.address)).append("</li>");
                n++;
            }
        }
        if (n == 0) {
            b.append("<li>本月暂无活动</li>");
        }
        return page("活动日历", b.append("</ul>").toString());
    }

    // ------------------------------------------------------------------ images

    /** A small PNG for a seed image path: avatars and icons square, others 16:9; colour from the name. */
    private ApiServer.Resp png(String name) throws IOException {
        byte[] data = pngCache.get(name);
        if (data == null) {
            boolean square = name.startsWith("avatar") || name.startsWith("head") || name.startsWith("icon");
            int hash = name.hashCode();
            data = png(square ? 96 : 320, square ? 96 : 180, 0x404040 | (hash & 0xBFBFBF));
            pngCache.put(name, data);
        }
        return new ApiServer.Resp(200, "image/png", data);
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[h * (1 + w * 3)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                boolean stripe = ((x + y) / 12) % 2 == 0;
                int c = stripe ? rgb : (rgb & 0xFEFEFE) >> 1;
                raw[i++] = (byte) (c >> 16);
                raw[i++] = (byte) (c >> 8);
                raw[i++] = (byte) c;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(Req.UTF8);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
