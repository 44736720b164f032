/*
 * Holds one question-and-answer record and parses it from org.json data using strict get* calls.
 * getQuestionModels builds one model for each array element through getQuestionModel, stopping at
 * the first element that cannot be read as an object. The class implements Serializable, so
 * instances can go through Java serialization.
 */
package com.dalmevel.kmtl.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionModel implements Serializable {

    private int id;
    private String title;
    private String content;
    private String createTime;
    private String question;
    private String answer;
    private String answerTime;

    /**
     * Stays false when parsing stops before is_reply is read.
     */
    private boolean isReply;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    /**
     * Keys are read in order, and the title key is the capitalised "Title". A missing or mistyped
     * key throws JSONException, which is caught, and the model keeps only the earlier fields. For
     * example, a missing answer_time leaves answerTime null and isReply false.
     */
    public static QuestionModel getQuestionModel(JSONObject jsonObject) {

        QuestionModel questionModel = new QuestionModel();
        try {
            questionModel.setId(jsonObject.getInt("id"));
            questionModel.setTitle(jsonObject.getString("Title"));
            questionModel.setContent(jsonObject.getString("content"));
            questionModel.setCreateTime(jsonObject.getString("create_time"));
            questionModel.setQuestion(jsonObject.getString("question"));
            questionModel.setAnswer(jsonObject.getString("answer"));
            questionModel.setAnswerTime(jsonObject.getString("answer_time"));

            questionModel.setReply(jsonObject.getBoolean("is_reply"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return questionModel;
    }


    /**
     * A null array, or an element that is not an object, throws inside the try and is caught. The
     * list then holds the models added before that point and drops the rest. The result is never
     * null.
     */
    public static List<QuestionModel> getQuestionModels(JSONArray jsonArray) {

        List<QuestionModel> questionModels = new ArrayList<QuestionModel>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                questionModels.add(getQuestionModel(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionModels;
    }

}
