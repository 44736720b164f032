package com.dalmevel.kmtl.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A general item: a sheet or picker row (text + type), a selectable label (text + select), a
 * sticker (imgRes + text), a picked image (imgUrl / imgRes + type), an asset photo (title) or a
 * user photo (id + text holding the photo URL).
 */
public class CommonModel {

    private String id;

    private String text; // 显示文字

    private String title; // 标题 (SystemPhotoActivity: asset file name)

    private int imgRes; // 本地图片资源

    private String imgUrl; // 图片路径

    private int type; // 类型

    private boolean select; // 是否选中

    public CommonModel() {
    }

    public CommonModel(String title) {
        this.title = title;
    }

    public CommonModel(int imgRes, String text) {
        this.imgRes = imgRes;
        this.text = text;
    }

    public CommonModel(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public CommonModel(String text, boolean select) {
        this.text = text;
        this.select = select;
    }

    public CommonModel(String text, int type, boolean select) {
        this.text = text;
        this.type = type;
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * 解析用户照片. Always returns a mutable list, empty for a null or empty array; entries that
     * are not objects are skipped. text holds the photo's absolute URL.
     */
    public static List<CommonModel> getUserPhotos(JSONArray jsonAry) {

        List<CommonModel> list = new ArrayList<>();

        if (jsonAry != null && jsonAry.length() > 0) {
            for (int i = 0; i < jsonAry.length(); i++) {
                JSONObject obj = jsonAry.optJSONObject(i);
                if (obj != null) {
                    CommonModel cm = new CommonModel();
                    cm.setId(obj.optString("id"));
                    cm.setText(obj.optString("text"));
                    list.add(cm);
                }
            }
        }

        return list;
    }
}
