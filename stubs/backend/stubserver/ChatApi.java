/*
 * Backend stand-in (test code): the friends platform of the app's API (member directory with sex
 * and text filter, blacklist) and one-to-one chat (conversations, unread counts, history, unread
 * messages, send, delete). Written for this project from the app's callers and RULES.md.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.list;
import static stubserver.ApiServer.ok;

final class ChatApi {

    static final int BLACKLISTED = 4005;
    static final int ALREADY = 4007;

    private ChatApi() {
    }

    static void register(Map<String, ApiServer.Api> routes, final Store s) {
        routes.put("accountapi/querymemberinfolist", ApiServer.forMember(s, (r, me) -> directory(s, r, me)));
        routes.put("accountapi/querymemberinfoblacklist", ApiServer.forMember(s, (r, me) -> blacklist(s, r, me)));
        routes.put("accountapi/addmemberinfoblacklist", ApiServer.forMember(s, (r, me) -> editBlacklist(s, r, me)));
        routes.put("accountapi/querymemberinfomessagelist", ApiServer.forMember(s, (r, me) -> conversations(s, r, me)));
        routes.put("accountapi/querynotreadcount", ApiServer.forMember(s, (r, me) -> unreadCounts(s, r, me)));
        routes.put("accountapi/querychatmessagelist", ApiServer.forMember(s, (r, me) -> history(s, r, me)));
        routes.put("accountapi/querychatmessage_history_list", ApiServer.forMember(s, (r, me) -> history(s, r, me)));
        routes.put("accountapi/querychatmessage_notread_list", ApiServer.forMember(s, (r, me) -> unread(s, r, me)));
        routes.put("accountapi/addchatmessage", ApiServer.forMember(s, (r, me) -> send(s, r, me)));
        routes.put("accountapi/deletechatmessage", ApiServer.forMember(s, (r, me) -> delete(s, r, me)));
    }

    // ------------------------------------------------------------------ directory, blacklist

    /** type 0 female, 1 male, 2 not given, 3 all; SelectContent "-1" = no text filter. */
    private static JSONObject directory(Store s, Req r, Store.Member me) throws Exception {
        int type = r.getInt("type", 3);
        String text = r.text("SelectContent");
        List<Store.Member> hits = new ArrayList<>();
        for (Store.Member m : s.members.values()) {
            if (m.id == me.id || m.invisible == 1) {
                continue;
            }
            if ((type == 0 && !"女".equals(m.sex)) || (type == 1 && !"男".equals(m.sex))
                    || (type == 2 && ("男".equals(m.sex) || "女".equals(m.sex)))) {
                continue;
            }
            if (!text.isEmpty() && !"-1".equals(text) && !m.name.contains(text)
                    && !m.nickName.contains(text) && !m.szGh.contains(text)) {
                continue;
            }
            hits.add(m);
        }
        List<Store.Member> page = Store.page(hits, r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
        return ok(new JSONObject().put("list_Member", s.usersJson(page)));
    }

    private static JSONObject blacklist(Store s, Req r, Store.Member me) throws Exception {
        List<Store.Member> list = new ArrayList<>();
        for (Integer id : me.blacklist) {
            if (s.members.containsKey(id)) {
                list.add(s.members.get(id));
            }
        }
        return ok(new JSONObject().put("list_Member", s.usersJson(list)));
    }

    /** type "1" adds BalackID to my blacklist, "2" removes it. */
    private static JSONObject editBlacklist(Store s, Req r, Store.Member me) throws Exception {
        Store.Member other = s.member(r.get("BalackID"));
        if (other == null) {
            return fail(ApiServer.NOT_FOUND, "该用户不存在!");
        }
        String type = r.text("type");
        if ("1".equals(type)) {
            if (other.id == me.id) {
                return fail(ApiServer.BAD_PARAM, "不能将自己加入黑名单!");
            }
            if (!me.blacklist.add(other.id)) {
                return fail(ALREADY, "该用户已在黑名单中!");
            }
            return ok().put("return_msg", "加入黑名单成功");
        }
        if ("2".equals(type)) {
            if (!me.blacklist.remove(other.id)) {
                return fail(ApiServer.NOT_FOUND, "该用户不在黑名单中!");
            }
            return ok().put("return_msg", "移除黑名单成功");
        }
        return fail(ApiServer.BAD_PARAM, "操作类型错误!");
    }

    // ------------------------------------------------------------------ chat

    private static boolean between(Store.Chat c, int a, int b) {
        return (c.from == a && c.to == b) || (c.from == b && c.to == a);
    }

    /** Chat item keys as ChatModel.getChatListAsJson reads them. */
    private static JSONObject chatJson(Store s, Store.Chat c) throws Exception {
        Store.Member from = s.members.get(c.from);
        Store.Member to = s.members.get(c.to);
        return new JSONObject().put("ID", String.valueOf(c.id))
                .put("MemberInfoID", c.from).put("ToMemberInfoID", c.to)
                .put("Time", Store.fmt(c.time, "yyyy-MM-dd HH:mm:ss"))
                .put("Type", c.type).put("Chatcontent", c.content)
                .put("MyHeadImg", from == null ? "" : s.abs(from.headImg))
                .put("ToHeadImg", to == null ? "" : s.abs(to.headImg));
    }

    /** One row per other party: the latest message, the other party's name and avatar, unread count. */
    private static JSONObject conversations(Store s, Req r, Store.Member me) throws Exception {
        Map<Integer, Store.Chat> last = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new LinkedHashMap<>();
        for (Store.Chat c : s.chats) {
            if ((c.from != me.id && c.to != me.id) || c.hiddenFor.contains(me.id)) {
                continue;
            }
            int other = c.from == me.id ? c.to : c.from;
            Store.Chat prev = last.get(other);
            if (prev == null || c.time >= prev.time) {
                last.put(other, c);
            }
            if (c.to == me.id && !c.read) {
                unread.put(other, (unread.containsKey(other) ? unread.get(other) : 0) + 1);
            }
        }
        List<Store.Chat> rows = new ArrayList<>(last.values());
        Collections.sort(rows, (a, b) -> Long.compare(b.time, a.time));
        JSONArray a = new JSONArray();
        for (Store.Chat c : rows) {
            int otherId = c.from == me.id ? c.to : c.from;
            Store.Member other = s.members.get(otherId);
            a.put(new JSONObject().put("ID", String.valueOf(c.id)).put("Chatcontent", c.content)
                    .put("CountNum", unread.containsKey(otherId) ? unread.get(otherId) : 0)
                    .put("Time", Store.fmt(c.time, "yyyy-MM-dd HH:mm"))
                    .put("HeadImg", other == null ? "" : s.abs(other.headImg))
                    .put("RealName", other == null ? "" : other.name)
                    .put("Type", c.type).put("MemberInfoID", c.from).put("ToMemberInfoID", c.to));
        }
        return ok(list(a));
    }

    private static JSONObject unreadCounts(Store s, Req r, Store.Member me) throws Exception {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Store.Chat c : s.chats) {
            if (c.to == me.id && !c.read && !c.hiddenFor.contains(me.id)) {
                counts.put(c.from, (counts.containsKey(c.from) ? counts.get(c.from) : 0) + 1);
            }
        }
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            a.put(new JSONObject().put("MemberInfoID", e.getKey()).put("CountNum", e.getValue()));
        }
        return ok(list(a));
    }

    /**
     * pageIndex 1 = the newest pageSize messages, before the message LastID when it is given; each
     * page oldest first; the conversation is read.
     */
    private static JSONObject history(Store s, Req r, Store.Member me) throws Exception {
        Store.Member other = s.member(r.get("ToMemberInfoID"));
        if (other == null) {
            return fail(ApiServer.NOT_FOUND, "该用户不存在!");
        }
        String before = r.get("LastID", "");
        List<Store.Chat> newestFirst = new ArrayList<>();
        for (Store.Chat c : s.chats) {
            if (String.valueOf(c.id).equals(before)) {
                break;
            }
            if (between(c, me.id, other.id) && !c.hiddenFor.contains(me.id)) {
                newestFirst.add(0, c);
                if (c.to == me.id) {
                    c.read = true;
                }
            }
        }
        List<Store.Chat> page = Store.page(newestFirst, r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
        Collections.reverse(page);
        JSONArray a = new JSONArray();
        for (Store.Chat c : page) {
            a.put(chatJson(s, c));
        }
        return ok(list(a));
    }

    private static JSONObject unread(Store s, Req r, Store.Member me) throws Exception {
        Store.Member other = s.member(r.get("ToMemberInfoID"));
        if (other == null) {
            return fail(ApiServer.NOT_FOUND, "该用户不存在!");
        }
        JSONArray a = new JSONArray();
        for (Store.Chat c : s.chats) {
            if (c.from == other.id && c.to == me.id && !c.read && !c.hiddenFor.contains(me.id)) {
                c.read = true;
                a.put(chatJson(s, c));
            }
        }
        return ok(list(a));
    }

    /** Type 1 text, 2 sticker name, 3 image (URL in Chatcontent, or an uploaded file part). */
    private static JSONObject send(Store s, Req r, Store.Member me) throws Exception {
        Store.Member other = s.member(r.get("ToMemberInfoID"));
        if (other == null) {
            return fail(ApiServer.NOT_FOUND, "该用户不存在!");
        }
        if (other.id == me.id) {
            return fail(ApiServer.BAD_PARAM, "不能给自己发送消息!");
        }
        if (other.blacklist.contains(me.id)) {
            return fail(BLACKLISTED, "对方已将你加入黑名单,无法发送消息!");
        }
        if (me.blacklist.contains(other.id)) {
            return fail(BLACKLISTED, "你已将对方加入黑名单,请先移除后再发送!");
        }
        int type = r.getInt("Type", 1);
        String content = r.get("Chatcontent", "");
        if (!r.files.isEmpty()) {
            type = 3;
            content = s.saveFile(r.files.values().iterator().next());
        }
        if (type < 1 || type > 3) {
            return fail(ApiServer.BAD_PARAM, "消息类型错误!");
        }
        if (content.trim().isEmpty()) {
            return fail(ApiServer.BAD_PARAM, "消息内容不能为空!");
        }
        Store.Chat c = new Store.Chat();
        c.id = s.nextId++;
        c.from = me.id;
        c.to = other.id;
        c.type = type;
        c.content = content;
        c.time = Store.clock();
        s.chats.add(c);
        return ok(chatJson(s, c)).put("return_msg", "发送成功");
    }

    /** Removes a message from the requester's view of the conversation. */
    private static JSONObject delete(Store s, Req r, Store.Member me) throws Exception {
        String id = r.text("ID");
        for (Store.Chat c : s.chats) {
            if (String.valueOf(c.id).equals(id) && (c.from == me.id || c.to == me.id) && c.hiddenFor.add(me.id)) {
                return ok().put("return_msg", "删除成功");
            }
        }
        return fail(ApiServer.NOT_FOUND, "消息不存在!");
    }
}
