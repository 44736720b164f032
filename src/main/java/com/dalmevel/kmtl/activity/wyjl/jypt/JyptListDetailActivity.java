/*
 * Shows one member's profile from the UserInfo passed in the intent. init reads it, and
 * initUserInfo fills every field once, putting placeholder text in place of blank values. The
 * screen offers three actions: viewing the head image full size, opening ChatActivity with this
 * member, and a request that blacklists them. Nothing is loaded or redrawn afterwards, so a
 * successful blacklist request shows only a toast.
 */
package com.dalmevel.kmtl.activity.wyjl.jypt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.PhotoReviewAcitivty;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.entity.UserInfo;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 交友会员的详细资料。可以发消息，也可以把对方加入黑名单。
 * 资料全部来自列表传进来的 UserInfo，不再请求服务器。
 */
@ContentView(R.layout.activity_jypt_list_detail)
public class JyptListDetailActivity extends BaseActivity {

    @ViewInject(R.id.jypt_detail_head)
    SimpleDraweeView ivHead;
    @ViewInject(R.id.jypt_detail_name)
    TextView tvName;
    @ViewInject(R.id.jypt_detail_age)
    TextView tvAge;
    @ViewInject(R.id.jypt_detail_sm)
    TextView tvSm;
    @ViewInject(R.id.jypt_detail_sign)
    TextView tvSign;
    @ViewInject(R.id.jypt_detail_szgh)
    TextView tvSzgh;
    @ViewInject(R.id.jypt_detail_nc)
    TextView tvNc;
    @ViewInject(R.id.jypt_detail_xb)
    TextView tvXb;
    @ViewInject(R.id.jypt_detail_qgzt)
    TextView tvQgzt;
    @ViewInject(R.id.jypt_detail_sg)
    TextView tvSg;
    @ViewInject(R.id.jypt_detail_tz)
    TextView tvTz;
    @ViewInject(R.id.jypt_detail_sr)
    TextView tvSr;
    @ViewInject(R.id.jypt_detail_szd)
    TextView tvSzd;

    private UserInfo userInfo;

    /**
     * UserInfo 是 Serializable，放在 "userInfo" 里传递
     */
    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, JyptListDetailActivity.class);
        intent.putExtra("userInfo", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("详细资料");
        // The extra is required, because initUserInfo reads it straight away.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        initUserInfo();
    }

    private void initUserInfo() {
        ivHead.setImageURI(userInfo.getHeadImgUrl());
        tvName.setText(userInfo.getName());
        // 年龄为 0 时不显示数字，性别决定角标的底色和图标，与会员列表一致
        if (userInfo.getAge() == 0) {
            tvAge.setText("");
        } else {
            tvAge.setText("" + userInfo.getAge());
        }
        // Any sex other than 男 or 女 keeps the layout's default background and icon on the age
        // label.
        if ("男".equals(userInfo.getSex())) {
            tvAge.setBackgroundResource(R.mipmap.jypt_age_bg);
            tvAge.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.boy), null, null, null);
        } else if ("女".equals(userInfo.getSex())) {
            tvAge.setBackgroundResource(R.mipmap.jypt_age_girl_bg);
            tvAge.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.girl), null, null, null);
        }
        // The sm flag only toggles the visibility of its label.
        tvSm.setVisibility(userInfo.isSm() ? View.VISIBLE : View.GONE);
        tvSign.setText(showText(userInfo.getSign()));
        // The union field uses its own fallback text instead of showText.
        tvSzgh.setText(TextUtils.isEmpty(userInfo.getSzGh()) ? "暂无工会" : userInfo.getSzGh());
        tvNc.setText(showText(userInfo.getNickName()));
        tvXb.setText(showText(userInfo.getSex()));
        tvQgzt.setText(showText(userInfo.getQgzt()));
        // 身高体重为 "null" 或 "0" 时视为未填写，与个人信息页相同
        if (TextUtils.isEmpty(userInfo.getHeight()) || "null".equals(userInfo.getHeight()) || "0".equals(userInfo.getHeight())) {
            tvSg.setText("未填写");
        } else {
            // For example, a height of 175 shows 175 cm, while an empty value, null or 0 shows
            // 未填写.
            tvSg.setText(userInfo.getHeight() + " cm");
        }
        if (TextUtils.isEmpty(userInfo.getWeight()) || "null".equals(userInfo.getWeight()) || "0".equals(userInfo.getWeight())) {
            tvTz.setText("未填写");
        } else {
            // For example, a weight of 60 shows 60 kg; the same three blank forms as height are
            // replaced.
            tvTz.setText(userInfo.getWeight() + " kg");
        }
        tvSr.setText(showText(userInfo.getBirthday()));
        tvSzd.setText(showText(userInfo.getArea()));
    }

    /**
     * Only null or empty text is replaced by the placeholder; any other string is shown as it is.
     */
    private String showText(String text) {
        return TextUtils.isEmpty(text) ? "未填写" : text;
    }

    @Event({R.id.tv_back, R.id.jypt_detail_head, R.id.jypt_detail_btn_chat, R.id.jypt_detail_btn_hmd})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.jypt_detail_head:
                // 点击头像查看大图
                if (!TextUtils.isEmpty(userInfo.getHeadImgUrl())) {
                    PhotoReviewAcitivty.jump(mContext, userInfo.getHeadImgUrl());
                }
                break;
            case R.id.jypt_detail_btn_chat:
                // Both IDs go through Integer.parseInt, so the logged-in user ID and the member ID
                // must be decimal integer strings. The member's name is used both as the title and
                // as the chat partner's name.
                ChatActivity.start(mContext, userInfo.getName(), Integer.parseInt(KMTLApp.getInstance().getLoginUserId()),
                        Integer.parseInt(userInfo.getId()), userInfo.getName());
                break;
            case R.id.jypt_detail_btn_hmd:
                // The screen stays open after the request, and only a toast reports the result.
                addHmd();
                break;
        }
    }

    /**
     * 加入黑名单，type 为 1（移除是 2，见 JyptHmdListFragment）
     */
    private void addHmd() {
        showLoadingDialog();
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl(WebUtils.ADD_HMD));
        requestParams.addQueryStringParameter("type", "1");//1加入黑名单
        requestParams.addQueryStringParameter("BalackID", userInfo.getId());//被拉黑的用户ID
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The loading dialog is closed in both the success and the error callback.
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (WebUtils.SUCCESS_ID == jsonObject.optInt(WebUtils.STATUS_FLAG)) {
                        showToast("加入黑名单成功!", false);
                    } else {
                        // A non-success status shows the server's own message.
                        showToast(jsonObject.optString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                showToast("网络异常!", false);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
