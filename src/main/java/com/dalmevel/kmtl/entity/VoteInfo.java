package com.dalmevel.kmtl.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A vote / survey entry of the 投票调查 lists.
 */
public class VoteInfo {

    private String id;

    private String title; // 标题

    private String coverImage; // 封面图

    private String number; // 参与人数

    private int stauts; // 状态 1 进行中

    private String date; // 日期

    private String detailUrl; // 详情网址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getStauts() {
        return stauts;
    }

    public void setStauts(int stauts) {
        this.stauts = stauts;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Always returns a list, empty for a null or empty array; entries that are not objects are
     * skipped. number is read as text, so a numeric count shows as its digits.
     */
    public static List<VoteInfo> getVoteList(JSONArray jsonAry) {

        List<VoteInfo> list = new ArrayList<>();

        if (jsonAry != null && jsonAry.length() > 0) {
            for (int i = 0; i < jsonAry.length(); i++) {
                JSONObject obj = jsonAry.optJSONObject(i);
                if (obj != null) {
                    VoteInfo vi = new VoteInfo();
                    vi.setId(obj.optString("id"));
                    vi.setTitle(obj.optString("title"));
                    vi.setCoverImage(obj.optString("coverImage"));
                    vi.setNumber(obj.optString("number"));
                    vi.setStauts(obj.optInt("stauts"));
                    vi.setDate(obj.optString("date"));
                    vi.setDetailUrl(obj.optString("detailUrl"));
                    list.add(vi);
                }
            }
        }

        return list;
    }
}
