/*
 * Holds one banner entry and builds such entries from org.json objects and arrays. Three parsers
 * read different key sets into a fresh instance through its setters: getBannerInfo and
 * getFljBannerInfo share id, title, cover, detail_url and type, and differ only in reading desc or
 * select_type. getYjtContentListAsJson reads numeric id and type plus img_url and html_url
 * instead. No state is shared between calls.
 */
package com.dalmevel.kmtl.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerInfo {

    private String id;//id
    private String type;//类型
    private String title;//名字
    private String cover;
    private String detailUrl;//链接
    /**
     * Only getFljBannerInfo fills this; the other parsers leave it at 0.
     */
    private int select_type;
    private String desc;

    public BannerInfo() {
    }

    public BannerInfo(String title, String detailUrl, String cover) {
        this.title = title;
        this.detailUrl = detailUrl;
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getSelect_type() {
        return select_type;
    }

    public void setSelect_type(int select_type) {
        this.select_type = select_type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stores imageUrl as cover and fileContent as detailUrl; type, desc and select_type stay
     * unset.
     */
    public BannerInfo(String id, String title, String title1, String imageUrl, String fileContent) {
        super();
        this.id = id;
        this.title = title;
        this.cover = imageUrl;
        this.detailUrl = fileContent;
    }

    /**
     * Returns null for a null array but an empty list for an empty one, so callers must handle
     * both. An element that is not a JSON object reaches getBannerInfo as null and becomes a blank
     * entry, so the list size always equals array.length().
     */
    public static List<BannerInfo> getBannerListFromJson(JSONArray array) {

        if (array == null)
            return null;

        List<BannerInfo> bannerInfos = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {

            bannerInfos.add(getBannerInfo(array.optJSONObject(i)));

        }

        return bannerInfos;
    }

    /**
     * A null object gives an instance whose fields are all unset (null strings), not null. Keys
     * missing from a non-null object become empty strings through optString.
     */
    public static BannerInfo getBannerInfo(JSONObject obj) {

        BannerInfo info = new BannerInfo();

        if (obj != null) {
            info.setId(obj.optString("id"));
            info.setTitle(obj.optString("title"));
            info.setCover(obj.optString("cover"));
            info.setDetailUrl(obj.optString("detail_url"));
            info.setType(obj.optString("type"));
            info.setDesc(obj.optString("desc"));
        }

        return info;

    }

    /**
     * Same as getBannerInfo except that it reads select_type, which is 0 when missing, in place of
     * desc, which stays null.
     */
    public static BannerInfo getFljBannerInfo(JSONObject obj) {

        BannerInfo info = new BannerInfo();

        if (obj != null) {
            info.setId(obj.optString("id"));
            info.setTitle(obj.optString("title"));
            info.setCover(obj.optString("cover"));
            info.setDetailUrl(obj.optString("detail_url"));
            info.setType(obj.optString("type"));
            info.setSelect_type(obj.optInt("select_type"));
        }

        return info;

    }


    /**
     * Unlike getBannerListFromJson, this returns null for an empty array too. Non-object elements
     * are skipped, so the list can be shorter than the array.
     */
    public static List<BannerInfo> getYjtContentListAsJson(JSONArray jsonAry) {
        if (jsonAry == null || jsonAry.length() == 0)
            return null;
        List<BannerInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonAry.length(); i++) {
            JSONObject obj = jsonAry.optJSONObject(i);
            if (obj != null) {

                BannerInfo bi = new BannerInfo();
                // optInt gives 0 for a missing or non-numeric id, so the id becomes "0"; an id of
                // 42 becomes "42".
                bi.setId("" + obj.optInt("id"));
                bi.setType("" + obj.optInt("type"));
                bi.setTitle(obj.optString("title"));
                bi.setCover(obj.optString("img_url"));
                bi.setDetailUrl(obj.optString("html_url"));

                list.add(bi);

            }
        }
        return list;
    }
}
