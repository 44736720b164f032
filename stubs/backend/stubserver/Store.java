/*
 * Backend stand-in (test code): the in-memory state of the app's backend, seeded from
 * stubs/backend/seed.json, plus the JSON shapes shared by several endpoints (members, news items).
 * Everything lives while the server runs; nothing is written back. Written for this project.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    /** Salt the app adds to a password before hashing it (md5(plain + SALT)). */
    static final String SALT = "JLKMTL";
    /** Life of an SMS code; -Dkmtl.stub.sms.ttl (milliseconds, read at each send) overrides it. */
    static final long SMS_TTL = 5 * 60 * 1000L;
    static final long VERIFIED_TTL = 10 * 60 * 1000L;
    static final String DEFAULT_HEAD = "img/avatar_default.png";

    static final class Member {
        int id;
        String mobile, pwd, name, card, nickName = "", sign = "", sex = "", qgzt = "", height = "0", weight = "0";
        String birthday = "", area = "", szGh = "", headImg = DEFAULT_HEAD, registerId = "";
        int invisible;
        boolean sm;
        final List<String[]> photos = new ArrayList<>();          // {id, url}
        final Set<Integer> blacklist = new LinkedHashSet<>();
        final Map<Integer, Long> groupSeen = new HashMap<>();      // group id -> last visit
    }

    static final class Roster {
        String card, name, szGh;
    }

    /** A news item, a posted work (owner != 0) or a union column item. */
    static final class Item {
        int id, tmpl, upvote, views, owner, showType;
        String column = "", theme = "", title = "", source = "", date = "", tag = "", content = "";
        boolean isLike = true, isShare = true, isSignUp = true;
        final List<String> covers = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
        final Map<Integer, Long> collects = new LinkedHashMap<>();
    }

    static final class Union {
        String code, pid, name, img;
        final List<String> codes = new ArrayList<>();
    }

    static final class Group {
        int id, owner;
        String name, img;
        final Set<Integer> members = new LinkedHashSet<>();
    }

    static final class Comment {
        int id, author;
        String content;
        long time;
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    static final class Topic {
        int id, group, author, views;
        String title, content;
        long time;
        final List<String> images = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class SysMsg {
        int id, to;               // to 0 = everybody
        String title, content;
        long time;
        final Set<Integer> readBy = new LinkedHashSet<>();
    }

    static final class Chat {
        int id, from, to, type;
        String content;
        long time;
        boolean read;
        final Set<Integer> hiddenFor = new LinkedHashSet<>();
    }

    static final class Vote {
        int id, status, base;
        String title, cover, date, desc;
        final List<String> options = new ArrayList<>();
        final Map<Integer, Integer> ballots = new LinkedHashMap<>(); // uid -> option index
    }

    static final class Subsidy {
        String card, type;
        long time;
        JSONObject row;
    }

    static final class Question {
        int id, uid;
        String title, question, answer = "", answerTime = "";
        long time;
    }

    static final class Activity {
        int id;
        String promulgator, name, address, img, content;
        long signupStart, signupEnd, start, end;
    }

    static final class Sms {
        String code;
        long expires;
    }

    String baseUrl = "";
    final long startedAt = clock();
    int nextId = 100000;

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final List<Roster> roster = new ArrayList<>();
    final Map<String, String> columns = new LinkedHashMap<>();
    final Map<Integer, Item> news = new LinkedHashMap<>();
    final Map<Integer, Item> works = new LinkedHashMap<>();
    final List<Union> unions = new ArrayList<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final List<SysMsg> sysMsgs = new ArrayList<>();
    final List<Chat> chats = new ArrayList<>();
    final Map<Integer, Vote> votes = new LinkedHashMap<>();
    final List<Subsidy> subsidies = new ArrayList<>();
    final List<Question> questions = new ArrayList<>();
    final List<JSONObject> suggestions = new ArrayList<>();
    final Map<String, Integer> tags = new LinkedHashMap<>();
    final List<JSONObject> banners = new ArrayList<>();
    final Map<Integer, Activity> activities = new LinkedHashMap<>();
    final Map<String, Set<Integer>> activityFavs = new HashMap<>();             // mobile -> ids
    final Map<String, Map<Integer, Integer>> activitySignups = new HashMap<>(); // mobile -> id -> review
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, Long> verified = new HashMap<>();                         // mobile -> valid until
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    JSONObject version = new JSONObject();
    JSONArray weather = new JSONArray();
    JSONArray quiz = new JSONArray();

    // ------------------------------------------------------------------ seed

    static Store load(String seedPath) throws IOException {
        Store s = new Store();
        InputStream in = new FileInputStream(new File(seedPath));
        try {
            s.seed(new JSONObject(new String(Req.readAll(in), Req.UTF8)));
        } catch (JSONException e) {
            throw new IOException("bad seed " + seedPath + ": " + e.getMessage(), e);
        } finally {
            in.close();
        }
        return s;
    }

    private void seed(JSONObject o) throws JSONException {
        JSONArray a = o.optJSONArray("members");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Member m = new Member();
            m.id = j.getInt("id");
            m.mobile = j.getString("mobile");
            m.pwd = md5(j.getString("password") + SALT);
            m.name = j.getString("name");
            m.card = j.getString("card");
            m.nickName = j.optString("nickName");
            m.sign = j.optString("sign");
            m.sex = j.optString("sex");
            m.qgzt = j.optString("qgzt");
            m.height = j.optString("height", "0");
            m.weight = j.optString("weight", "0");
            m.birthday = j.optString("birthday");
            m.area = j.optString("area");
            m.szGh = j.optString("szGh");
            m.headImg = j.optString("headImg", DEFAULT_HEAD);
            m.invisible = j.optInt("invisible");
            m.sm = j.optBoolean("sm", true);
            JSONArray ph = j.optJSONArray("photos");
            for (int k = 0; ph != null && k < ph.length(); k++) {
                m.photos.add(new String[]{String.valueOf(nextId++), ph.getString(k)});
            }
            JSONArray bl = j.optJSONArray("blacklist");
            for (int k = 0; bl != null && k < bl.length(); k++) {
                m.blacklist.add(bl.getInt(k));
            }
            members.put(m.id, m);
        }
        a = o.optJSONArray("roster");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Roster r = new Roster();
            r.card = j.getString("card");
            r.name = j.getString("name");
            r.szGh = j.optString("szGh");
            roster.add(r);
        }
        a = o.optJSONArray("columns");
        for (int i = 0; a != null && i < a.length(); i++) {
            columns.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i).getString("name"));
        }
        a = o.optJSONArray("news");
        for (int i = 0; a != null && i < a.length(); i++) {
            Item it = item(a.getJSONObject(i));
            JSONArray by = a.getJSONObject(i).optJSONArray("collects");
            for (int k = 0; by != null && k < by.length(); k++) {
                it.collects.put(by.getInt(k), (long) k);
            }
            news.put(it.id, it);
        }
        a = o.optJSONArray("works");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Item it = item(j);
            it.owner = j.getInt("owner");
            it.showType = j.getInt("type");
            it.isLike = it.isSignUp = false;
            works.put(it.id, it);
        }
        a = o.optJSONArray("unions");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Union u = new Union();
            u.code = j.getString("code");
            u.pid = j.getString("pid");
            u.name = j.getString("name");
            u.img = j.getString("img");
            JSONArray c = j.getJSONArray("codes");
            for (int k = 0; k < c.length(); k++) {
                u.codes.add(c.getString(k));
            }
            unions.add(u);
        }
        a = o.optJSONArray("groups");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Group g = new Group();
            g.id = j.getInt("id");
            g.name = j.getString("name");
            g.img = j.getString("img");
            g.owner = j.getInt("owner");
            JSONArray ms = j.getJSONArray("members");
            for (int k = 0; k < ms.length(); k++) {
                g.members.add(ms.getInt(k));
            }
            groups.put(g.id, g);
        }
        a = o.optJSONArray("topics");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Topic t = new Topic();
            t.id = j.getInt("id");
            t.group = j.getInt("group");
            t.author = j.getInt("author");
            t.title = j.getString("title");
            t.content = j.getString("content");
            t.time = parseTime(j.getString("time"));
            t.views = j.optInt("views");
            addAll(t.images, j.optJSONArray("images"));
            addInts(t.likes, j.optJSONArray("likes"));
            JSONArray cs = j.optJSONArray("comments");
            for (int k = 0; cs != null && k < cs.length(); k++) {
                JSONObject cj = cs.getJSONObject(k);
                Comment c = new Comment();
                c.id = nextId++;
                c.author = cj.getInt("author");
                c.content = cj.getString("content");
                c.time = parseTime(cj.getString("time"));
                addInts(c.likes, cj.optJSONArray("likes"));
                t.comments.add(c);
            }
            topics.put(t.id, t);
        }
        a = o.optJSONArray("messages");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            SysMsg m = new SysMsg();
            m.id = nextId++;
            m.to = j.optInt("to");
            m.title = j.getString("title");
            m.content = j.getString("content");
            m.time = parseTime(j.getString("time"));
            addInts(m.readBy, j.optJSONArray("readBy"));
            sysMsgs.add(m);
        }
        a = o.optJSONArray("chats");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Chat c = new Chat();
            c.id = nextId++;
            c.from = j.getInt("from");
            c.to = j.getInt("to");
            c.type = j.optInt("type", 1);
            c.content = j.getString("content");
            c.time = parseTime(j.getString("time"));
            c.read = j.optBoolean("read");
            chats.add(c);
        }
        a = o.optJSONArray("votes");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Vote v = new Vote();
            v.id = j.getInt("id");
            v.title = j.getString("title");
            v.cover = j.getString("cover");
            v.status = j.getInt("status");
            v.date = j.getString("date");
            v.desc = j.optString("desc");
            v.base = j.optInt("base");
            addAll(v.options, j.getJSONArray("options"));
            votes.put(v.id, v);
        }
        a = o.optJSONArray("subsidies");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Subsidy s = new Subsidy();
            s.card = j.getString("Card");
            s.type = j.getString("SubsidyType");
            if (j.has("days_ago")) {
                // Seeded relative to the server start, so the default range (this month) finds it.
                s.time = startOfDay(startedAt) - j.getInt("days_ago") * 24 * 3600 * 1000L;
                j.remove("days_ago");
                j.put("Time", fmt(s.time, "yyyy-MM-dd"));
            } else {
                s.time = parseTime(j.getString("Time"));
            }
            s.row = j;
            subsidies.add(s);
        }
        a = o.optJSONArray("questions");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Question q = new Question();
            q.id = j.getInt("id");
            q.uid = j.getInt("uid");
            q.title = j.getString("title");
            q.question = j.getString("question");
            q.time = parseTime(j.getString("time"));
            q.answer = j.optString("answer");
            q.answerTime = j.optString("answer_time");
            questions.add(q);
        }
        a = o.optJSONArray("tags");
        for (int i = 0; a != null && i < a.length(); i++) {
            tags.put(a.getJSONObject(i).getString("title"), a.getJSONObject(i).optInt("count"));
        }
        a = o.optJSONArray("banners");
        for (int i = 0; a != null && i < a.length(); i++) {
            banners.add(a.getJSONObject(i));
        }
        a = o.optJSONArray("activities");
        long day = 24 * 3600 * 1000L;
        long today = startOfDay(startedAt);
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Activity ac = new Activity();
            ac.id = j.getInt("id");
            ac.promulgator = j.getString("promulgator");
            ac.name = j.getString("name");
            ac.address = j.getString("address");
            ac.img = j.getString("img");
            ac.content = j.optString("content");
            // Dates are seeded as day offsets from the server start so the status stays current.
            ac.signupStart = today + j.getInt("signup_start_day") * day;
            ac.signupEnd = today + j.getInt("signup_end_day") * day + day - 1;
            ac.start = today + j.getInt("start_day") * day + 9 * 3600 * 1000L;
            ac.end = today + j.getInt("end_day") * day + 17 * 3600 * 1000L;
            activities.put(ac.id, ac);
        }
        a = o.optJSONArray("activity_favourites");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            favs(j.getString("mobile")).add(j.getInt("id"));
        }
        a = o.optJSONArray("activity_signups");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            signups(j.getString("mobile")).put(j.getInt("id"), j.getInt("review"));
        }
        version = o.optJSONObject("version") != null ? o.getJSONObject("version") : version;
        weather = o.optJSONArray("weather") != null ? o.getJSONArray("weather") : weather;
        quiz = o.optJSONArray("quiz") != null ? o.getJSONArray("quiz") : quiz;
    }

    private Item item(JSONObject j) throws JSONException {
        Item it = new Item();
        it.id = j.getInt("id");
        it.column = j.optString("column");
        it.tmpl = j.optInt("tmpl_no");
        it.theme = j.optString("theme");
        it.title = j.getString("title");
        it.source = j.optString("source");
        it.date = j.optString("date");
        it.tag = j.optString("tag", it.theme);
        it.content = j.optString("content");
        it.upvote = j.optInt("upvote");
        it.views = j.optInt("views");
        it.isLike = j.optBoolean("isLike", true);
        it.isShare = j.optBoolean("isShare", true);
        it.isSignUp = j.optBoolean("isSignUp", true);
        addAll(it.covers, j.optJSONArray("cover"));
        return it;
    }

    private static void addAll(List<String> to, JSONArray a) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) {
            to.add(a.getString(i));
        }
    }

    private static void addInts(Set<Integer> to, JSONArray a) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) {
            to.add(a.getInt(i));
        }
    }

    Set<Integer> favs(String mobile) {
        Set<Integer> s = activityFavs.get(mobile);
        if (s == null) {
            s = new LinkedHashSet<>();
            activityFavs.put(mobile, s);
        }
        return s;
    }

    Map<Integer, Integer> signups(String mobile) {
        Map<Integer, Integer> m = activitySignups.get(mobile);
        if (m == null) {
            m = new LinkedHashMap<>();
            activitySignups.put(mobile, m);
        }
        return m;
    }

    // ------------------------------------------------------------------ lookups

    /** The member a uid names, or null ("0", empty, not a number, unknown). */
    Member member(String uid) {
        try {
            return uid == null ? null : members.get(Integer.parseInt(uid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Member byMobile(String mobile) {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    Member byCard(String card) {
        for (Member m : members.values()) {
            if (m.card.equalsIgnoreCase(card)) {
                return m;
            }
        }
        return null;
    }

    /** A member whose mobile and password hash match (portal and page credentials). */
    Member byCredentials(String mobile, String pwdHash) {
        Member m = mobile == null ? null : byMobile(mobile.trim());
        return m != null && m.pwd.equalsIgnoreCase(pwdHash == null ? "" : pwdHash.trim()) ? m : null;
    }

    // ------------------------------------------------------------------ uploads and URLs

    /** Absolute URL of a seed path ("img/x.png") or an uploaded file; absolute URLs stay. */
    String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Keeps an upload and returns its absolute URL (served under /files/). */
    String saveFile(Req.Upload up) {
        String clean = up.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        if (clean.isEmpty()) {
            clean = "upload.png";
        }
        String name = (nextId++) + "_" + clean;
        files.put(name, up.data);
        fileTypes.put(name, up.contentType);
        return abs("files/" + name);
    }

    // ------------------------------------------------------------------ JSON shapes

    /** UserInfo keys fixed in RULES.md. */
    JSONObject userJson(Member m) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", String.valueOf(m.id));
        o.put("name", m.name);
        o.put("mobile", m.mobile);
        o.put("carte", m.card);
        o.put("headImgUrl", abs(m.headImg));
        o.put("nickName", m.nickName);
        o.put("sign", m.sign);
        o.put("sex", m.sex);
        o.put("qgzt", m.qgzt);
        o.put("height", m.height);
        o.put("weight", m.weight);
        o.put("birthday", m.birthday);
        o.put("area", m.area);
        o.put("invisible", m.invisible);
        o.put("age", age(m));
        o.put("szGh", m.szGh);
        o.put("sm", m.sm);
        return o;
    }

    JSONArray usersJson(Iterable<Member> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (Member m : list) {
            a.put(userJson(m));
        }
        return a;
    }

    /** Information.getInformation keys (news rows, works, topics). */
    JSONObject itemJson(Item it) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", String.valueOf(it.id));
        o.put("tmpl_no", it.tmpl);
        o.put("theme", it.theme);
        o.put("title", it.title);
        o.put("source", it.source);
        o.put("publication_date", it.date);
        o.put("upvote_num", it.upvote + it.likes.size());
        o.put("comm_num", it.views);
        o.put("detail_url", detailUrl(it));
        o.put("tag", it.tag);
        o.put("cover", coverArray(it.covers));
        return o;
    }

    JSONArray coverArray(List<String> covers) {
        JSONArray a = new JSONArray();
        for (String c : covers) {
            a.put(abs(c));
        }
        return a;
    }

    String detailUrl(Item it) {
        return abs((it.owner != 0 ? "works/" : "news/") + it.id + ".html");
    }

    JSONObject topicRowJson(Topic t) throws JSONException {
        JSONObject o = new JSONObject();
        Group g = groups.get(t.group);
        Member a = members.get(t.author);
        o.put("id", String.valueOf(t.id));
        o.put("tmpl_no", tmplFor(t.images.size()));
        o.put("theme", g == null ? "" : g.name);
        o.put("title", t.title);
        o.put("source", a == null ? "" : displayName(a));
        o.put("publication_date", fmt(t.time, "yyyy-MM-dd HH:mm"));
        o.put("upvote_num", t.likes.size());
        o.put("comm_num", t.views);
        o.put("detail_url", abs("topic/" + t.id + ".html"));
        o.put("tag", "");
        o.put("cover", coverArray(t.images));
        return o;
    }

    /** Row shape for a post with n pictures: 0 text only, 1 one image, 2 up to three images. */
    static int tmplFor(int n) {
        return n == 0 ? 0 : n == 1 ? 1 : 2;
    }

    static String displayName(Member m) {
        return m.nickName == null || m.nickName.isEmpty() ? m.name : m.nickName;
    }

    /** Age in years from the birthday, or from the ID card's birth date; 0 if unknown. */
    static int age(Member m) {
        String b = m.birthday;
        if ((b == null || b.length() < 10) && m.card != null && m.card.length() == 18) {
            b = m.card.substring(6, 10) + "-" + m.card.substring(10, 12) + "-" + m.card.substring(12, 14);
        }
        long t = parseTime(b);
        if (t <= 0) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(t);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(age, 0);
    }

    // ------------------------------------------------------------------ small helpers

    /**
     * Wall-clock time. Read through java.util.Date on purpose: under Robolectric the server's
     * classes are instrumented and their direct System.currentTimeMillis() calls would get the
     * paused fake clock, while the app's Calendar-based dates use the real one.
     */
    static long clock() {
        return new Date().getTime();
    }

    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String hex = new BigInteger(1, md.digest(s.getBytes(Req.UTF8))).toString(16);
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String fmt(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    static String now() {
        return fmt(clock(), "yyyy-MM-dd HH:mm:ss");
    }

    /** Parses "yyyy-M-d[ H:m[:s]]"; 0 when it is not a date. */
    static long parseTime(String s) {
        if (s == null) {
            return 0;
        }
        String[] patterns = {"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d"};
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
            f.setLenient(false);
            try {
                return f.parse(s.trim()).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    static long startOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** One page (1-based) of a list; an empty list past the end. */
    static <T> List<T> page(List<T> all, int page, int size) {
        page = Math.max(page, 1);
        size = size <= 0 ? 10 : size;
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
