/*
 * Shows a set of content columns as swipeable tabs under a scrolling title bar. start packs a
 * title, a type and a serializable list of ColumnInfo into the Intent and launches the screen.
 * init reads the list back, builds one tab title per column and asks getFragments for the pages,
 * then binds both to the ViewPager through IndicatorViewPager and MyIndicatorAdapter. getFragments
 * reads the columnInfoList field, so it works only after init has filled it.
 */
package com.dalmevel.kmtl.activity.tenColumn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.MyIndicatorAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.entity.ColumnInfo;
import com.dalmevel.kmtl.fragment.ListFragment;
import com.dalmevel.kmtl.fragment.jgly.LmfcFragment;
import com.dalmevel.kmtl.fragment.wybz.BzcxFragment;
import com.dalmevel.kmtl.fragment.wybz.RxlyFragment;
import com.dalmevel.kmtl.fragment.wyxx.SktFragment;
import com.dalmevel.kmtl.fragment.wyxx.ZscgFragment;
import com.dalmevel.kmtl.fragment.zgty.XhhdFragment;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_column)
public class ColumnActivity extends BaseActivity {

    @ViewInject(R.id.column_indicator)
    private ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.column_viewPager)
    private  ViewPager vp;


    /**
     * Filled from the Intent in init; null until then.
     */
    private ArrayList<ColumnInfo> columnInfoList = null;

    /**
     * ArrayList is serializable, which lets the whole column list travel as one extra.
     */
    public static void start(Context context, int type,String title,ArrayList<ColumnInfo> columnInfoList) {
        Intent intent = new Intent(context, ColumnActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title",title);
        intent.putExtra("columnInfoList",columnInfoList);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText(getIntent().getStringExtra("title"));
        int type = getIntent().getIntExtra("type", -1);

        // The indicator is styled before it is bound to the pager.
        CommonUtils.setScrollIndicatorViewAttribute(mContext,scrollIndicatorView);
        IndicatorViewPager indicatorViewpager = new IndicatorViewPager(scrollIndicatorView,vp);


        // If the extra is absent this is null, and the size() call below throws a
        // NullPointerException.
        columnInfoList = (ArrayList<ColumnInfo>) getIntent().getSerializableExtra("columnInfoList");

        // The limit equals the column count, so once created every page stays in memory; for
        // example, 5 columns give a limit of 5.
        vp.setOffscreenPageLimit(columnInfoList.size());


        // Titles follow the list order, one for each column.
        List<String> titles = new ArrayList<>();
        for (ColumnInfo columnInfo:columnInfoList) {
            titles.add(columnInfo.getColumnName());
        }

        // MyIndicatorAdapter receives the titles and the fragments as two separate lists.
        indicatorViewpager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(),mContext,titles,getFragments()));

    }

    /**
     * Builds one fragment for each column whose id appears in the switch, in list order; an id
     * that is not listed adds no fragment.
     */
    public List<Fragment> getFragments(){
        List<Fragment> fragmentList = new ArrayList<>();
        for (ColumnInfo columnInfo:columnInfoList) {
            // A String switch compares with equals, so "01" would not match the "1" case.
            switch (columnInfo.getColumnId()){
                case "1":
                case "2":
                case "3":
                case "133":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;
                case "4":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;
                case "5":
                    fragmentList.add(LmfcFragment.newInstance(columnInfo.getColumnId()));
                    break;
                case "6":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;
                case "7":
                case "8":
                case "9":
                case "10":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;
                case "11":
                case "12":
                case "13":
                case "14":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;
                case "15":
                case "16":
                case "17":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;
                case "18":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;
                // Column "19" ignores its own id and always passes "1".
                case "19":
                    fragmentList.add(XhhdFragment.newInstance("1"));
                    break;
                case "20":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;
                case "21":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;
                case "22":
                case "23":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;
                case "132":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;
                // Ids "1880" to "1883" get fragments built without the column id.
                case "1880":
                    fragmentList.add(ZscgFragment.newInstance());
                    break;
                case "1881":
                    fragmentList.add(new RxlyFragment());
                    break;
                case "1882":
                    fragmentList.add(new BzcxFragment());
                    break;
                case "1883":
                    fragmentList.add(new SktFragment());
                    break;
                case "134":
                    fragmentList.add(ListFragment.newInstance(columnInfo.getColumnId()));
                    break;

            }
        }

        return  fragmentList;
    }

    /**
     * The back button in the title bar closes the screen.
     */
    @Event(value = R.id.tv_back)
    private void click(View v){
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

}
