package com.dalmevel.kmtl.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A topic's detail: header fields, its images and one page of comments. The two counts are kept
 * as text because HtDetailActivity hands them straight to TextView.setText.
 */
public class HtDetailModel {

    private String title; // 标题

    private String headImgUrl; // 发帖人头像

    private String userName; // 发帖人

    private String time; // 发帖时间

    private String content; // 内容

    private String eyeCount; // 浏览数

    private String zanCount; // 点赞数 (a plain integer)

    private boolean isZan; // 是否已点赞

    private List<String> imgList; // 图片

    private List<CommentModel> cmList; // 评论

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEyeCount() {
        return eyeCount;
    }

    public void setEyeCount(String eyeCount) {
        this.eyeCount = eyeCount;
    }

    public String getZanCount() {
        return zanCount;
    }

    public void setZanCount(String zanCount) {
        this.zanCount = zanCount;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setZan(boolean zan) {
        isZan = zan;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public List<CommentModel> getCmList() {
        return cmList;
    }

    public void setCmList(List<CommentModel> cmList) {
        this.cmList = cmList;
    }

    /**
     * A null object returns null. zanCount goes through optInt, so it is always a plain integer
     * ("0" when missing) that the like toggles can parse. imgList and cmList are never null.
     */
    public static HtDetailModel getHtDetailInfoAsJson(JSONObject obj) {

        if (obj != null) {

            HtDetailModel hdm = new HtDetailModel();

            hdm.setTitle(obj.optString("title"));
            hdm.setHeadImgUrl(obj.optString("headImgUrl"));
            hdm.setUserName(obj.optString("userName"));
            hdm.setTime(obj.optString("time"));
            hdm.setContent(obj.optString("content"));
            hdm.setEyeCount(obj.optString("eyeCount"));
            hdm.setZanCount(obj.optInt("zanCount") + "");
            hdm.setZan(obj.optBoolean("isZan"));

            List<String> imgList = new ArrayList<>();
            JSONArray imgArray = obj.optJSONArray("imgList");
            if (imgArray != null) {
                for (int i = 0; i < imgArray.length(); i++) {
                    imgList.add(imgArray.optString(i));
                }
            }
            hdm.setImgList(imgList);

            hdm.setCmList(CommentModel.getCommentListAsJson(obj.optJSONArray("cmList")));

            return hdm;
        }
        return null;
    }
}
