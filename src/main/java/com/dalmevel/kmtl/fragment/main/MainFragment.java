/*
 * Builds the home screen from a banner pager, a fixed grid of sixteen entry cells and a news feed.
 * init wires the three views and their adapters, then getData requests WebUtils.HOME_URL. Its
 * cached and network answers both go through analyzeData, which empties and refills bannerInfos
 * and homeInfos, so the later answer replaces the earlier one. gvList and gvColumns are parallel
 * lists indexed by grid position; initGv fills them once and onGvItemClick reads them. Each lazy
 * resume also asks for the unread chat count and flags the 交友平台 cell when that count is above
 * zero.
 */
package com.dalmevel.kmtl.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.news.NewsActivity;
import com.dalmevel.kmtl.activity.tenColumn.ColumnActivity;
import com.dalmevel.kmtl.activity.tenColumn.WybzActivity;
import com.dalmevel.kmtl.activity.tenColumn.WyxxActivity;
import com.dalmevel.kmtl.activity.wyjl.jypt.JyptActivity;
import com.dalmevel.kmtl.activity.wyjl.qthd.QthdActivity;
import com.dalmevel.kmtl.activity.wyjl.xjxc.XjxcActivity;
import com.dalmevel.kmtl.activity.wyjl.zxtg.ZxtgActivity;
import com.dalmevel.kmtl.adapter.HomeAdapter;
import com.dalmevel.kmtl.adapter.MainGvAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.BannerInfo;
import com.dalmevel.kmtl.entity.ChatModel;
import com.dalmevel.kmtl.entity.ColumnInfo;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.entity.Information;
import com.dalmevel.kmtl.ui.SearchViewDialog;
import com.dalmevel.kmtl.utils.AppConstant;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.utils.callback.MyCallBack;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页: banners, the column grid and the home feed, all from api2/HomeApi/NewIndex except the grid,
 * which is a fixed list.
 */
public class MainFragment extends BaseFragment {

    @ViewInject(R.id.main_banner_vp)
    private ViewPager bannerVp;
    @ViewInject(R.id.main_banner_title)
    private TextView bannerTitle;
    @ViewInject(R.id.main_gv_recycler)
    private RecyclerView gvRecycler;
    @ViewInject(R.id.main_home_recycler)
    private RecyclerView homeRecycler;

    /**
     * One list instance shared by BannerAdapter, showBannerTitle and analyzeData. analyzeData
     * changes it in place, so the adapter always reads the current banners.
     */
    private List<BannerInfo> bannerInfos = new ArrayList<>();
    private BannerAdapter bannerAdapter;

    /**
     * Built once in initGv and given to gvAdapter. getNotReadCount later changes the select flag
     * of its cells and refreshes the adapter.
     */
    private List<CommonModel> gvList = new ArrayList<>();
    private MainGvAdapter gvAdapter;

    /**
     * The click listener reads rows from this list by adapter position, so it has to stay in step
     * with what homeAdapter shows. analyzeData passes this same instance to setNewData.
     */
    private List<Information> homeInfos = new ArrayList<>();
    private HomeAdapter homeAdapter;

    /**
     * Grid cells in display order; each cell's type says what a tap opens (see onGvItemClick).
     */
    private static final int GV_COLUMN = 0;
    /**
     * The values only have to be distinct: onGvItemClick switches on them and getNotReadCount
     * looks for GV_JYPT. A cell whose type has no case in that switch does nothing when tapped.
     */
    private static final int GV_QTHD = 1;
    private static final int GV_JYPT = 2;
    private static final int GV_XJXC = 3;
    private static final int GV_ZXTG = 4;
    private static final int GV_WYBZ = 5;
    private static final int GV_WYXX = 6;
    private static final int GV_HDRL = 7;

    /**
     * The columns of each column cell, by cell index; cells of other types have null here.
     */
    private List<ArrayList<ColumnInfo>> gvColumns = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_main;
    }

    /**
     * getData has to come last. analyzeData calls bannerAdapter.notifyDataSetChanged and
     * homeAdapter.setNewData, and both adapters are null until initBanner and initHome have run.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        initBanner();
        initGv();
        initHome();
        getData();
    }

    private void initBanner() {
        bannerAdapter = new BannerAdapter();
        bannerVp.setAdapter(bannerAdapter);
        // Swiping updates the caption here. A reload that stays on the same page fires no page
        // change, so analyzeData calls showBannerTitle itself.
        bannerVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showBannerTitle(position);
            }
        });
    }

    private void showBannerTitle(int position) {
        // For a position past the end, such as 0 after a reload that brings no banners, the size
        // check hides the caption instead of letting get throw IndexOutOfBoundsException.
        if (position < bannerInfos.size()) {
            bannerTitle.setText(bannerInfos.get(position).getTitle());
            bannerTitle.setVisibility(View.VISIBLE);
        } else {
            bannerTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The ten columns first, then the exchange area (groups, friends, suggestions, submissions),
     * the two help/learn screens and the activity calendar.
     */
    private void initGv() {
        // Every addColumnCell and addCell call appends to gvList and gvColumns together, so the
        // call order here is both the display order and the index. The nine column cells take
        // indexes 0 to 8 and the other seven cells take 9 to 15. The two arrays of a column cell
        // pair by index, e.g. id "1" with 工会要闻.
        addColumnCell(android.R.drawable.ic_menu_agenda, "工会动态",
                new String[]{"1", "3", "2", "132", "133", "134"},
                new String[]{"工会要闻", "基层动态", "通知公告", "图片新闻", "视频新闻", "媒体聚焦"});
        addColumnCell(android.R.drawable.ic_menu_info_details, "政策法规",
                new String[]{"4", "7", "6"},
                new String[]{"政策法规", "法律援助", "职工维权"});
        addColumnCell(android.R.drawable.ic_menu_myplaces, "建功立业",
                new String[]{"5", "11", "10"},
                new String[]{"劳模风采", "技能竞赛", "职工培训"});
        addColumnCell(android.R.drawable.ic_menu_manage, "维权服务",
                new String[]{"16", "15", "17"},
                new String[]{"民主管理", "安全生产", "工会财务"});
        addColumnCell(android.R.drawable.ic_menu_help, "普惠服务",
                new String[]{"8", "9", "21", "20"},
                new String[]{"困难帮扶", "金秋助学", "心理咨询", "职工疗休养"});
        addColumnCell(android.R.drawable.ic_menu_today, "女工之家",
                new String[]{"13", "22"},
                new String[]{"女工之家", "婚恋交友"});
        addColumnCell(android.R.drawable.ic_menu_gallery, "职工天地",
                new String[]{"19", "12", "14"},
                new String[]{"协会活动", "文体活动", "职工书屋"});
        addColumnCell(android.R.drawable.ic_menu_sort_by_size, "工会建设",
                new String[]{"18", "23"},
                new String[]{"理论学习", "专题专栏"});
        addColumnCell(android.R.drawable.ic_menu_call, "职工服务",
                new String[]{"1881", "1882", "1880", "1883"},
                new String[]{"111热线", "补助查询", "知识闯关", "书刊亭"});
        // addCell stores null in gvColumns for these cells only to keep the two lists aligned.
        addCell(android.R.drawable.ic_menu_share, "群体互动", GV_QTHD);
        addCell(android.R.drawable.ic_menu_send, "交友平台", GV_JYPT);
        addCell(android.R.drawable.ic_menu_edit, "献计献策", GV_XJXC);
        addCell(android.R.drawable.ic_menu_upload, "在线投稿", GV_ZXTG);
        addCell(android.R.drawable.ic_menu_directions, "我要帮助", GV_WYBZ);
        addCell(android.R.drawable.ic_menu_view, "我要学习", GV_WYXX);
        addCell(android.R.drawable.ic_menu_my_calendar, "活动日历", GV_HDRL);

        gvRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        gvRecycler.setNestedScrollingEnabled(false);
        gvAdapter = new MainGvAdapter(mContext, R.layout.main_gv_item, gvList);
        gvAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A plain RecyclerView: the position is the index into gvList.
                onGvItemClick(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        gvRecycler.setAdapter(gvAdapter);
    }

    /**
     * Only ids.length drives the loop. A names array shorter than ids throws
     * ArrayIndexOutOfBoundsException, and extra names are ignored. Every call in initGv passes
     * arrays of equal length.
     */
    private void addColumnCell(int imgRes, String name, String[] ids, String[] names) {
        ArrayList<ColumnInfo> columnInfos = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            columnInfos.add(new ColumnInfo(ids[i], names[i]));
        }
        CommonModel cm = new CommonModel(imgRes, name);
        cm.setType(GV_COLUMN);
        gvList.add(cm);
        gvColumns.add(columnInfos);
    }

    private void addCell(int imgRes, String name, int type) {
        CommonModel cm = new CommonModel(imgRes, name);
        cm.setType(type);
        gvList.add(cm);
        gvColumns.add(null);
    }

    /**
     * Reads the cell and its column list at the same position. A column cell passes its index,
     * label and columns to ColumnActivity.start: tapping the third cell passes 2, "建功立业" and the
     * columns 5, 11 and 10. Other types open their screen directly.
     */
    private void onGvItemClick(int position) {
        CommonModel cm = gvList.get(position);
        switch (cm.getType()) {
            case GV_COLUMN:
                ColumnActivity.start(mContext, position, cm.getText(), gvColumns.get(position));
                break;
            case GV_QTHD:
                startActivity(new Intent(mContext, QthdActivity.class));
                break;
            case GV_JYPT:
                startActivity(new Intent(mContext, JyptActivity.class));
                break;
            case GV_XJXC:
                startActivity(new Intent(mContext, XjxcActivity.class));
                break;
            case GV_ZXTG:
                startActivity(new Intent(mContext, ZxtgActivity.class));
                break;
            case GV_WYBZ:
                startActivity(new Intent(mContext, WybzActivity.class));
                break;
            case GV_WYXX:
                startActivity(new Intent(mContext, WyxxActivity.class));
                break;
            case GV_HDRL:
                // Called with an empty id, description and cover and the fixed title 活动日历; the
                // page address comes from AppConstant.HDRL_URL.
                NewsActivity.jumpNews(mContext, "", "活动日历", "", AppConstant.HDRL_URL, "");
                break;
        }
    }

    private void initHome() {
        homeRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        homeRecycler.setNestedScrollingEnabled(false);
        homeAdapter = new HomeAdapter(mContext, homeInfos);
        homeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes homeInfos directly, so the title row at 0 is counted and the
                // first news row is position 1.
                Information information = homeInfos.get(position);
                // Only news rows open a page; the title row and the end row do nothing.
                if (information.getShowType() != Information.TYPE_4) {
                    return;
                }
                TextView tvTitle = view.findViewById(R.id.tv_title);
                // The title is greyed on the tapped row's view at once, and the id is recorded
                // through CommonUtils.setClickStatus before the detail page opens.
                tvTitle.setTextColor(Color.parseColor("#b5b5b5"));
                CommonUtils.setClickStatus(information.getId());
                // The title is passed both as the title and as the description argument.
                NewsActivity.jumpNews(mContext, information.getId(), information.getTitle(),
                        information.getTitle(), information.getDetailUrl(), information.getCover());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        homeRecycler.setAdapter(homeAdapter);
    }

    /**
     * The cached copy is shown first and replaced by the network answer.
     */
    private void getData() {
        // Both answers feed the same parser. Because analyzeData clears the lists before filling
        // them, a network answer that arrives after a cached one replaces it instead of adding
        // rows.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.HOME_URL));
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                analyzeData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast: whatever the cache already put on screen stays.
                showToast("网络异常,请重试", false);
            }
        });
    }

    /**
     * Leaves the screen untouched in four cases: the text is empty, the result object is missing,
     * the JSON fails to parse, or the status is not WebUtils.SUCCESS_ID. In that last case the
     * server's message is toasted. A JSONException is only printed.
     */
    private void analyzeData(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                JSONObject resultObj = obj.optJSONObject("result");
                if (resultObj == null) {
                    return;
                }
                List<BannerInfo> banners = BannerInfo.getBannerListFromJson(resultObj.optJSONArray("banner"));
                bannerInfos.clear();
                // Either way, bannerInfos ends up holding only the new banners, or none when the
                // array yields nothing.
                if (banners != null) {
                    bannerInfos.addAll(banners);
                }
                bannerAdapter.notifyDataSetChanged();
                // Refreshes the caption for the page now showing, because the new data may give it
                // a different title without any page change.
                showBannerTitle(bannerVp.getCurrentItem());

                // Rebuilt from scratch on every answer. With five news items homeInfos ends up
                // with seven rows: the title row at 0, news at 1 to 5 and the end row at 6.
                homeInfos.clear();
                // A title row, the news rows, then the "no more" row.
                Information titleInfo = new Information(7);
                titleInfo.setTitle("热点资讯");
                homeInfos.add(titleInfo);
                homeInfos.addAll(Information.getHomeColumnInfos(resultObj.optJSONArray("list")));
                homeInfos.add(new Information(6));
                homeAdapter.setNewData(homeInfos);
            } else {
                showToast(obj.optString(WebUtils.STATUS_MSG), false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each lazy resume rather than once in init, so the 交友平台 mark is rechecked every time
     * BaseFragment calls onResumeLazy.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        getNotReadCount();
    }

    /**
     * Unread chat messages mark the 交友平台 cell (MainGvAdapter shows tv_read_count for a
     * selected cell).
     */
    private void getNotReadCount() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_NOT_READ_COUNT));
        WebUtils.doGet(params, new MyCallBack<String>() {
            // The cached answer is ignored, so the mark reflects only a count from the network.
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
                        // A missing result object counts as 0, the same as having no unread
                        // messages.
                        int count = resultObj == null ? 0 : ChatModel.getNotReadCount(resultObj.optJSONArray("list"));
                        for (CommonModel cm : gvList) {
                            if (cm.getType() == GV_JYPT) {
                                // Set to count > 0 in both directions, so the mark also clears
                                // once the count drops. A count of 3 selects the cell, and a later
                                // 0 unselects it.
                                cm.setSelect(count > 0);
                            }
                        }
                        gvAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors are silent and leave the mark as it was last set.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Event({R.id.main_search_tv, R.id.main_weather_tv})
    private void click(View v) {
        // The @Event annotation binds both views to this method, and the switch tells them apart
        // by id.
        switch (v.getId()) {
            case R.id.main_search_tv:
                // "XZ_LS" is the history key HistoryListAdapter also uses.
                new SearchViewDialog(mContext, "XZ_LS").show();
                break;
            case R.id.main_weather_tv:
                // The weather page is not ours, so the user's mobile and password are not appended.
                Intent intent = NewsActivity.getIntent(mContext, "", "天气", "", AppConstant.KM_WEATHER, "");
                intent.putExtra("join", false);
                startActivity(intent);
                break;
        }
    }

    /**
     * One SimpleDraweeView per banner; a tap opens the banner's page.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows bannerInfos. notifyDataSetChanged after a reload changes it,
            // down to zero pages when there are no banners.
            return bannerInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Creates a new SimpleDraweeView for each page, sized to fill the pager. The click
         * listener keeps the BannerInfo taken at creation. Since getItemPosition returns
         * POSITION_NONE, a reload recreates the pages, so that captured banner matches the current
         * data.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final BannerInfo bannerInfo = bannerInfos.get(position);
            SimpleDraweeView sdv = new SimpleDraweeView(mContext);
            sdv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            sdv.setImageURI(bannerInfo.getCover());
            sdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsActivity.jumpNews(mContext, bannerInfo.getId(), bannerInfo.getTitle(),
                            bannerInfo.getDesc(), bannerInfo.getDetailUrl(), bannerInfo.getCover());
                }
            });
            container.addView(sdv);
            return sdv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem. This works because that view is also the
            // key object that isViewFromObject compares.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // New banner data rebuilds every page.
            return POSITION_NONE;
        }
    }
}
