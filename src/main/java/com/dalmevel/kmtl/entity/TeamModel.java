/*
 * Turns server JSON into teams, either one object or a whole array. getTeamListAsJson hands each
 * element to getTeamInfoAsJson, so both paths share one mapping. The null that getTeamInfoAsJson
 * returns for a non-object element is how the list skips it. Counts come from optInt and isJoin
 * from optBoolean, so absent keys give 0 and false.
 */
package com.dalmevel.kmtl.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A team (小组): list rows and the detail header.
 */
public class TeamModel {

    private String id;

    private String name; // 小组名称

    private String imgUrl; // 小组头像

    /**
     * optInt also accepts a numeric string, so "12" and 12 both give 12; a value it cannot parse
     * gives 0.
     */
    private int updateCount; // 更新条数

    private int memberCount; // 成员数

    /**
     * False when the object has no isJoin key.
     */
    private boolean isJoin; // 是否已加入

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    /**
     * A null object returns null.
     */
    public static TeamModel getTeamInfoAsJson(JSONObject obj) {

        if (obj != null) {

            TeamModel tm = new TeamModel();

            tm.setId(obj.optString("id"));
            tm.setName(obj.optString("name"));
            tm.setImgUrl(obj.optString("imgUrl"));
            tm.setUpdateCount(obj.optInt("updateCount"));
            tm.setMemberCount(obj.optInt("memberCount"));
            tm.setJoin(obj.optBoolean("isJoin"));

            return tm;
        }
        return null;
    }

    /**
     * Always returns a list, empty for a null or empty array; entries that are not objects are
     * skipped.
     */
    public static List<TeamModel> getTeamListAsJson(JSONArray jsonAry) {

        List<TeamModel> list = new ArrayList<>();

        if (jsonAry != null && jsonAry.length() > 0) {
            for (int i = 0; i < jsonAry.length(); i++) {
                // The optJSONObject result goes straight in, so a non-object element comes back
                // null here and the list can end up shorter than the array.
                TeamModel tm = getTeamInfoAsJson(jsonAry.optJSONObject(i));
                if (tm != null)
                    list.add(tm);
            }
        }

        return list;
    }
}
