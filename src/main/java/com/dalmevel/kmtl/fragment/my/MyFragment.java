/*
 * Shows the cached user from KMTLApp at the top and routes taps on the personal menu to their
 * screens. init shows the user once; onResumeLazy shows the user again and fetches the unread
 * message count. The count callback ignores cached answers and errors, so only a successful
 * network answer changes the badge. All taps go through one xUtils @Event handler that switches on
 * the view id; four entries open MyCyWdyActivity with a different code string.
 */
package com.dalmevel.kmtl.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.bz.MyQuestionActivity;
import com.dalmevel.kmtl.activity.my.LianXiActivity;
import com.dalmevel.kmtl.activity.my.MyCollectActivity;
import com.dalmevel.kmtl.activity.my.MyCyWdyActivity;
import com.dalmevel.kmtl.activity.my.MyJoinXhhdActivity;
import com.dalmevel.kmtl.activity.my.MyMessageActivity;
import com.dalmevel.kmtl.activity.my.MyZsActivity;
import com.dalmevel.kmtl.activity.my.SettingActivity;
import com.dalmevel.kmtl.activity.my.UserDetailActivity;
import com.dalmevel.kmtl.activity.my.UserPhotoActivity;
import com.dalmevel.kmtl.activity.news.NewsActivity;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.AppConstant;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.utils.callback.MyCallBack;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的: the logged-in user at the top and the entries of the personal screens. The user and the
 * unread system message count are shown again on every resume.
 */
public class MyFragment extends BaseFragment {

    /**
     * These views are filled by xUtils view injection from fragment_my before init runs.
     */
    @ViewInject(R.id.my_head_iv)
    private SimpleDraweeView headIv;
    @ViewInject(R.id.my_name_tv)
    private TextView nameTv;
    @ViewInject(R.id.my_sign_tv)
    private TextView signTv;
    @ViewInject(R.id.my_message_count_tv)
    private TextView messageCountTv;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // First display when the view is created; the count is fetched only on resume.
        showUserInfo();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // UserDetail and SystemPhoto change the cached user, so it is read again on return.
        showUserInfo();
        getMessageCount();
    }

    private void showUserInfo() {
        UserInfo userInfo = KMTLApp.getInstance().getUserInfo();
        // With no logged-in user, the views keep their layout defaults.
        if (userInfo == null) {
            return;
        }
        // An empty head URL leaves the image that is already shown.
        if (!TextUtils.isEmpty(userInfo.getHeadImgUrl())) {
            headIv.setImageURI(userInfo.getHeadImgUrl());
        }
        // The nickname is preferred; an empty nickname shows getName() instead.
        nameTv.setText(TextUtils.isEmpty(userInfo.getNickName()) ? userInfo.getName() : userInfo.getNickName());
        // The signature line is hidden when empty, so no blank row is left.
        if (TextUtils.isEmpty(userInfo.getSign())) {
            signTv.setVisibility(View.GONE);
        } else {
            signTv.setText(userInfo.getSign());
            signTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unread system messages; the count shows beside 我的消息 only when above 0.
     */
    private void getMessageCount() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.QUERY_MESSAGE_COUNT));
        WebUtils.doGet(params, new MyCallBack<String>() {
            // Cached counts are ignored, so the badge never shows a stale number before the fresh
            // one arrives.
            @Override
            public void onCacheData(String result) {
            }

            @Override
            public void onNetWorkData(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        JSONObject resultObj = obj.optJSONObject("result");
                        // A missing result object counts as 0, which hides the badge.
                        int count = resultObj == null ? 0 : resultObj.optInt("count");
                        // A count of 3 shows "3"; a count of 0 or less hides the badge.
                        if (count > 0) {
                            messageCountTv.setText(count + "");
                            messageCountTv.setVisibility(View.VISIBLE);
                        } else {
                            messageCountTv.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the badge as it was.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * xUtils binds every id listed here to click. An id needs both its entry here and a case
     * below: an id only in the switch never arrives, and an id only here does nothing.
     */
    @Event({R.id.my_head_rl, R.id.my_info_tv, R.id.my_photo_tv, R.id.my_zs_tv, R.id.my_wx_tv, R.id.my_sh_tv,
            R.id.my_sy_tv, R.id.my_cy_tv, R.id.my_collect_tv, R.id.my_join_tv, R.id.my_message_rl,
            R.id.my_question_tv, R.id.my_lianxi_tv, R.id.my_help_tv, R.id.my_setting_tv})
    private void click(View v) {
        switch (v.getId()) {
            // The header row and the info entry both open the user detail screen.
            case R.id.my_head_rl:
            case R.id.my_info_tv:
                startActivity(new Intent(mContext, UserDetailActivity.class));
                break;
            case R.id.my_photo_tv:
                startActivity(new Intent(mContext, UserPhotoActivity.class));
                break;
            case R.id.my_zs_tv:
                startActivity(new Intent(mContext, MyZsActivity.class));
                break;
            // These four entries share MyCyWdyActivity and are told apart only by the codes "1" to
            // "4".
            case R.id.my_wx_tv:
                MyCyWdyActivity.start(mContext, "1");
                break;
            case R.id.my_sh_tv:
                MyCyWdyActivity.start(mContext, "2");
                break;
            case R.id.my_sy_tv:
                MyCyWdyActivity.start(mContext, "3");
                break;
            case R.id.my_cy_tv:
                MyCyWdyActivity.start(mContext, "4");
                break;
            case R.id.my_collect_tv:
                startActivity(new Intent(mContext, MyCollectActivity.class));
                break;
            case R.id.my_join_tv:
                startActivity(new Intent(mContext, MyJoinXhhdActivity.class));
                break;
            case R.id.my_message_rl:
                startActivity(new Intent(mContext, MyMessageActivity.class));
                break;
            case R.id.my_question_tv:
                startActivity(new Intent(mContext, MyQuestionActivity.class));
                break;
            case R.id.my_lianxi_tv:
                startActivity(new Intent(mContext, LianXiActivity.class));
                break;
            case R.id.my_help_tv:
                // The help manual opens in NewsActivity, from AppConstant.KMTL_HELP with a fixed
                // title, and with empty id, summary and cover.
                NewsActivity.jumpNews(mContext, "", "帮助手册", "", AppConstant.KMTL_HELP, "");
                break;
            case R.id.my_setting_tv:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
        }
    }
}
