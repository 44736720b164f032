/*
 * Shows a message form whose title and content are posted to the server, plus buttons that open
 * the user's question list and the phone dialer. click routes each button: doPost checks that both
 * fields are filled, sends them as body parameters, and clears the form only when the server
 * reports success. A failed request shows the server's message or a network toast.
 */
package com.dalmevel.kmtl.fragment.wybz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.bz.MyQuestionActivity;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RxlyFragment extends BaseFragment {

    @ViewInject(R.id.et_title)
    EditText etTitle;

    @ViewInject(R.id.et_content)
    EditText etContent;

    /**
     * No setup is done here; views are filled by the ViewInject fields and clicks reach click
     * through its Event annotation.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_rxly;
    }

    @Event({R.id.rxly_submit_btn, R.id.rxly_my_btn, R.id.rxly_tv_phone})
    private void click(View v) {
        switch (v.getId()){
            case R.id.rxly_submit_btn://提交
                doPost();

                break;

            case R.id.rxly_my_btn://我的问题
                mIntent = new Intent(getActivity(), MyQuestionActivity.class);
                startActivity(mIntent);

                break;

            case R.id.rxly_tv_phone://电话

                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:01234567890"));
                startActivity(intent);

                break;
        }
    }



    private void doPost(){

        // Title is checked before content, so when both are empty only the title toast appears.
        if(TextUtils.isEmpty(etTitle.getText().toString())){
            showToast("标题不能为空!", false);
            return;
        }

        if(TextUtils.isEmpty(etContent.getText().toString())){
            showToast("内容不能为空!", false);
            return;
        }

        showLoading();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.POST_ZXLY));
        params.addBodyParameter("Title", etTitle.getText().toString());
        params.addBodyParameter("content", etContent.getText().toString());

        WebUtils.doPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Loading is dismissed before parsing, so a reply that is not JSON, which only
                // prints its stack trace, does not leave the indicator showing.
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(s);
                    // optInt and optString do not throw, so a missing status field is read as 0 or
                    // empty text instead of raising JSONException.
                    if(WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)){
                        showToast("提交成功!", false);
                        // Fields are cleared only on success, so after a failure the user can
                        // resubmit without retyping.
                        etTitle.setText("");
                        etContent.setText("");
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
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
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
