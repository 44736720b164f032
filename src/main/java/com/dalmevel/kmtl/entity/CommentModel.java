/*
 * Plain holder for one comment: the author's head image and name, the text, a date string, a like
 * count and whether the comment is marked as liked. getCommentListAsJson builds these from a JSON
 * array, reading each field with opt getters. A missing key therefore never throws; the field
 * takes that getter's default instead.
 */
package com.dalmevel.kmtl.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A comment on a topic, read from HtDetailModel's "cmList".
 */
public class CommentModel {

    private String id;

    private String commentHeadUrl; // 评论人头像

    private String commentName; // 评论人姓名

    private String content; // 评论内容

    /**
     * Kept as the string the JSON carries; nothing here parses it into a date.
     */
    private String date; // 评论时间

    private int zanCount; // 点赞数

    private boolean isZan; // 是否已点赞

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentHeadUrl() {
        return commentHeadUrl;
    }

    public void setCommentHeadUrl(String commentHeadUrl) {
        this.commentHeadUrl = commentHeadUrl;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setZan(boolean zan) {
        isZan = zan;
    }

    /**
     * Always returns a list, empty for a null or empty array; entries that are not objects are
     * skipped.
     */
    public static List<CommentModel> getCommentListAsJson(JSONArray jsonAry) {

        List<CommentModel> list = new ArrayList<>();

        if (jsonAry != null && jsonAry.length() > 0) {
            for (int i = 0; i < jsonAry.length(); i++) {
                // optJSONObject returns null for strings, numbers or nested arrays, which are
                // passed over without error. The list keeps the order of the accepted entries.
                JSONObject obj = jsonAry.optJSONObject(i);
                if (obj != null) {
                    CommentModel cm = new CommentModel();
                    // optString yields an empty string for a missing key, so the text fields are
                    // not left null by a missing key.
                    cm.setId(obj.optString("id"));
                    cm.setCommentHeadUrl(obj.optString("commentHeadUrl"));
                    cm.setCommentName(obj.optString("commentName"));
                    cm.setContent(obj.optString("content"));
                    cm.setDate(obj.optString("date"));
                    // optInt gives 0 for a missing key and also reads numeric strings and
                    // decimals, so "12" becomes 12 and 3.7 becomes 3.
                    cm.setZanCount(obj.optInt("zanCount"));
                    // optBoolean is false when the key is missing. The string "true", in any
                    // letter case, also reads as true.
                    cm.setZan(obj.optBoolean("isZan"));
                    list.add(cm);
                }
            }
        }

        return list;
    }
}
