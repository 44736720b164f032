package com.dalmevel.kmtl.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A grass-roots matrix unit (基层矩阵): its name, icon and the column codes of its tabs.
 */
public class JzModel {

    private String name; // 名称

    private String img; // 图标

    private ArrayList<String> codeList; // 栏目编码

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ArrayList<String> getCodeList() {
        return codeList;
    }

    public void setCodeList(ArrayList<String> codeList) {
        this.codeList = codeList;
    }

    /**
     * Always returns a list, empty for a null or empty array; entries that are not objects are
     * skipped. codeList is never null.
     */
    public static List<JzModel> getJzDataAsJson(JSONArray jsonAry) {

        List<JzModel> list = new ArrayList<>();

        if (jsonAry != null && jsonAry.length() > 0) {
            for (int i = 0; i < jsonAry.length(); i++) {
                JSONObject obj = jsonAry.optJSONObject(i);
                if (obj != null) {
                    JzModel jm = new JzModel();
                    jm.setName(obj.optString("name"));
                    jm.setImg(obj.optString("img"));
                    ArrayList<String> codeList = new ArrayList<>();
                    JSONArray codeArray = obj.optJSONArray("codeList");
                    if (codeArray != null) {
                        for (int j = 0; j < codeArray.length(); j++) {
                            codeList.add(codeArray.optString(j));
                        }
                    }
                    jm.setCodeList(codeList);
                    list.add(jm);
                }
            }
        }

        return list;
    }
}
