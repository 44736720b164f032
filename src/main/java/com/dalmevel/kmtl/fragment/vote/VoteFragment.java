/*
 * Builds the vote screen as two tabs, ongoing and ended, each backed by a VoteListFragment for
 * vote type 1 or 2. init styles the tab strip and then binds it to the ViewPager through
 * IndicatorViewPager. A MyIndicatorAdapter holds the titles and fragments in the same order.
 */
package com.dalmevel.kmtl.fragment.vote;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.MyIndicatorAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 投票 Fragment
 */

public class VoteFragment extends BaseFragment {

    @ViewInject(R.id.column_indicator)
    private ScrollIndicatorView column_indicator; // 指示器顶部栏
    @ViewInject(R.id.vote_viewPager)
    private ViewPager vote_viewPager;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_vote;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setScrollIndicatorViewAttribute(mContext, column_indicator);

        ArrayList<String> titles = new ArrayList<>();
        titles.add("进行中");
        titles.add("已结束");
        if (titles != null && titles.size() > 0) {
            IndicatorViewPager indicatorViewpager = new IndicatorViewPager(column_indicator, vote_viewPager);
            // The limit equals the tab count, so with two tabs both list fragments stay alive and
            // keep their loaded pages when the user switches tabs.
            vote_viewPager.setOffscreenPageLimit(titles.size());
            List<Fragment> fgList = new ArrayList<>();
            // Order matches titles: index 0 is type 1 (ongoing) and index 1 is type 2 (ended).
            fgList.add(VoteListFragment.newInstance(1));
            fgList.add(VoteListFragment.newInstance(2));
            indicatorViewpager.setAdapter(new MyIndicatorAdapter(getFragmentManager(), mContext, titles, fgList));
        }
    }

    /**
     * Selected tab text is white and the others are light blue, both at size 18, so a transition
     * changes only the colour. The underline bar is white, 3 dp thick and 13 dp wide. A null view
     * is ignored.
     */
    public static void setScrollIndicatorViewAttribute(Context context, ScrollIndicatorView scv) {
        if (scv != null) {
            float unSelectSize = 18;
            scv.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.WHITE,
                    Color.parseColor("#bddcef")).setSize(unSelectSize, unSelectSize));
            ColorBar cb = new ColorBar(context, Color.WHITE, CommonUtils.
                    dip2px(context, 3));
            cb.setWidth(CommonUtils.dip2px(context, 13));
            scv.setScrollBar(cb);
        }
    }
}
