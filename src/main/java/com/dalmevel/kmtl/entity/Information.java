/*
 * Models a news or activity item and converts several differently shaped org.json payloads into
 * it. The lenient parsers (getItemAsJson, getXhhdListAsJson, getCollectListAsJson) use opt*
 * getters, so missing keys become empty strings or 0. The strict parsers (getHomeColumnInfos,
 * getInformation) use get* getters inside try blocks and keep whatever was filled before a
 * failure. Each parser maps its own key names onto the shared fields, and the list parsers differ
 * in whether they return null or an empty list for missing input.
 */
package com.dalmevel.kmtl.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Information {

    /**
     * Values for showType. getHomeColumnInfos stamps TYPE_4, while getInformation and
     * getCollectListAsJson copy tmpl_no from the JSON directly.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    public static final int TYPE_5 = 5;

    private String id; // id

    private String theme; // 主题

    private String title; // 标题

    private String source; // 资讯来源

    private String publicationDate; // 发布时间

    private int upvoteNum; // 点赞数

    private int commNum; // 评论数

    private String cover; // 封面图

    /**
     * Starts as an empty list so that parsers can append to it through getCovers without creating
     * it first.
     */
    private List<String> covers = new ArrayList<String>(); // 封面图组

    private int showType;

    private String tag; // 标签

    private String detailUrl;  //详情网址


    /**
     * Holds type in home-column data and mark in activity data.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only getXhhdListAsJson fills area, from train_address.
     */
    private String area; //地区

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public int getUpvoteNum() {
        return upvoteNum;
    }

    public void setUpvoteNum(int upvoteNum) {
        this.upvoteNum = upvoteNum;
    }

    public int getCommNum() {
        return commNum;
    }

    public void setCommNum(int commNum) {
        this.commNum = commNum;
    }

    public List<String> getCovers() {
        return covers;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getShowType() {
        return showType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Only getXhhdListAsJson fills review.
     */
    private int review;

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public Information() {
        super();
    }

    public Information(int showType) {
        super();
        this.showType = showType;
    }

    public Information(String title, int showType, String cover, String publicationDate, int commNum, int upvoteNum) {
        super();
        this.title = title;
        this.showType = showType;
        this.cover = cover;
        this.publicationDate = publicationDate;
        this.commNum = commNum;
        this.upvoteNum = upvoteNum;
    }


    /**
     * Returns null for a null object. Here cover is a JSON array and only its first entry is kept:
     * ["a.jpg","b.jpg"] gives cover "a.jpg", and covers stays empty. A missing or empty array
     * leaves cover null.
     */
    public static Information getItemAsJson(JSONObject obj) {

        if (obj != null) {

            Information info = new Information();

            info.setId(obj.optString("id"));
            info.setTitle(obj.optString("title"));
            info.setDetailUrl(obj.optString("detail_url"));
            info.setCommNum(obj.optInt("comm_num"));

            JSONArray imgArray = obj.optJSONArray("cover");
            if (imgArray != null && imgArray.length() > 0)
                info.setCover(imgArray.optString(0));
            info.setPublicationDate(obj.optString("publication_date"));

            return info;

        }
        return null;

    }


    /**
     * 将json解析成集合
     */
    public static List<Information> getItemListAsJson(JSONArray jsonAry) {

        // Returns null, not an empty list, for a null or empty array. Non-object elements are
        // dropped because getItemAsJson returns null for them.
        if (jsonAry != null && jsonAry.length() > 0) {
            List<Information> list = new ArrayList<>();
            for (int i = 0; i < jsonAry.length(); i++) {
                Information ifm = getItemAsJson(jsonAry.optJSONObject(i));
                if (ifm != null)
                    list.add(ifm);
            }
            return list;
        }
        return null;

    }

    /**
     * Any missing or mistyped key throws and ends the whole loop through the catch. Items
     * completed earlier are kept, while the failing item and every later one are lost, because the
     * add is the last step of each pass. A null array is also caught in the same way and yields an
     * empty list.
     */
    public static List<Information> getHomeColumnInfos(

            JSONArray jsonArray) {
        List<Information> infos = new ArrayList<Information>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject object = jsonArray.getJSONObject(i);
                Information information = new Information();
                information.setId(object.optInt("id") + "");
                information.setTitle(object.getString("title"));
                information.setDetailUrl(object.getString("detail_url"));
                information.setPublicationDate(object
                        .getString("published_time"));
                information.setCommNum(object.getInt("click_count"));
                information.setCover(object.getString("img_url"));

                // img_url is stored both as cover and as the only entry of covers.
                information.getCovers().add(object.getString("img_url"));

                information.setType(object.getInt("type"));

                information.setShowType(TYPE_4);

                infos.add(information);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * A missing key throws JSONException, which is caught, so the returned object keeps only the
     * fields set before that key. For example, without "tag" the object keeps everything up to
     * detailUrl, while tag and covers stay unset. Only JSONException is caught here.
     */
    public static Information getInformation(JSONObject object) {

        Information info = new Information();
        try {
            info.setId(object.getString("id"));
            info.setShowType(object.getInt("tmpl_no"));
            info.setTheme(object.getString("theme"));
            info.setTitle(object.getString("title"));
            info.setSource(object.getString("source"));
            info.setPublicationDate(object.getString("publication_date"));
            info.setUpvoteNum(object.getInt("upvote_num"));
            info.setCommNum(object.getInt("comm_num"));
            info.setDetailUrl(object.getString("detail_url"));
            info.setTag(object.getString("tag"));

            // 多图资讯
            JSONArray coverArray = object.getJSONArray("cover");
            // Every cover string is appended to covers and the first one also becomes cover. An
            // empty array leaves cover null.
            for (int j = 0; j < coverArray.length(); j++) {
                info.getCovers().add(coverArray.getString(j));
            }
            if (info.getCovers().size() > 0) {
                info.setCover(info.getCovers().get(0));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Returns an empty list for null or empty input; otherwise it adds one result from
     * getInformation for each array element.
     */
    public static List<Information> getListAsJson(JSONArray jsonArray) {
        List<Information> ifmList = new ArrayList<Information>();

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ifmList.add(getInformation(jsonArray.optJSONObject(i)));
            }
        }

        return ifmList;
    }

    /**
     * 解析选训会活动
     */
    public static List<Information> getXhhdListAsJson(JSONArray jsonAry) {

        // Maps activity keys onto the shared fields: promulgator_uid to source, train_name to
        // title, train_start_time to publicationDate, train_address to area, train_link to
        // detailUrl, train_img to cover and mark to type. id is left null. The method always
        // returns a list, and non-object elements are skipped.
        List<Information> list = new ArrayList<>();
        if (jsonAry != null && jsonAry.length() > 0) {

            for (int i = 0; i < jsonAry.length(); i++) {
                JSONObject obj = jsonAry.optJSONObject(i);
                if (obj != null) {

                    Information ifm = new Information();
                    ifm.setSource(obj.optString("promulgator_uid"));
                    ifm.setTitle(obj.optString("train_name"));
                    ifm.setPublicationDate(obj.optString("train_start_time"));
                    ifm.setArea(obj.optString("train_address"));
                    ifm.setDetailUrl(obj.optString("train_link"));
                    ifm.setCover(obj.optString("train_img"));
                    ifm.setType(obj.optInt("mark"));
                    ifm.setReview(obj.optInt("review"));
                    list.add(ifm);


                }
            }

        }

        return list;

    }


    /***
     * 解析收藏条目
     */
    public static List<Information> getCollectListAsJson(JSONArray jsonAry) {

        // Reads image_url, published_date and html_url, and copies tmpl_no into showType. It
        // returns an empty list for null or empty input and skips non-object elements.
        List<Information> list = new ArrayList<>();

        if (jsonAry != null && jsonAry.length() > 0) {

            for (int i = 0; i < jsonAry.length(); i++) {
                JSONObject obj = jsonAry.optJSONObject(i);
                if (obj != null) {

                    Information ifm = new Information();
                    ifm.setId(obj.optString("id"));
                    ifm.setTitle(obj.optString("title"));
                    ifm.setCover(obj.optString("image_url"));
                    ifm.setPublicationDate(obj.optString("published_date"));
                    ifm.setDetailUrl(obj.optString("html_url"));
                    ifm.setShowType(obj.optInt("tmpl_no"));
                    list.add(ifm);


                }
            }

        }

        return list;

    }
}
