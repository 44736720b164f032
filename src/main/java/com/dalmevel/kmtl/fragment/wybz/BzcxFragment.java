/*
 * Lets the user pick a subsidy category and a date range, then queries the server for matching
 * subsidy records and lists them. init builds the category dialog and fills both date fields with
 * the first of the current month and today. Only then does it build the two date pickers, which
 * read their first selection back from those fields. Confirming a category stores its numeric type
 * as a string tag on typeTv, and doSearch needs that tag before it sends Type, card, StartTime and
 * EndTime. Results refill subsidyModelList, which the adapter shares, and tapping a row opens that
 * record's detail screen.
 */
package com.dalmevel.kmtl.fragment.wybz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.dalmevel.kmtl.KMTLApp;
import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.bz.BzDetailActivity;
import com.dalmevel.kmtl.adapter.SubsidyAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.entity.SubsidyModel;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.view.SelectTypeDialog;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Registered as the dialog's confirm listener in init, so confirm receives the category the user
 * picks.
 */
public class BzcxFragment extends BaseFragment implements SelectTypeDialog.OnConfirmListener {

    @ViewInject(R.id.bzcx_select_type_tv)
    TextView typeTv;

    SelectTypeDialog dialog;

    @ViewInject(R.id.ll_result)
    private LinearLayout ll_result;

    @ViewInject(R.id.tv_start_date)
    private TextView tv_start_date;

    @ViewInject(R.id.tv_end_date)
    private TextView tv_end_date;

    @ViewInject(R.id.xrv_result)
    private XRecyclerView xrv_result;

    private TimePickerView pvStartTime;
    private TimePickerView pvEndTime;
    /**
     * Backing list handed to subsidyAdapter; doSearch clears and refills this same instance, so
     * the adapter and the row click handler read the same records.
     */
    private List<SubsidyModel> subsidyModelList = new ArrayList<>();

    private SubsidyAdapter subsidyAdapter = null;

    /**
     * Category options for the dialog; their types 1, 2 and 3 become typeTv's tag through confirm.
     */
    List<CommonModel> list;

    @Override
    protected void init(Bundle savedInstanceState) {
        dialog = new SelectTypeDialog(mContext);
        // Date text must be set before the pickers are built, because both pickers parse these
        // fields for their first selection.
        initDateStr();
        initStartPicker();
        initEndPicker();

        xrv_result.setLayoutManager(new LinearLayoutManager(getActivity()));
        subsidyAdapter = new SubsidyAdapter(getActivity(), R.layout.subsidy_item, subsidyModelList);
        subsidyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mIntent = new Intent(mContext, BzDetailActivity.class);
                // The adapter position is shifted down by one before indexing, so position 1 opens
                // the first record.
                mIntent.putExtra("subsidyModel", subsidyModelList.get(position - 1));
                startActivity(mIntent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Each query is started by the check button, so pull-to-refresh and paging are switched
        // off.
        xrv_result.setPullRefreshEnabled(false);
        xrv_result.setLoadingMoreEnabled(false);
        xrv_result.setAdapter(subsidyAdapter);

        list = new ArrayList<>();
        dialog.setTitle("请选择查询类别");
        list.add(new CommonModel("助学查询", 1, false));
        list.add(new CommonModel("助困查询", 2, false));
        list.add(new CommonModel("助医查询", 3, false));
        dialog.setList(list);
        dialog.setConfirmListener(this);
    }

    private void initDateStr() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the calendar month, e.g. index 2 becomes
        // 3. Parts are not zero-padded, giving text like Y-3-1 and Y-3-15 on the fifteenth.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        int startDay = 1;
        int endDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        tv_start_date.setText(year + "-" + month + "-" + startDay);

        tv_end_date.setText(year + "-" + month + "-" + endDay);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_bzcx;
    }

    @Event({R.id.bzcx_select_type_ll, R.id.tv_start_date, R.id.tv_end_date, R.id.btn_check})
    private void click(View v) {

        switch (v.getId()) {
            case R.id.bzcx_select_type_ll:
                dialog.show();
                break;
            case R.id.tv_start_date:

                // The picker is resynced with the field text on every tap, so it opens on the date
                // currently shown rather than the one it was built with.
                Calendar startSelectedDate = Calendar.getInstance();
                startSelectedDate.setTime(formatToDate(tv_start_date.getText().toString()));
                pvStartTime.setDate(startSelectedDate);
                pvStartTime.show(true);
                break;

            case R.id.tv_end_date:

                Calendar endSelectedDate = Calendar.getInstance();
                endSelectedDate.setTime(formatToDate(tv_end_date.getText().toString()));
                pvEndTime.setDate(endSelectedDate);
                pvEndTime.show(true);
                break;

            case R.id.btn_check:
                doSearch();
                break;
        }
    }

    private void doSearch() {
        // A null tag concatenates to the text "null", so the tag itself is also checked for null
        // below.
        String typeStr = typeTv.getTag() + "";
        // No tag means no query type has been chosen yet
        if (typeTv.getTag() == null || TextUtils.isEmpty(typeStr)) {
            showToast("请选择查询类型", false);
            return;
        }

        showLoading("查询中...");

        String url = WebUtils.getRequestUrl(WebUtils.SUBSIDY_OPERATE);

        RequestParams params = new RequestParams(url);

        params.addQueryStringParameter("Type", typeTv.getTag() + "");

        // The card value comes from the logged-in user's info held by the application instance.
        params.addQueryStringParameter("Card", KMTLApp.getInstance().getUserInfo().getCarte());
        params.addQueryStringParameter("StartTime", tv_start_date.getText().toString());
        params.addQueryStringParameter("EndTime", tv_end_date.getText().toString());

        WebUtils.doGetNoCache(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Loading is dismissed before parsing, so a JSON error still clears the
                    // indicator; that error is only printed and nothing else is shown.
                    dismissLoading();
                    if (result.getInt(WebUtils.STATUS_FLAG) == WebUtils.SUCCESS_ID) {
                        // Old results are cleared first so a repeated search replaces the list
                        // instead of appending to it.
                        subsidyModelList.clear();
                        subsidyModelList.addAll(SubsidyModel.getSubsidyList(result.getJSONObject("result").getJSONArray("list")));

                        if (subsidyModelList.size() > 0) {
                            ll_result.setVisibility(View.VISIBLE);
                            subsidyAdapter.setNewData(subsidyModelList);
                        } else {
                            showToast("未查询到补助记录", false);
                            // An empty result hides the whole result area and shows a toast
                            // instead.
                            ll_result.setVisibility(View.GONE);
                        }
                    } else {
                        // On a non-success status the server's message is shown and the current
                        // list is left as it was.
                        showToast(result.getString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.net_work_error, false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void confirm(CommonModel cm) {
        // Keeps the first two characters of the option text as the label, e.g. 助学查询 becomes 助学;
        // the type is stored as text, e.g. 2 becomes "2".
        typeTv.setText(cm.getText().substring(0, 2));
        typeTv.setTag(cm.getType() + "");
    }

    public Date formatToDate(String dateStr) {
        // Returns null when the text does not parse with the yyyy-MM-dd pattern; the unpadded
        // month and day written by initDateStr still parse.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    private void initStartPicker() {// 时间选择器

        Calendar selectedDate = Calendar.getInstance();
        Date select = formatToDate(tv_start_date.getText().toString());
        selectedDate.setTime(select);

        // 注意：月份从0开始，月0表示1月
        Calendar startDate = Calendar.getInstance();
        startDate.set(1901, 0, 1);
        // The end bound is the time the picker is built, so later dates cannot be picked; the
        // setType flags below show only year, month and day columns.
        Calendar endDate = Calendar.getInstance();
        // 时间选择器
        pvStartTime = new TimePickerView.Builder(getActivity(),
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {// 选中事件回调
                        // The pick is written back zero-padded, e.g. month 3 day 5 as yyyy-03-05,
                        // unlike the unpadded text initDateStr writes.
                        tv_start_date.setText(getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "").isCenterLabel(false)
                .setDividerColor(Color.DKGRAY).setContentSize(20)
                .setDate(selectedDate).setRangDate(startDate, endDate).setBackgroundId(0x00FFFFFF)
                .setDecorView(null).build();
    }

    private void initEndPicker() {// 时间选择器

        // Same setup as initStartPicker, except that it reads and writes tv_end_date.
        Calendar selectedDate = Calendar.getInstance();
        Date select = formatToDate(tv_end_date.getText().toString());
        selectedDate.setTime(select);

        // 注意：月份从0开始，月0表示1月
        Calendar startDate = Calendar.getInstance();
        startDate.set(1901, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // 时间选择器
        pvEndTime = new TimePickerView.Builder(getActivity(),
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {// 选中事件回调
                        tv_end_date.setText(getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "").isCenterLabel(false)
                .setDividerColor(Color.DKGRAY).setContentSize(20)
                .setDate(selectedDate).setRangDate(startDate, endDate).setBackgroundId(0x00FFFFFF)
                .setDecorView(null).build();
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Pads month and day to two digits, so the field text matches the pattern formatToDate
        // parses.
        return format.format(date);
    }
}
