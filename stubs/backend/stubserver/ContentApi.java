/*
 * Backend stand-in (test code): content endpoints of the app's API: column news lists, item
 * details with likes and collections, hot search tags and search, the union matrix, the home feed,
 * collections, posted works, suggestions, hotline questions, subsidies and votes.
 * Written for this project from the app's callers and RULES.md.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.list;
import static stubserver.ApiServer.ok;

final class ContentApi {

    /**
     * target_type values of PostInteractiveInfo, kept in this one place: the news screen's like
     * and collect buttons send their android:tag (values chosen by the layout), the topic like
     * sends "0101".
     */
    static final Set<String> LIKE_TYPES = new HashSet<>(Arrays.asList("0101", "0102"));
    static final Set<String> COLLECT_TYPES = new HashSet<>(Arrays.asList("0103"));

    static final int LIKED = 2009;
    static final int UNLIKED = 2010;
    static final int COLLECTED = 2011;
    static final int UNCOLLECTED = 2012;
    static final int NOT_OWN = 4003;
    static final String[] WORK_TYPES = {"", "文学", "书画", "摄影", "才艺"};

    private ContentApi() {
    }

    static void register(Map<String, ApiServer.Api> routes, final Store s) {
        routes.put("consultinginfoapi/getconsultinginfolist", r -> columnList(s, r));
        routes.put("consultinginfoapi/getinformation", r -> information(s, r));
        routes.put("consultinginfoapi/postinteractiveinfo", ApiServer.forMember(s, (r, me) -> interact(s, r, me)));
        routes.put("homeapi/gethomeseachtaglist", r -> hotTags(s));
        routes.put("homeapi/gethomesearchresult", r -> search(s, r));
        routes.put("homeapi/newindex", r -> home(s));
        routes.put("commonapi/queryunionlist", r -> unions(s, r));
        routes.put("commonapi/querycollectlist", ApiServer.forMember(s, (r, me) -> collections(s, r, me)));
        routes.put("consultinginfoapi/getmyshow", ApiServer.forMember(s, (r, me) -> myWorks(s, r, me)));
        routes.put("consultinginfoapi/addmyshow", ApiServer.forMember(s, (r, me) -> addWork(s, r, me)));
        routes.put("consultinginfoapi/addprovidestrategy", ApiServer.forMember(s, (r, me) -> suggestion(s, r, me)));
        routes.put("messageboardapi/onlinemessage", ApiServer.forMember(s, (r, me) -> ask(s, r, me)));
        routes.put("messageboardapi/querymyquestionlist", ApiServer.forMember(s, (r, me) -> myQuestions(s, r, me)));
        routes.put("messageboardapi/querysubsidy", ApiServer.forMember(s, (r, me) -> subsidies(s, r, me)));
        routes.put("accountapi/queryvoteinfo", r -> votes(s, r));
    }

    /** News items, newest first (by date, then id). */
    private static List<Store.Item> sorted(Iterable<Store.Item> items) {
        List<Store.Item> list = new ArrayList<>();
        for (Store.Item it : items) {
            list.add(it);
        }
        Collections.sort(list, (a, b) -> {
            int c = b.date.compareTo(a.date);
            return c != 0 ? c : Integer.compare(b.id, a.id);
        });
        return list;
    }

    private static JSONArray items(Store s, List<Store.Item> list) throws Exception {
        JSONArray a = new JSONArray();
        for (Store.Item it : list) {
            a.put(s.itemJson(it));
        }
        return a;
    }

    // ------------------------------------------------------------------ news

    /** column_id "" lists every column. */
    private static JSONObject columnList(Store s, Req r) throws Exception {
        String column = r.text("column_id");
        List<Store.Item> hits = new ArrayList<>();
        for (Store.Item it : sorted(s.news.values())) {
            if (column.isEmpty() || column.equals(it.column)) {
                hits.add(it);
            }
        }
        return ok().put("list", items(s, Store.page(hits, r.getInt("page", 1), r.getInt("page_size", 10))));
    }

    private static JSONObject information(Store s, Req r) throws Exception {
        Store.Item it = s.news.get(r.getInt("ID", -1));
        if (it == null) {
            return fail(ApiServer.NOT_FOUND, "该资讯不存在或已删除!");
        }
        Store.Member me = s.member(r.get("uid"));
        it.views++;
        return ok(new JSONObject().put("IsLike", it.isLike).put("id", it.id).put("IsShare", it.isShare)
                .put("IsSignUp", it.isSignUp).put("IsTopic", false)
                .put("user_is_collect", me != null && it.collects.containsKey(me.id))
                .put("user_is_like", me != null && it.likes.contains(me.id)));
    }

    /** A toggle per user, item and kind: like 2009/2010, collect 2011/2012; topics take likes only. */
    private static JSONObject interact(Store s, Req r, Store.Member me) throws Exception {
        String type = r.text("target_type");
        boolean like = LIKE_TYPES.contains(type);
        if (!like && !COLLECT_TYPES.contains(type)) {
            return fail(ApiServer.BAD_PARAM, "操作类型错误!");
        }
        int code = r.getInt("code", -1);
        Store.Topic topic = s.topics.get(code);
        if (topic != null && like) {
            if (topic.likes.remove(me.id)) {
                return ApiServer.code(UNLIKED, "取消点赞成功!");
            }
            topic.likes.add(me.id);
            return ApiServer.code(LIKED, "点赞成功!");
        }
        Store.Item it = s.news.get(code);
        if (it == null) {
            return fail(ApiServer.NOT_FOUND, "该资讯不存在或已删除!");
        }
        if (like) {
            if (it.likes.remove(me.id)) {
                return ApiServer.code(UNLIKED, "取消点赞成功!");
            }
            it.likes.add(me.id);
            return ApiServer.code(LIKED, "点赞成功!");
        }
        if (it.collects.remove(me.id) != null) {
            return ApiServer.code(UNCOLLECTED, "取消收藏成功!");
        }
        it.collects.put(me.id, Store.clock());
        return ApiServer.code(COLLECTED, "收藏成功!");
    }

    /** The ten most searched tags. */
    private static JSONObject hotTags(Store s) throws Exception {
        List<Map.Entry<String, Integer>> all = new ArrayList<>(s.tags.entrySet());
        Collections.sort(all, (a, b) -> Integer.compare(b.getValue(), a.getValue()));
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Integer> e : all.subList(0, Math.min(10, all.size()))) {
            a.put(new JSONObject().put("title", e.getKey()));
        }
        return ok(new JSONObject().put("tag_list", a));
    }

    private static JSONObject search(Store s, Req r) throws Exception {
        String q = r.text("search");
        if (q.isEmpty()) {
            return fail(ApiServer.BAD_PARAM, "请输入搜索内容!");
        }
        List<Store.Item> hits = new ArrayList<>();
        for (Store.Item it : sorted(s.news.values())) {
            if (it.title.contains(q) || it.theme.contains(q) || it.source.contains(q) || it.content.contains(q)) {
                hits.add(it);
            }
        }
        if (!hits.isEmpty() && r.getInt("page", 1) == 1) {
            s.tags.put(q, (s.tags.containsKey(q) ? s.tags.get(q) : 0) + 1);
        }
        return ok(new JSONObject().put("search_list", items(s, Store.page(hits, r.getInt("page", 1), 10))));
    }

    /** Home feed: banners (BannerInfo keys) and the latest items with a picture (getHomeColumnInfos keys). */
    private static JSONObject home(Store s) throws Exception {
        JSONArray banners = new JSONArray();
        for (JSONObject b : s.banners) {
            Store.Item it = s.news.get(b.optInt("news"));
            if (it != null) {
                banners.put(new JSONObject().put("id", String.valueOf(it.id)).put("title", it.title)
                        .put("cover", it.covers.isEmpty() ? "" : s.abs(it.covers.get(0)))
                        .put("detail_url", s.detailUrl(it)).put("type", "1").put("desc", b.optString("desc")));
            }
        }
        JSONArray rows = new JSONArray();
        for (Store.Item it : sorted(s.news.values())) {
            if (rows.length() == 10) {
                break;
            }
            if (!it.covers.isEmpty()) {
                int type;
                try {
                    type = Integer.parseInt(it.column);
                } catch (NumberFormatException e) {
                    type = 0;
                }
                rows.put(new JSONObject().put("id", it.id).put("title", it.title).put("detail_url", s.detailUrl(it))
                        .put("published_time", it.date).put("click_count", it.views)
                        .put("img_url", s.abs(it.covers.get(0))).put("type", type));
            }
        }
        return ok(new JSONObject().put("banner", banners).put("list", rows));
    }

    /** Children of a matrix node: pid "0" (or empty) gives the union kinds, a kind's code its unions. */
    private static JSONObject unions(Store s, Req r) throws Exception {
        String pid = r.text("pid");
        pid = pid.isEmpty() ? "0" : pid;
        JSONArray a = new JSONArray();
        for (Store.Union u : s.unions) {
            if (u.pid.equals(pid)) {
                a.put(new JSONObject().put("name", u.name).put("img", s.abs(u.img)).put("codeList", new JSONArray(u.codes)));
            }
        }
        return ok(list(a));
    }

    /** Rows with tmpl_no 0 or 1 only: the collect parser keeps one cover and no cover list. */
    private static JSONObject collections(Store s, Req r, final Store.Member me) throws Exception {
        List<Store.Item> mine = new ArrayList<>();
        for (Store.Item it : s.news.values()) {
            if (it.collects.containsKey(me.id)) {
                mine.add(it);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(b.collects.get(me.id), a.collects.get(me.id)));
        JSONArray a = new JSONArray();
        for (Store.Item it : Store.page(mine, r.getInt("page", 1), r.getInt("page_size", 10))) {
            a.put(new JSONObject().put("id", String.valueOf(it.id)).put("title", it.title)
                    .put("image_url", it.covers.isEmpty() ? "" : s.abs(it.covers.get(0)))
                    .put("published_date", it.date).put("html_url", s.detailUrl(it)).put("tmpl_no", Store.tmplFor(Math.min(1, it.covers.size()))));
        }
        return ok(list(a));
    }

    // ------------------------------------------------------------------ works

    private static JSONObject myWorks(Store s, Req r, Store.Member me) throws Exception {
        int type = r.getInt("Type", -1);
        List<Store.Item> mine = new ArrayList<>();
        for (Store.Item it : sorted(s.works.values())) {
            if (it.owner == me.id && it.showType == type) {
                mine.add(it);
            }
        }
        return ok().put("list", items(s, Store.page(mine, r.getInt("Page", 1), r.getInt("PageSize", 10))));
    }

    /** Title = the text of the work, Type 1..4, pictures file0..file8. */
    private static JSONObject addWork(Store s, Req r, Store.Member me) throws Exception {
        String text = r.text("Title");
        int type = r.getInt("Type", -1);
        if (text.isEmpty()) {
            return fail(ApiServer.BAD_PARAM, "内容不能为空!");
        }
        if (type < 1 || type >= WORK_TYPES.length) {
            return fail(ApiServer.BAD_PARAM, "请选择投稿类别!");
        }
        Store.Item it = new Store.Item();
        it.id = s.nextId++;
        it.owner = me.id;
        it.showType = type;
        it.title = text.length() > 40 ? text.substring(0, 40) + "..." : text;
        it.content = text;
        it.theme = WORK_TYPES[type];
        it.source = Store.displayName(me);
        it.date = Store.fmt(Store.clock(), "yyyy-MM-dd HH:mm");
        it.isLike = it.isSignUp = false;
        for (Req.Upload up : r.files.values()) {
            it.covers.add(s.saveFile(up));
        }
        it.tmpl = Store.tmplFor(it.covers.size());
        s.works.put(it.id, it);
        return ok(s.itemJson(it)).put("return_msg", "提交成功");
    }

    // ------------------------------------------------------------------ suggestions, questions, subsidies

    private static JSONObject suggestion(Store s, Req r, Store.Member me) throws Exception {
        if (r.text("Type").isEmpty()) {
            return fail(ApiServer.BAD_PARAM, "请选择建议类型!");
        }
        if (r.text("Content").isEmpty()) {
            return fail(ApiServer.BAD_PARAM, "详细描述不能为空!");
        }
        s.suggestions.add(new JSONObject().put("uid", me.id).put("Name", r.text("Name")).put("Type", r.text("Type"))
                .put("Content", r.text("Content")).put("time", Store.now()));
        return ok().put("return_msg", "提交成功");
    }

    private static JSONObject ask(Store s, Req r, Store.Member me) throws Exception {
        if (r.text("Title").isEmpty() || r.text("content").isEmpty()) {
            return fail(ApiServer.BAD_PARAM, "标题和内容不能为空!");
        }
        Store.Question q = new Store.Question();
        q.id = s.nextId++;
        q.uid = me.id;
        q.title = r.text("Title");
        q.question = r.text("content");
        q.time = Store.clock();
        s.questions.add(q);
        return ok().put("return_msg", "提交成功");
    }

    private static JSONObject myQuestions(Store s, Req r, Store.Member me) throws Exception {
        List<Store.Question> mine = new ArrayList<>();
        for (Store.Question q : s.questions) {
            if (q.uid == me.id) {
                mine.add(q);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(b.time, a.time));
        JSONArray a = new JSONArray();
        for (Store.Question q : Store.page(mine, r.getInt("pageindex", 1), r.getInt("pagesize", 10))) {
            a.put(new JSONObject().put("id", q.id).put("Title", q.title).put("content", q.question)
                    .put("create_time", Store.fmt(q.time, "yyyy-MM-dd HH:mm")).put("question", q.question)
                    .put("answer", q.answer).put("answer_time", q.answerTime).put("is_reply", !q.answer.isEmpty()));
        }
        return ok(list(a));
    }

    /** Type 1 助学 / 2 助困 / 3 助医 of the caller's own ID card, StartTime..EndTime inclusive. */
    private static JSONObject subsidies(Store s, Req r, Store.Member me) throws Exception {
        String type = r.text("Type");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return fail(ApiServer.BAD_PARAM, "请选择查询类型!");
        }
        if (!me.card.equalsIgnoreCase(r.text("Card"))) {
            return fail(NOT_OWN, "只能查询本人的补助记录!");
        }
        long from = Store.parseTime(r.text("StartTime"));
        long to = Store.parseTime(r.text("EndTime"));
        if (from == 0 || to == 0) {
            return fail(ApiServer.BAD_PARAM, "查询日期格式不正确!");
        }
        to += 24 * 3600 * 1000L - 1;
        List<Store.Subsidy> hits = new ArrayList<>();
        for (Store.Subsidy sub : s.subsidies) {
            if (sub.card.equalsIgnoreCase(me.card) && sub.type.equals(type) && sub.time >= from && sub.time <= to) {
                hits.add(sub);
            }
        }
        Collections.sort(hits, (a, b) -> Long.compare(b.time, a.time));
        JSONArray a = new JSONArray();
        for (Store.Subsidy sub : hits) {
            JSONObject row = new JSONObject();
            for (Iterator<String> k = sub.row.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!"Card".equals(key)) {
                    row.put(key, sub.row.getString(key));
                }
            }
            a.put(row);
        }
        return ok(list(a));
    }

    // ------------------------------------------------------------------ votes

    /** Type 1 ongoing (stauts 1), 2 ended (stauts 2); 10 per page. */
    private static JSONObject votes(Store s, Req r) throws Exception {
        int type = r.getInt("Type", 1);
        List<Store.Vote> hits = new ArrayList<>();
        for (Store.Vote v : s.votes.values()) {
            if (v.status == type) {
                hits.add(v);
            }
        }
        JSONArray a = new JSONArray();
        for (Store.Vote v : Store.page(hits, r.getInt("page", 1), 10)) {
            a.put(new JSONObject().put("id", String.valueOf(v.id)).put("title", v.title)
                    .put("coverImage", s.abs(v.cover)).put("number", v.base + v.ballots.size())
                    .put("stauts", v.status).put("date", v.date).put("detailUrl", s.abs("vote/" + v.id + ".html")));
        }
        return ok(list(a));
    }
}
