/*
 * Builds a three-page ViewPager and keeps the first fragment in a field so that the sex filter can
 * reload it. The chosen filter is stored in the public queryType for that fragment to read. The
 * filter button is shown only while the first page is selected. A main-thread handler reruns the
 * unread-count request every 6000 ms between onResume and onPause, and each reply updates the
 * badge through setNotReadCount.
 */
package com.dalmevel.kmtl.activity.wyjl.jypt;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.MyIndicatorAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.ChatModel;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.fragment.jypt.JyptHmdListFragment;
import com.dalmevel.kmtl.fragment.jypt.JyptListFragment;
import com.dalmevel.kmtl.fragment.jypt.JyptMessageFragment;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.view.MySheetPop;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 交友平台：会员列表、消息、黑名单三个页签。
 * 会员列表按性别筛选，JyptListFragment 每次请求都读取这里的 queryType。
 * 消息页签上的角标是未读消息总数，界面可见时每 6 秒查询一次。
 */
@ContentView(R.layout.activity_jypt)
public class JyptActivity extends BaseActivity {

    @ViewInject(R.id.jypt_root)
    LinearLayout rootLl;
    @ViewInject(R.id.jypt_tv_filter)
    TextView tvFilter;
    @ViewInject(R.id.jypt_indicator)
    FixedIndicatorView fixedIndicatorView;
    @ViewInject(R.id.jypt_viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.jypt_tv_not_read)
    TextView tvNotRead;

    /**
     * 会员列表的性别筛选，取值 JyptListFragment.SEX_BOY / SEX_GIRL / SEX_SECRET / SEX_ALL
     */
    public int queryType = JyptListFragment.SEX_ALL;

    /**
     * Kept so that the filter callback calls onRefresh on the same instance the pager shows.
     */
    private JyptListFragment jyptListFragment;

    private MySheetPop sheetPop;
    private List<CommonModel> sheetData;

    /**
     * Main-thread handler that drives the unread-count polling.
     */
    private Handler handler = new Handler();

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("交友平台");

        fixedIndicatorView.setOnTransitionListener(
                new OnTransitionTextListener().setColor(Color.parseColor("#269fd6"), Color.parseColor("#999999")));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, viewPager);

        List<String> titles = new ArrayList<>();
        titles.add("交友");
        titles.add("消息");
        titles.add("黑名单");
        List<Fragment> fragmentList = new ArrayList<>();
        jyptListFragment = new JyptListFragment();
        fragmentList.add(jyptListFragment);
        fragmentList.add(new JyptMessageFragment());
        fragmentList.add(new JyptHmdListFragment());
        // 三个页签都保留，切换时不会重建列表
        viewPager.setOffscreenPageLimit(titles.size());
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titles, fragmentList));

        // 性别筛选只对会员列表有效，其它页签隐藏
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the member list, the only page the filter applies to.
                tvFilter.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Event({R.id.tv_back, R.id.jypt_tv_filter})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.jypt_tv_filter:
                showFilter();
                break;
        }
    }

    /**
     * 选择性别后从第一页重新加载会员列表
     */
    private void showFilter() {
        // The options are built once. Their order is the order shown, and a tapped position
        // indexes this list directly.
        if (sheetData == null) {
            sheetData = new ArrayList<CommonModel>();
            sheetData.add(new CommonModel("全部", JyptListFragment.SEX_ALL));
            sheetData.add(new CommonModel("男", JyptListFragment.SEX_BOY));
            sheetData.add(new CommonModel("女", JyptListFragment.SEX_GIRL));
            sheetData.add(new CommonModel("保密", JyptListFragment.SEX_SECRET));
        }
        if (sheetPop == null) {
            // The popup is created once and reused, and its click handler reads sheetData at click
            // time.
            sheetPop = new MySheetPop(mContext, sheetData, new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    sheetPop.dismiss();
                    // For example, tapping position 2 sets queryType to SEX_GIRL and the button
                    // text to 女.
                    CommonModel cm = sheetData.get(position);
                    queryType = cm.getType();
                    tvFilter.setText(cm.getText());
                    // onRefresh 把页码置回 1，并用新的 queryType 请求
                    jyptListFragment.onRefresh();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
        // Shown at the bottom of the root layout each time the filter is tapped.
        sheetPop.showAtLocation(rootLl, Gravity.BOTTOM, 0, 0);
        sheetPop.update();
    }

    /**
     * 查询未读消息总数，显示在“消息”页签上
     */
    private void getNotReadCount() {
        // Sent without cache so that the badge reflects the server's current count.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_NOT_READ_COUNT));
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty reply leaves the badge as it is.
                if (TextUtils.isEmpty(result)) return;
                try {
                    JSONObject obj = new JSONObject(result);
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        // The total is worked out from the result list by
                        // ChatModel.getNotReadCount. A non-success status leaves the badge
                        // unchanged.
                        int count = ChatModel.getNotReadCount(obj.optJSONObject("result").optJSONArray("list"));
                        setNotReadCount(count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 角标在后台刷新，网络出错时保持原样
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * For example, 5 shows 5, 150 shows 99+, and 0 or a negative count hides the badge.
     */
    private void setNotReadCount(int count) {
        if (count > 0) {
            tvNotRead.setText(count > 99 ? "99+" : count + "");
            tvNotRead.setVisibility(View.VISIBLE);
        } else {
            tvNotRead.setVisibility(View.GONE);
        }
    }

    // 界面可见时每 6 秒刷新一次未读数量
    private Runnable notReadRunnable = new Runnable() {
        @Override
        public void run() {
            getNotReadCount();
            // Rescheduled as soon as the request is sent, not when it answers.
            handler.postDelayed(notReadRunnable, 6000);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first means a repeated resume does not start a second chain. post, unlike
        // postDelayed, refreshes the badge right away.
        handler.removeCallbacks(notReadRunnable);
        handler.post(notReadRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is hidden; a request already in flight can still update
        // the badge.
        handler.removeCallbacks(notReadRunnable);
    }
}
