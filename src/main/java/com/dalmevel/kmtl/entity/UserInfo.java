package com.dalmevel.kmtl.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member: the logged-in user (cached in ACache as "kmtl_userInfo") or any member of the
 * directory, a blacklist or a team. memberPwd is never parsed; LoginActivity sets it after login.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 用户ID

    private String name; // 真实姓名

    private String mobile; // 手机号

    private String carte; // 身份证号

    private String memberPwd; // 登录密码

    private String headImgUrl; // 头像

    private String nickName; // 昵称

    private String sign; // 签名

    private String sex; // 性别 "男"/"女"

    private String qgzt; // 情感状态

    private String height; // 身高

    private String weight; // 体重

    private String birthday; // 生日

    private String area; // 所在地

    private int invisible; // 隐身 0/1

    private int age; // 年龄

    private String szGh; // 所在工会

    private boolean sm; // 实名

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCarte() {
        return carte;
    }

    public void setCarte(String carte) {
        this.carte = carte;
    }

    public String getMemberPwd() {
        return memberPwd;
    }

    public void setMemberPwd(String memberPwd) {
        this.memberPwd = memberPwd;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getQgzt() {
        return qgzt;
    }

    public void setQgzt(String qgzt) {
        this.qgzt = qgzt;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getInvisible() {
        return invisible;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSzGh() {
        return szGh;
    }

    public void setSzGh(String szGh) {
        this.szGh = szGh;
    }

    public boolean isSm() {
        return sm;
    }

    public void setSm(boolean sm) {
        this.sm = sm;
    }

    /**
     * A null object returns null. Height and weight are read as text, so a JSON null becomes
     * "null" (UserDetailActivity treats "null" and "0" as unset).
     */
    public static UserInfo getUserInfoAsJson(JSONObject obj) {

        if (obj != null) {

            UserInfo ui = new UserInfo();

            ui.setId(obj.optString("id"));
            ui.setName(obj.optString("name"));
            ui.setMobile(obj.optString("mobile"));
            ui.setCarte(obj.optString("carte"));
            ui.setHeadImgUrl(obj.optString("headImgUrl"));
            ui.setNickName(obj.optString("nickName"));
            ui.setSign(obj.optString("sign"));
            ui.setSex(obj.optString("sex"));
            ui.setQgzt(obj.optString("qgzt"));
            ui.setHeight(obj.optString("height"));
            ui.setWeight(obj.optString("weight"));
            ui.setBirthday(obj.optString("birthday"));
            ui.setArea(obj.optString("area"));
            ui.setInvisible(obj.optInt("invisible"));
            ui.setAge(obj.optInt("age"));
            ui.setSzGh(obj.optString("szGh"));
            ui.setSm(obj.optBoolean("sm"));

            return ui;
        }
        return null;
    }

    /**
     * 解析交友列表. Always returns a list, empty for a null or empty array; entries that are not
     * objects are skipped.
     */
    public static List<UserInfo> getJyptListAsJson(JSONArray jsonAry) {

        List<UserInfo> list = new ArrayList<>();

        if (jsonAry != null && jsonAry.length() > 0) {
            for (int i = 0; i < jsonAry.length(); i++) {
                UserInfo ui = getUserInfoAsJson(jsonAry.optJSONObject(i));
                if (ui != null)
                    list.add(ui);
            }
        }

        return list;
    }

    /**
     * 解析小组成员列表. Same keys and the same result as getJyptListAsJson.
     */
    public static List<UserInfo> getTeamMemberListAsJson(JSONArray jsonAry) {
        return getJyptListAsJson(jsonAry);
    }
}
