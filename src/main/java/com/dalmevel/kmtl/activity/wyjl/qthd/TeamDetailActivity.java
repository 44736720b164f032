/*
 * Shows one team's page: header info, a join or joined state, and the team's topic list in an
 * embedded fragment. The team id arrives under "id" and is reused by each request and by every
 * screen opened from here. getTeamInfoData fetches the header and loadTeamInfo renders it; joining
 * re-runs that fetch so the header switches state, while exiting closes the screen. Posting a
 * topic starts another activity for a result, and a successful result reloads the embedded list.
 */
package com.dalmevel.kmtl.activity.wyjl.qthd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.entity.TeamModel;
import com.dalmevel.kmtl.fragment.qthd.TeamHtListFragment;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.utils.callback.MyCallBack;
import com.dalmevel.kmtl.view.MySheetPop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_team_detail)
public class TeamDetailActivity extends BaseActivity {

    /**
     * Request code that ties the post-topic screen's reply back to onActivityResult.
     */
    public static final int FB_HT_CODE = 15;

    @ViewInject(R.id.team_detail_head)
    SimpleDraweeView ivHead;
    @ViewInject(R.id.team_detail_name)
    TextView tvName;
    @ViewInject(R.id.team_detail_count)
    TextView tvCount;
    @ViewInject(R.id.team_detail_join)
    TextView tvJoin;
    @ViewInject(R.id.iv_right)
    ImageView ivRight;


    /**
     * Both are built lazily on the first tap of the more button and reused afterwards.
     */
    MySheetPop sheetPop;
    List<CommonModel> sheetData;

    @ViewInject(R.id.pop_container_ll)
    LinearLayout popContainerLl;


    TeamHtListFragment htListFragment;

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamDetailActivity.class);
        intent.putExtra("id", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("小组主页");
        ivRight.setImageResource(R.mipmap.team_detail_more);

        // The fragment gets mode 3 and this team's id; it is committed after the info request
        // starts, and the two load independently.
        htListFragment = TeamHtListFragment.newInstance(3, getIntent().getStringExtra("id"));
        getTeamInfoData();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.team_detail_container_ll, htListFragment).commit();
    }

    private void getTeamInfoData() {
        showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_TEAM_DETAIL_INFO));
        params.addQueryStringParameter("CircleFriendsID", getIntent().getStringExtra("id"));
        // Cached data is parsed first, then the network response closes the dialog and parses
        // again, so the header may be drawn twice.
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                analyzeData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure only logs, with no toast; the header keeps what the cache gave it or
                // stays empty.
                dismissLoading();
                LogUtil.d(ex.getMessage());
            }
        });
    }

    private void analyzeData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                    // Success hands the result object to TeamModel for parsing; any other status
                    // shows the server's message instead.
                    loadTeamInfo(TeamModel.getTeamInfoAsJson(obj.optJSONObject("result")));
                } else {
                    showToast(obj.optString(WebUtils.STATUS_MSG), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadTeamInfo(TeamModel tm) {
        // A null model leaves the header untouched.
        if (tm != null) {
            ivHead.setImageURI(tm.getImgUrl());
            tvName.setText(tm.getName());
            tvCount.setText("" + tm.getMemberCount());
            // Joined: show the more button, which offers exit, and turn the join button into a
            // plain label with an icon on its left.
            if (tm.isJoin()) {
                ivRight.setVisibility(View.VISIBLE);
                tvJoin.setText("已加入");
                tvJoin.setPadding(0, 0, 0, 0);
                tvJoin.setBackgroundColor(Color.TRANSPARENT);
                tvJoin.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.team_detail_yjr), null, null, null);
            } else {
                // Not joined: hide the more button so exit is unreachable, and restore the button
                // look with 18dp side and 7dp top and bottom padding. Padding, background and
                // drawables are set in both branches because a re-fetch can switch between the two
                // states.
                ivRight.setVisibility(View.GONE);
                tvJoin.setText("加入");
                tvJoin.setPadding(CommonUtils.dip2px(mContext, 18), CommonUtils.dip2px(mContext, 7),
                        CommonUtils.dip2px(mContext, 18), CommonUtils.dip2px(mContext, 7));
                tvJoin.setBackgroundResource(R.drawable.team_join_btn_bg_white);
                tvJoin.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    private void exitTeam() {
        showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.EXIT_TEAM));
        // Exit sends the logged-in user's id along with the team id, and skips the cache so the
        // answer comes from the server.
        params.addQueryStringParameter("Uid", KMTLApp.getInstance().getLoginUserId());
        params.addQueryStringParameter("CircleFriendsID", getIntent().getStringExtra("id"));
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        showToast("退出小组成功!", false);
                        // On success the screen closes rather than re-fetching the header.
                        finish();
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                dismissLoading();
                showToast("网络异常!", false);
                LogUtil.d(throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void joinTeam() {
        showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.JOIN_TEAM));
        params.addQueryStringParameter("CircleFriendsID", getIntent().getStringExtra("id"));
        params.addQueryStringParameter("Type", "1");
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        showToast("加入成功!", false);
                        // Re-fetching redraws the header, which shows the joined state and the
                        // more button once the server reports the user as joined.
                        getTeamInfoData();
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                dismissLoading();
                showToast("网络异常!", false);
                LogUtil.d(throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event({R.id.tv_back,R.id.team_detail_member_ll,R.id.team_detail_join,R.id.team_detail_fb_ht,R.id.iv_right})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_right:
                // The sheet's single entry is built once; later taps reuse both the list and the
                // popup.
                if (sheetData == null) {
                    sheetData = new ArrayList<CommonModel>();
                    sheetData.add(new CommonModel("退出小组", 1));
                }
                if (sheetPop == null) {
                    sheetPop = new MySheetPop(mContext, sheetData, new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            //点击退出
                            exitTeam();
                            // The position is not checked because the sheet holds only the exit
                            // entry; the popup closes while the exit request is still running.
                            sheetPop.dismiss();
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                }
                // The popup is shown at the bottom of popContainerLl each time the button is
                // tapped.
                sheetPop.showAtLocation(popContainerLl, Gravity.BOTTOM, 0, 0);
                sheetPop.update();
                break;
            case R.id.team_detail_member_ll:
                // MemberListActivity.start stores the id under "team_id", the key that screen
                // reads.
                MemberListActivity.start(mContext, getIntent().getStringExtra("id"));
                break;
            case R.id.team_detail_join:
                joinTeam();
                break;
            case R.id.team_detail_fb_ht:
                // The extra uses the same "team_id" key, and FB_HT_CODE lets onActivityResult
                // recognise the reply.
                Intent intent = new Intent(mContext, FbHtActivity.class);
                intent.putExtra("team_id", getIntent().getStringExtra("id"));
                startActivityForResult(intent, FB_HT_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the post-topic screen reloads the list; backing out of it leaves
        // the list as it was.
        if (FB_HT_CODE == requestCode && resultCode == RESULT_OK) {
            htListFragment.onRefresh();
        }
    }
}
