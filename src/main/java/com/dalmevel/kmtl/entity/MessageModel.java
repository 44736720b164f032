/*
 * Holds one system message and builds the message list from a JSON array. getMessageList takes
 * each element through optJSONObject, creates a fresh MessageModel per object and fills it with
 * opt* reads. A missing key therefore gives an empty string for the text fields and false for
 * is_read instead of throwing. Each call returns a new list, and calls share no state.
 */
package com.dalmevel.kmtl.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A system message of 我的消息.
 */
public class MessageModel {

    private String id;

    private String create_time; // 发送时间

    private String title; // 标题

    private String content; // 内容

    /**
     * Read with optBoolean, so an object without is_read counts as unread.
     */
    private boolean is_read; // 是否已读

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    /**
     * Always returns a mutable list, empty for a null or empty array; entries that are not
     * objects are skipped.
     */
    public static List<MessageModel> getMessageList(JSONArray jsonAry) {

        List<MessageModel> list = new ArrayList<>();

        if (jsonAry != null && jsonAry.length() > 0) {
            for (int i = 0; i < jsonAry.length(); i++) {
                // optJSONObject gives null for a string, number or JSON null element, and the next
                // check drops it.
                JSONObject obj = jsonAry.optJSONObject(i);
                if (obj != null) {
                    MessageModel mm = new MessageModel();
                    mm.setId(obj.optString("id"));
                    mm.setCreate_time(obj.optString("create_time"));
                    mm.setTitle(obj.optString("title"));
                    mm.setContent(obj.optString("content"));
                    mm.setIs_read(obj.optBoolean("is_read"));
                    list.add(mm);
                }
            }
        }

        return list;
    }
}
