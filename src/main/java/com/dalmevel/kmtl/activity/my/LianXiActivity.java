/*
 * Contact screen that renders an HTML string resource and offers three views that open a bottom
 * share sheet for WeChat Moments or a WeChat friend. The sheet and its listener are created on the
 * first tap and reused afterwards. Each tap stores the tapped view's tag in the listener, and
 * picking a sheet row calls doShare with that tag and the row position, then closes the sheet.
 */
package com.dalmevel.kmtl.activity.my;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;
import com.dalmevel.kmtl.view.MySheetPop;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 联系我们
 */
@ContentView(R.layout.activity_lian_xi)
public class LianXiActivity extends BaseActivity {
    @ViewInject(R.id.tv)
    private TextView tv;
    private MySheetPop mySheetPop;
    private ShareItemClickListener shareItemClickListener;
    // 分享内容
    @ViewInject(R.id.shareContainerLl)
    private LinearLayout shareContainerLl;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("联系我们");
        String exchange = getResources().getString(R.string.lx_my);
        // Html.fromHtml turns the markup in the resource into styled text.
        tv.setText(Html.fromHtml(exchange));
    }

    @Event({R.id.tv_back,R.id.tv_app,R.id.tv_app_ios,R.id.tv_wx})
    private void doMyClick(View view){
        switch (view.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.tv_wx:
            case R.id.tv_app_ios:
            case R.id.tv_app:
                //分享
                if (mySheetPop == null){
                    List<CommonModel> list = new ArrayList<>();
                    // Row order matters: position 0 is passed to doShare as Moments and position 1
                    // as a friend.
                    list.add(new CommonModel("朋友圈",1));
                    list.add(new CommonModel("微信好友",1));
                    shareItemClickListener = new ShareItemClickListener();
                    mySheetPop = new MySheetPop(mContext, list, shareItemClickListener);
                }
                // The tag is turned into a string, so a view without a tag gives "null", which
                // doShare treats as any value other than "1".
                shareItemClickListener.setType(view.getTag()+"");
                mySheetPop.showAtLocation(shareContainerLl, Gravity.BOTTOM, 0, 0);
                mySheetPop.update();
                break;
        }
    }
    /**
     * shareType 0 targets Moments and any other value targets a friend; type "1" shares one fixed
     * image and every other type shares the other.
     */
    private void doShare(String type,int shareType) {
        ShareAction shareAction = new ShareAction(this);
        if(shareType == 0) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }else {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        }
        if("1".equals(type)) {
            shareAction.withMedia(new UMImage(this, R.mipmap.about_sgh_app));
        }else {
            shareAction.withMedia(new UMImage(this, R.mipmap.about_sgh_wxpt));
        }
        shareAction.share();
    }

    /** 正文/图片分享监听事件 */
    private class ShareItemClickListener implements MultiItemTypeAdapter.OnItemClickListener {
        /**
         * Defaults to "1" until setType is called.
         */
        private String type = "1";

        public void setType(String type) {
            this.type = type;
        }
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            doShare(type,position);
            // The sheet is dismissed only after the share has been started.
            mySheetPop.dismiss();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }
}
