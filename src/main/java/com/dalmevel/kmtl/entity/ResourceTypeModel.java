/*
 * Holds a resource id and six boolean flags read from one JSON object. getResourceTypeModel is the
 * only parser, and it lets JSONException propagate, so a missing or non-boolean key fails the
 * whole call instead of returning a partial model.
 */
package com.dalmevel.kmtl.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceTypeModel {

    private int rid;


    /**
     * Filled from the snake-case keys user_is_like and user_is_collect, unlike the capitalised
     * keys used for the other flags.
     */
    private boolean isUserLike;
    private boolean isUserCollect;


    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    private boolean isTopic;

    public boolean isTopic() {
        return isTopic;
    }

    public void setTopic(boolean topic) {
        isTopic = topic;
    }

    private boolean IsSignUp;


    public boolean isSignUp() {
        return IsSignUp;
    }

    public void setSignUp(boolean signUp) {
        IsSignUp = signUp;
    }

    private boolean IsShare;

    public boolean isShare() {
        return IsShare;
    }

    public void setShare(boolean share) {
        IsShare = share;
    }

    private boolean IsLike;

    public boolean isLike() {
        return IsLike;
    }

    public void setLike(boolean like) {
        IsLike = like;
    }

    public boolean isUserLike() {
        return isUserLike;
    }

    public void setUserLike(boolean userLike) {
        isUserLike = userLike;
    }

    public boolean isUserCollect() {
        return isUserCollect;
    }

    public void setUserCollect(boolean userCollect) {
        isUserCollect = userCollect;
    }

    /**
     * All seven keys must be present. org.json getBoolean also accepts the strings "true" and
     * "false" ignoring case, but any other value throws. The caller must handle JSONException.
     */
    public static ResourceTypeModel getResourceTypeModel(JSONObject jsonObject) throws JSONException {

        ResourceTypeModel resourceTypeModel = new ResourceTypeModel();
        resourceTypeModel.setLike(jsonObject.getBoolean("IsLike"));
        resourceTypeModel.setRid(jsonObject.getInt("id"));
        resourceTypeModel.setShare(jsonObject.getBoolean("IsShare"));
        resourceTypeModel.setSignUp(jsonObject.getBoolean("IsSignUp"));
        resourceTypeModel.setTopic(jsonObject.getBoolean("IsTopic"));
        resourceTypeModel.setUserCollect(jsonObject.getBoolean("user_is_collect"));
        resourceTypeModel.setUserLike(jsonObject.getBoolean("user_is_like"));
        return resourceTypeModel;
    }


}
