/*
 * Represents one chat entry, either a conversation summary or a single message, and parses server
 * JSON arrays into lists of it. Both list parsers compare the logged-in user id from KMTLApp with
 * the sender (MemberInfoID) and the receiver (ToMemberInfoID) to set showType.
 * getJyptMessageListAsJson also swaps the two ids when the logged-in user is the receiver, and
 * getChatListAsJson chooses head images by direction. getNotReadCount sums unread counts over the
 * same kind of array. Each parser returns a list rather than null and skips elements that are not
 * JSON objects.
 */
package com.dalmevel.kmtl.entity;

import com.dalmevel.kmtl.KMTLApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatModel {


    /**
     * 最近聊天的人头像
     */
    private String headImg;

    /**
     * 最近聊天的人姓名
     */
    private String name;

    /**
     * 消息日期，时间
     */
    private String date;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 未读消息数量
     */
    private int notReadCount;
    private String msgId;


    /**
     * Filled from MemberInfoID and ToMemberInfoID. In getJyptMessageListAsJson this pair can be
     * swapped so that currentUid holds the logged-in user's id.
     */
    private int currentUid;
    private int realUid;
    /**
     * Only getJyptMessageListAsJson fills realName.
     */
    private String realName;
    private String realHeadImg;
    /**
     * Only getChatListAsJson fills realContent, and only for messages received by the logged-in
     * user.
     */
    private String realContent;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getCurrentUid() {
        return currentUid;
    }

    public void setCurrentUid(int currentUid) {
        this.currentUid = currentUid;
    }

    public int getRealUid() {
        return realUid;
    }

    public void setRealUid(int realUid) {
        this.realUid = realUid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealHeadImg() {
        return realHeadImg;
    }

    public void setRealHeadImg(String realHeadImg) {
        this.realHeadImg = realHeadImg;
    }

    public String getRealContent() {
        return realContent;
    }

    public void setRealContent(String realContent) {
        this.realContent = realContent;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * getChatListAsJson also sets 3 for rows whose Type is 4. The field stays 0 when the logged-in
     * user is neither sender nor receiver.
     */
    private int showType;//1是接收的，2是发出的

    public boolean isHmd() {
        return isHmd;
    }

    public void setHmd(boolean hmd) {
        isHmd = hmd;
    }

    /**
     * None of the parsers here set it, so it stays false unless setHmd is called.
     */
    private boolean isHmd;//是否拉黑

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Builds conversation-list entries. Ids are first read as sender and receiver, then the login
     * check decides showType and whether to swap them. Rows that match neither id keep the raw ids
     * and showType 0, and are still added.
     */
    public static List<ChatModel> getJyptMessageListAsJson(JSONArray jsonAry) {

        List<ChatModel> list = new ArrayList<>();

        if (jsonAry != null && jsonAry.length() > 0) {

            for (int i = 0; i < jsonAry.length(); i++) {
                JSONObject obj = jsonAry.optJSONObject(i);
                if (obj != null) {

                    ChatModel cm = new ChatModel();

                    cm.setMsgId(obj.optString("ID"));
                    cm.setContent(obj.optString("Chatcontent"));
                    cm.setNotReadCount(obj.optInt("CountNum"));
                    cm.setDate(obj.optString("Time"));
                    cm.setHeadImg(obj.optString("HeadImg"));
                    cm.setRealName(obj.optString("RealName"));
                    cm.setHeadImg(obj.optString("HeadImg"));

                    cm.setContent(obj.optString("Chatcontent"));

                    cm.setType(obj.optInt("Type"));
                    cm.setCurrentUid(obj.optInt("MemberInfoID"));
                    cm.setRealUid(obj.optInt("ToMemberInfoID"));

                    // The login id is compared as text, so the int id is turned into a string
                    // first. For example, login "17" matches MemberInfoID 17, which marks the row
                    // with showType 2 and keeps both ids in place.
                    if (KMTLApp.getInstance().getLoginUserId().equals("" + cm.getCurrentUid())) {
                        cm.setShowType(2);
                        cm.setCurrentUid(obj.optInt("MemberInfoID"));
                        cm.setRealUid(obj.optInt("ToMemberInfoID"));

                    } else if (KMTLApp.getInstance().getLoginUserId().equals("" + cm.getRealUid())) {
                        // Here the logged-in user is the receiver, so the ids are swapped. For
                        // example, MemberInfoID 5, ToMemberInfoID 17 and login "17" give
                        // currentUid 17, realUid 5 and showType 1.
                        cm.setShowType(1);
                        cm.setCurrentUid(obj.optInt("ToMemberInfoID"));
                        cm.setRealUid(obj.optInt("MemberInfoID"));
                    }


                    list.add(cm);


                }
            }

        }

        return list;

    }

    /**
     * Adds CountNum over every object element. A missing or non-numeric count adds 0, and a null
     * or empty array gives 0. For example, counts 2, 0 and 3 give 5.
     */
    public static int getNotReadCount(JSONArray jsonAry){

        int totalNum=0;
        if (jsonAry != null && jsonAry.length() > 0) {

            for (int i = 0; i < jsonAry.length(); i++) {
                JSONObject obj = jsonAry.optJSONObject(i);
                if (obj != null) {

                    totalNum=totalNum+obj.optInt("CountNum");

                }
            }

        }
        return totalNum;
    }

    /**
     * Parses individual messages. Unlike getJyptMessageListAsJson, it never swaps ids, so
     * currentUid stays the sender and realUid the receiver.
     */
    public static List<ChatModel> getChatListAsJson(JSONArray jsonAry) {

        List<ChatModel> list = new ArrayList<>();

        if (jsonAry != null && jsonAry.length() > 0) {

            for (int i = 0; i < jsonAry.length(); i++) {
                JSONObject obj = jsonAry.optJSONObject(i);
                if (obj != null) {

                    ChatModel cm = new ChatModel();

                    cm.setMsgId(obj.optString("ID"));
                    cm.setCurrentUid(obj.optInt("MemberInfoID"));
                    cm.setRealUid(obj.optInt("ToMemberInfoID"));
                    cm.setDate(obj.optString("Time"));
                    cm.setType(obj.optInt("Type"));
                    String content = obj.optString("Chatcontent");

                    // Rows with Type 4 skip the direction check entirely: they get showType 3 and
                    // content, but no head images.
                    if (cm.getType() == 4) {
                        cm.setShowType(3);
                        cm.setContent(content);
                    } else {
                        // The logged-in user sent this row, so headImg takes MyHeadImg and
                        // realHeadImg takes ToHeadImg.
                        if (KMTLApp.getInstance().getLoginUserId().equals("" + cm.getCurrentUid())) {
                            cm.setShowType(2);
                            cm.setContent(content);
                            cm.setHeadImg(obj.optString("MyHeadImg"));
                            cm.setRealHeadImg(obj.optString("ToHeadImg"));

                        } else if (KMTLApp.getInstance().getLoginUserId().equals("" + cm.getRealUid())) {
                            // The logged-in user received this row. The two image keys are read
                            // the other way round than in the sent branch, and the text is also
                            // copied into realContent. Rows that match neither id get no content
                            // or images.
                            cm.setShowType(1);
                            cm.setRealContent(content);
                            cm.setContent(content);
                            cm.setRealHeadImg(obj.optString("MyHeadImg"));
                            cm.setHeadImg(obj.optString("ToHeadImg"));

                        }
                    }

                    list.add(cm);


                }
            }

        }

        return list;

    }


}
