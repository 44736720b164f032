/*
 * Holds one subsidy record as plain strings and builds it, or a list of them, from server JSON.
 * getSubsidyList walks a JSONArray and hands each element to getSubsidy, which copies eight named
 * keys through the setters. getTypeName turns the type code into a display label. JSONExceptions
 * are printed and swallowed, so a parse failure gives back a partly filled object or a shorter
 * list rather than an exception.
 */
package com.dalmevel.kmtl.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubsidyModel implements Serializable{

    /**
     * Every field, amount and time included, keeps the raw string from the JSON; no numeric or
     * date parsing happens here.
     */
    private String subsidyType;
    private String company;
    private String name;
    private String medicalNum;
    private String subsidyObject;
    private String amount;
    private String time;
    private String projectName;

    public String getSubsidyType() {
        return subsidyType;
    }

    public void setSubsidyType(String subsidyType) {
        this.subsidyType = subsidyType;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMedicalNum() {
        return medicalNum;
    }

    public void setMedicalNum(String medicalNum) {
        this.medicalNum = medicalNum;
    }

    public String getSubsidyObject() {
        return subsidyObject;
    }

    public void setSubsidyObject(String subsidyObject) {
        this.subsidyObject = subsidyObject;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Code "1" and "2" pick the first two labels; any other value, null included, falls through to
     * the third label, so an unknown code still shows text.
     */
    public String getTypeName() {
        if("1".equals(subsidyType))
            return "助学补助";
        if("2".equals(subsidyType))
            return "助困补助";
        return "助医补助";
    }
    
    /**
     * Keys are read in order and getString throws on the first missing key, so the returned model
     * keeps null in every later field; with no "Company" key, for example, only name and amount
     * are set.
     */
    public static SubsidyModel getSubsidy(JSONObject jsonObject){
        SubsidyModel subsidyModel = new SubsidyModel();
        try {
            subsidyModel.setName(jsonObject.getString("Name"));
            subsidyModel.setAmount(jsonObject.getString("Amount"));
            subsidyModel.setCompany(jsonObject.getString("Company"));
            subsidyModel.setSubsidyType(jsonObject.getString("SubsidyType"));
            subsidyModel.setMedicalNum(jsonObject.getString("MedicalNum"));
            subsidyModel.setSubsidyObject(jsonObject.getString("SubsidyObject"));
            subsidyModel.setProjectName(jsonObject.getString("ProjectName"));
            subsidyModel.setTime(jsonObject.getString("Time"));
            subsidyModel.setAmount(jsonObject.getString("Amount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subsidyModel;
    }

    /**
     * getSubsidy handles its own exceptions, so only getJSONObject failing reaches this catch; the
     * loop then stops and the list keeps the entries built before the bad element. An empty array
     * yields an empty list.
     */
    public static List<SubsidyModel> getSubsidyList(JSONArray jsonArray){
        List<SubsidyModel> modelList = new ArrayList<>();
        try {
            for(int i = 0;i<jsonArray.length();i++){
                modelList.add(getSubsidy(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelList;
    }

}
