/*
 * Backend stand-in (test code): groups and topics of the app's API (group lists with update
 * counts, detail, join, leave, members, posting topics with pictures, topic lists, topic detail,
 * comments and comment likes). Written for this project from the app's callers and RULES.md.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.list;
import static stubserver.ApiServer.ok;

/**
 * Serves the group and topic endpoints from the in-memory Store: register binds thirteen route
 * names to handlers, each wrapped by ApiServer.forMember, and each handler reads request
 * parameters, looks up or changes groups, topics and comments in place, and returns an ok or fail
 * JSON object. The member's groupSeen map holds a per-group timestamp. It is set on join, on a
 * detail fetch by a member, and on a member's first-page topic list of one group, and removed on
 * leave. updateCount counts topics by others that are newer than that stamp.
 */
final class GroupApi {

    static final int NO_TOPICS = 5003;
    static final int NOT_MEMBER = 4003;

    private GroupApi() {
    }

    static void register(Map<String, ApiServer.Api> routes, final Store s) {
        routes.put("accountapi/querynotmygroup", ApiServer.forMember(s, (r, me) -> groups(s, r, me, false)));
        routes.put("accountapi/querymygroup", ApiServer.forMember(s, (r, me) -> groups(s, r, me, true)));
        routes.put("accountapi/querygroupdetailed", ApiServer.forMember(s, (r, me) -> detail(s, r, me)));
        routes.put("accountapi/addmygroup", ApiServer.forMember(s, (r, me) -> join(s, r, me)));
        routes.put("accountapi/outmygroup", ApiServer.forMember(s, (r, me) -> leave(s, r, me)));
        routes.put("accountapi/querygroupfriends", ApiServer.forMember(s, (r, me) -> members(s, r, me)));
        routes.put("accountapi/addconversation", ApiServer.forMember(s, (r, me) -> post(s, r, me)));
        routes.put("accountapi/getgroupmessagelistofuid", ApiServer.forMember(s, (r, me) -> topics(s, r, me, 1)));
        routes.put("accountapi/getgroupnewmessage", ApiServer.forMember(s, (r, me) -> topics(s, r, me, 2)));
        routes.put("accountapi/getgroupmessagelistofcircle", ApiServer.forMember(s, (r, me) -> topics(s, r, me, 3)));
        routes.put("accountapi/getgroupmessagedetailed", ApiServer.forMember(s, (r, me) -> topic(s, r, me)));
        routes.put("accountapi/addcomment", ApiServer.forMember(s, (r, me) -> comment(s, r, me)));
        routes.put("accountapi/commentlike", ApiServer.forMember(s, (r, me) -> likeComment(s, r, me)));
    }

    /** Topics by others since the member last opened the group. */
    private static int updates(Store s, Store.Group g, Store.Member me) {
        Long seen = me.groupSeen.get(g.id);
        int n = 0;
        for (Store.Topic t : s.topics.values()) {
            if (t.group == g.id && t.author != me.id && (seen == null || t.time > seen)) {
                n++;
            }
        }
        return n;
    }

    private static JSONObject groupJson(Store s, Store.Group g, Store.Member me) throws Exception {
        return new JSONObject().put("id", String.valueOf(g.id)).put("name", g.name).put("imgUrl", s.abs(g.img))
                .put("updateCount", g.members.contains(me.id) ? updates(s, g, me) : 0)
                .put("memberCount", g.members.size()).put("isJoin", g.members.contains(me.id));
    }

    private static JSONObject groups(Store s, Req r, Store.Member me, boolean mine) throws Exception {
        JSONArray a = new JSONArray();
        for (Store.Group g : s.groups.values()) {
            if (g.members.contains(me.id) == mine) {
                a.put(groupJson(s, g, me));
            }
        }
        return ok(list(a));
    }

    private static Store.Group group(Store s, Req r) {
        return s.groups.get(r.getInt("CircleFriendsID", -1));
    }

    private static JSONObject detail(Store s, Req r, Store.Member me) throws Exception {
        Store.Group g = group(s, r);
        if (g == null) {
            return fail(ApiServer.NOT_FOUND, "该小组不存在!");
        }
        JSONObject out = groupJson(s, g, me);
        if (g.members.contains(me.id)) {
            me.groupSeen.put(g.id, Store.clock());
        }
        return ok(out);
    }

    private static JSONObject join(Store s, Req r, Store.Member me) throws Exception {
        Store.Group g = group(s, r);
        if (g == null) {
            return fail(ApiServer.NOT_FOUND, "该小组不存在!");
        }
        if (!g.members.add(me.id)) {
            return fail(ChatApi.ALREADY, "您已加入该小组!");
        }
        me.groupSeen.put(g.id, Store.clock());
        return ok().put("return_msg", "加入成功");
    }

    private static JSONObject leave(Store s, Req r, Store.Member me) throws Exception {
        Store.Group g = group(s, r);
        if (g == null) {
            return fail(ApiServer.NOT_FOUND, "该小组不存在!");
        }
        if (!g.members.remove(me.id)) {
            return fail(NOT_MEMBER, "您不是该小组成员!");
        }
        me.groupSeen.remove(g.id);
        return ok().put("return_msg", "退出小组成功");
    }

    /** Members with the owner first. */
    private static JSONObject members(Store s, Req r, Store.Member me) throws Exception {
        Store.Group g = group(s, r);
        if (g == null) {
            return fail(ApiServer.NOT_FOUND, "该小组不存在!");
        }
        List<Store.Member> list = new ArrayList<>();
        for (Integer id : g.members) {
            Store.Member m = s.members.get(id);
            if (m != null) {
                if (m.id == g.owner) {
                    list.add(0, m);
                } else {
                    list.add(m);
                }
            }
        }
        return ok(list(s.usersJson(list)));
    }

    private static JSONObject post(Store s, Req r, Store.Member me) throws Exception {
        Store.Group g = s.groups.get(r.getInt("CircleOfFriendID", -1));
        if (g == null) {
            return fail(ApiServer.NOT_FOUND, "该小组不存在!");
        }
        if (!g.members.contains(me.id)) {
            return fail(NOT_MEMBER, "请先加入该小组!");
        }
        if (r.text("Title").isEmpty() || r.text("Content").isEmpty()) {
            return fail(ApiServer.BAD_PARAM, "标题和内容不能为空!");
        }
        Store.Topic t = new Store.Topic();
        t.id = s.nextId++;
        t.group = g.id;
        t.author = me.id;
        t.title = r.text("Title");
        t.content = r.text("Content");
        t.time = Store.clock();
        for (Req.Upload up : r.files.values()) {
            t.images.add(s.saveFile(up));
        }
        s.topics.put(t.id, t);
        return ok(s.topicRowJson(t)).put("return_msg", "提交成功");
    }

    /** kind 1 = my topics, 2 = newest of all groups, 3 = one group's; newest first, top-level list. */
    private static JSONObject topics(Store s, Req r, Store.Member me, int kind) throws Exception {
        int groupId = r.getInt("CircleFriendsID", -1);
        if (kind == 3 && !s.groups.containsKey(groupId)) {
            return fail(ApiServer.NOT_FOUND, "该小组不存在!");
        }
        List<Store.Topic> hits = new ArrayList<>();
        for (Store.Topic t : s.topics.values()) {
            if ((kind == 1 && t.author == me.id) || kind == 2 || (kind == 3 && t.group == groupId)) {
                hits.add(t);
            }
        }
        if (hits.isEmpty()) {
            return fail(NO_TOPICS, "暂无话题");
        }
        Collections.sort(hits, (a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Integer.compare(b.id, a.id));
        int page = r.getInt("Page", 1);
        if (kind == 3 && page <= 1 && s.groups.get(groupId).members.contains(me.id)) {
            me.groupSeen.put(groupId, Store.clock());
        }
        JSONArray a = new JSONArray();
        for (Store.Topic t : Store.page(hits, page, r.getInt("PageSize", 10))) {
            a.put(s.topicRowJson(t));
        }
        return ok().put("list", a);
    }

    /** HtDetailModel keys; every first-page fetch counts as a view. Comments newest first, 10 a Page. */
    private static JSONObject topic(Store s, Req r, Store.Member me) throws Exception {
        Store.Topic t = s.topics.get(r.getInt("InformationID", -1));
        if (t == null) {
            return fail(ApiServer.NOT_FOUND, "该话题不存在或已删除!");
        }
        int page = r.getInt("Page", 1);
        if (page <= 1) {
            t.views++;
        }
        Store.Member author = s.members.get(t.author);
        JSONArray imgs = new JSONArray();
        for (String img : t.images) {
            imgs.put(s.abs(img));
        }
        List<Store.Comment> newest = new ArrayList<>(t.comments);
        Collections.reverse(newest);
        JSONArray cms = new JSONArray();
        for (Store.Comment c : Store.page(newest, page, 10)) {
            Store.Member who = s.members.get(c.author);
            cms.put(new JSONObject().put("id", String.valueOf(c.id))
                    .put("commentHeadUrl", who == null ? "" : s.abs(who.headImg))
                    .put("commentName", who == null ? "" : Store.displayName(who)).put("content", c.content)
                    .put("date", Store.fmt(c.time, "yyyy-MM-dd HH:mm")).put("zanCount", c.likes.size())
                    .put("isZan", c.likes.contains(me.id)));
        }
        return ok(new JSONObject().put("title", t.title)
                .put("headImgUrl", author == null ? "" : s.abs(author.headImg))
                .put("userName", author == null ? "" : Store.displayName(author))
                .put("time", Store.fmt(t.time, "yyyy-MM-dd HH:mm")).put("content", t.content)
                .put("eyeCount", String.valueOf(t.views)).put("zanCount", String.valueOf(t.likes.size()))
                .put("isZan", t.likes.contains(me.id)).put("imgList", imgs).put("cmList", cms));
    }

    private static JSONObject comment(Store s, Req r, Store.Member me) throws Exception {
        Store.Topic t = s.topics.get(r.getInt("InformationID", -1));
        if (t == null) {
            return fail(ApiServer.NOT_FOUND, "该话题不存在或已删除!");
        }
        if (r.text("Content").isEmpty()) {
            return fail(ApiServer.BAD_PARAM, "评论内容不能为空!");
        }
        Store.Comment c = new Store.Comment();
        c.id = s.nextId++;
        c.author = me.id;
        c.content = r.text("Content");
        c.time = Store.clock();
        t.comments.add(c);
        return ok().put("return_msg", "评论成功");
    }

    private static JSONObject likeComment(Store s, Req r, Store.Member me) throws Exception {
        Store.Topic t = s.topics.get(r.getInt("InformationID", -1));
        if (t == null) {
            return fail(ApiServer.NOT_FOUND, "该话题不存在或已删除!");
        }
        for (Store.Comment c : t.comments) {
            if (String.valueOf(c.id).equals(r.text("CommentID"))) {
                if (c.likes.remove(me.id)) {
                    return ApiServer.code(ContentApi.UNLIKED, "取消点赞成功!");
                }
                c.likes.add(me.id);
                return ApiServer.code(ContentApi.LIKED, "点赞成功!");
            }
        }
        return fail(ApiServer.NOT_FOUND, "该评论不存在!");
    }
}
