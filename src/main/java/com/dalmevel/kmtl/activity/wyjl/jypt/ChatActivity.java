/*
 * Runs a one-to-one chat over HTTP. init wires the message list, the emoji pager and the input,
 * then getChatData loads the newest page into allData, the list the adapter shows. Pulling down
 * calls onRefresh, which puts the page older than oldestMsgId in front. Sending, polling and
 * deleting each edit allData in place and hand it back to the adapter, and addMessages skips IDs
 * already shown. Polling for unread messages runs on a main-thread handler and starts only once
 * the first page has returned or failed and the activity is resumed; onPause stops it.
 */
package com.dalmevel.kmtl.activity.wyjl.jypt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.adapter.MyIndicatorAdapter;
import com.dalmevel.kmtl.base.BaseActivity;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.delegate.ChatBackDelegate;
import com.dalmevel.kmtl.delegate.ChatLeftDelegate;
import com.dalmevel.kmtl.delegate.ChatRightDelegate;
import com.dalmevel.kmtl.entity.ChatModel;
import com.dalmevel.kmtl.fragment.chat.ChatBqFragment;
import com.dalmevel.kmtl.ui.NewsLinearLayout;
import com.dalmevel.kmtl.utils.AppConstant;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.KeyboardUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.utils.callback.MyCallBack;
import com.dalmevel.kmtl.view.sweetalert.SweetAlertDialog;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一对一聊天。
 * 进入时取最近一页聊天记录，下拉取更早的记录；界面可见时每 3 秒取一次对方发来的未读消息。
 * 消息类型 Type：1 文字，2 表情（内容是 mipmap 名称，如 bq1_3），3 图片地址，4 系统提示。
 * 长按一条消息可以删除（只从自己的聊天记录中删除）。
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    /**
     * Root layout that reports the soft keyboard showing or hiding through its resize listener.
     */
    @ViewInject(R.id.chat_root)
    NewsLinearLayout rootLayout;
    @ViewInject(R.id.chat_recycler)
    XRecyclerView recycler;
    @ViewInject(R.id.chat_et_content)
    EditText etContent;
    /**
     * The emoji panel: showing it hides the soft keyboard, and the keyboard appearing hides it.
     */
    @ViewInject(R.id.chat_bq_ll)
    LinearLayout bqLl;
    @ViewInject(R.id.chat_bq_indicator)
    FixedIndicatorView bqIndicator;
    @ViewInject(R.id.chat_bq_viewPager)
    ViewPager bqViewPager;

    private int currentUid;//当前登录用户
    private int realUid;//聊天对象
    private String realName;

    /**
     * Messages in display order, oldest first. The adapter gets this same list object, and index i
     * is shown at adapter position i + 1 because the pull-to-refresh header takes position 0.
     */
    private List<ChatModel> allData;
    private MultiItemTypeAdapter<ChatModel> adapter;

    /**
     * Created during construction on the main thread, so the polling runnable runs there and may
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * 第一页记录从网络返回后才开始轮询未读消息，避免轮询到的消息被第一页替换掉
     */
    private boolean isHistoryLoaded = false;
    /**
     * True between onResume and onPause; polling starts only while it is set.
     */
    private boolean isResume = false;
    /**
     * 已显示的最早一条消息的 ID。下拉时取它之前的一页，删除消息或收到新消息都不会让分页错位
     */
    private String oldestMsgId;

    /**
     * The extras must use the same keys init reads. currentUid is only stored, while realUid is
     * what every request sends as ToMemberInfoID.
     */
    public static void start(Context context, String title, int currentUid, int realUid, String realName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("currentUid", currentUid);
        intent.putExtra("realUid", realUid);
        intent.putExtra("realName", realName);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText(getIntent().getStringExtra("title"));
        // Missing int extras fall back to 0.
        currentUid = getIntent().getIntExtra("currentUid", 0);
        realUid = getIntent().getIntExtra("realUid", 0);
        realName = getIntent().getStringExtra("realName");

        CommonUtils.setXRecyclerViewAttribute(mContext, recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // 下拉加载更早的记录，没有上拉加载
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(this);

        // allData is edited in place, and each later setNewData call passes this same list back to
        // the adapter.
        allData = new ArrayList<>();
        adapter = new MultiItemTypeAdapter<>(mContext, allData);
        // Each message row is drawn by one of these three delegates; ChatBackDelegate is given the
        // chat partner's name.
        adapter.addItemViewDelegate(new ChatLeftDelegate());
        adapter.addItemViewDelegate(new ChatRightDelegate());
        adapter.addItemViewDelegate(new ChatBackDelegate(realName));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Tapping any message closes the emoji panel.
                hideBq();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 列表前面有一个下拉刷新的头，位置要减 1
                ChatModel cm = allData.get(position - 1);
                SweetAlertDialog dialog = CommonUtils.getConfirmDialog(mContext, "确定删除这条消息吗？", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // The dialog carries the long-clicked model through setObject, so the
                        // callback deletes exactly the message that was pressed.
                        deleteMsg((ChatModel) sweetAlertDialog.getObject());
                    }
                });
                dialog.setObject(cm);
                dialog.show();
                return true;
            }
        });

        // 键盘弹出时收起表情并滚到最新一条
        rootLayout.setOnResizeListener(new NewsLinearLayout.OnResizeListener() {
            @Override
            public void onKeyBoardChange(boolean isVisible) {
                // Only the keyboard opening matters here; closing it leaves the panel and the
                // scroll position as they are.
                if (isVisible) {
                    hideBq();
                    scrollToBottom();
                }
            }
        });
        etContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input closes the emoji panel so that the keyboard can take its
                // place.
                hideBq();
            }
        });

        // The emoji pager is set up before the first history request goes out.
        initBq();
        getChatData();
    }

    /**
     * 四组表情，每组一个 ChatBqFragment，点击表情后调用 sendMsg(2, 表情名, null)
     */
    private void initBq() {
        // The selected tab title is drawn in the first colour and the other titles in the second.
        bqIndicator.setOnTransitionListener(
                new OnTransitionTextListener().setColor(Color.parseColor("#269fd6"), Color.parseColor("#999999")));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(bqIndicator, bqViewPager);
        List<String> titles = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            titles.add("表情" + (i + 1));
            fragmentList.add(ChatBqFragment.getInstance(i));
        }
        // All four emoji pages stay alive, so switching tabs does not recreate them.
        bqViewPager.setOffscreenPageLimit(titles.size());
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titles, fragmentList));
    }

    private void hideBq() {
        bqLl.setVisibility(View.GONE);
    }

    @Event({R.id.tv_back, R.id.chat_iv_bq, R.id.chat_iv_img, R.id.chat_tv_send})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.chat_iv_bq:
                if (bqLl.getVisibility() == View.VISIBLE) {
                    hideBq();
                } else {
                    // The keyboard is hidden first so that the panel and the keyboard do not share
                    // the screen. Scrolling afterwards keeps the newest message in view above the
                    // panel.
                    KeyboardUtils.hideSoftInput(this);
                    bqLl.setVisibility(View.VISIBLE);
                    scrollToBottom();
                }
                break;
            case R.id.chat_iv_img:
                hideBq();
                // 选一张图片（可拍照），压缩后在 onActivityResult 里发送
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .isCamera(true)
                        .compress(true)
                        .imageFormat(".png")
                        .forResult(188);
                break;
            case R.id.chat_tv_send:
                // The text is trimmed before both the empty check and the send, so a message made
                // only of spaces is refused.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入聊天内容!", false);
                    return;
                }
                // The input is cleared only after the server accepts the text (see sendMsg), so a
                // failed send keeps it for another try.
                sendMsg(1, content, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the request code passed to forResult in click; results for any other request code
        // are ignored.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                // Compression was requested, so the compressed file path is sent; it goes both as
                // the message content and as the uploaded file.
                String path = selectList.get(0).getCompressPath();
                sendMsg(3, path, path);
            }
        }
    }

    /**
     * 最近一页聊天记录（旧的在前）。服务器取出记录时会把对方发来的消息标为已读。
     */
    private void getChatData() {
        // Only the network and error callbacks dismiss this dialog; the cached copy leaves it
        // showing.
        showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_CHAT_DETAIL_LIST));
        params.addQueryStringParameter("ToMemberInfoID", realUid + "");
        // The first page is always page 1. Older pages are fetched by message ID in onRefresh, not
        // by page index.
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", AppConstant.PAGE_SIZE + "");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // The cached copy fills the list at once but does not start polling; the network
                // result that follows replaces it.
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
                analyzeData(result);
                // Set on both network outcomes, so polling starts even when the first page fails;
                // startPolling still waits for isResume.
                isHistoryLoaded = true;
                startPolling();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast("网络异常!", false);
                isHistoryLoaded = true;
                startPolling();
            }
        });
    }

    /**
     * Turns a first-page response into the whole list, replacing whatever was shown. Both the
     * cached and the network copy come through here.
     */
    private void analyzeData(String result) {
        // 空结果表示缓存仍然有效，保持当前列表
        if (TextUtils.isEmpty(result)) return;
        try {
            JSONObject obj = new JSONObject(result);
            if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                List<ChatModel> list = ChatModel.getChatListAsJson(obj.optJSONObject("result").optJSONArray("list"));
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
                // The page comes oldest first, so element 0 becomes the anchor for the next
                // pull-down, and an empty page clears it. For example, with a page size of 20, a
                // page of 20 keeps pull-down on and a page of 12 turns it off.
                oldestMsgId = list.isEmpty() ? null : list.get(0).getMsgId();
                // 不满一页说明没有更早的记录了
                recycler.setPullRefreshEnabled(list.size() >= AppConstant.PAGE_SIZE);
                // Scrolls after the list is replaced so that the newest message is visible.
                scrollToBottom();
            } else {
                showToast(obj.optString(WebUtils.STATUS_MSG), false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下拉：取 oldestMsgId 之前的一页记录，放在列表前面
     */
    @Override
    public void onRefresh() {
        // Sent without cache, so each pull-down asks the server for the page before the current
        // anchor.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_HISTORY_CHAT_LIST));
        params.addQueryStringParameter("ToMemberInfoID", realUid + "");
        params.addQueryStringParameter("LastID", oldestMsgId);
        params.addQueryStringParameter("pageSize", AppConstant.PAGE_SIZE + "");
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The refresh header is closed before parsing, so it stops spinning even when the
                // reply cannot be parsed.
                recycler.refreshComplete();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        List<ChatModel> list = ChatModel.getChatListAsJson(obj.optJSONObject("result").optJSONArray("list"));
                        if (!list.isEmpty()) {
                            // Only a non-empty page moves the anchor; an empty page keeps it.
                            oldestMsgId = list.get(0).getMsgId();
                        }
                        // Older messages go in front, which keeps the list oldest first.
                        allData.addAll(0, list);
                        adapter.setNewData(allData);
                        // A short page means the start of the history has been reached. For
                        // example, with a page size of 20 and 5 messages returned, pull-down is
                        // switched off.
                        if (list.size() < AppConstant.PAGE_SIZE) {
                            recycler.setPullRefreshEnabled(false);
                            showToast("没有更早的消息了", false);
                        }
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                recycler.refreshComplete();
                showToast("网络异常!", false);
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
    public void onLoadMore() {

    }

    /**
     * 对方发来的未读消息（旧的在前），取出后服务器即标为已读
     */
    private void getNotReadData() {
        // Sent without cache so that every poll sees new messages. Results go through addMessages,
        // which drops any ID already in the list.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.GET_NOT_READ_CHAT_LIST));
        params.addQueryStringParameter("ToMemberInfoID", realUid + "");
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        // A non-success status is ignored silently, the same as a network error,
                        // because this runs every few seconds.
                        addMessages(ChatModel.getChatListAsJson(obj.optJSONObject("result").optJSONArray("list")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 轮询失败不提示，下一次再取
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 每 3 秒取一次未读消息，onPause 时停止
    private Runnable notReadRunnable = new Runnable() {
        @Override
        public void run() {
            getNotReadData();
            // The next run is scheduled 3000 ms after the request is sent, whether or not its
            // reply has arrived. Replies that overlap are absorbed by the ID check in addMessages.
            handler.postDelayed(notReadRunnable, 3000);
        }
    };

    private void startPolling() {
        // Removing any pending run first keeps a single polling chain, since both onResume and the
        // first-page callbacks call this.
        handler.removeCallbacks(notReadRunnable);
        // Whichever of the two events comes last starts polling. For example, history arriving
        // while the screen is paused does nothing until onResume.
        if (isResume && isHistoryLoaded) {
            handler.post(notReadRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        startPolling();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        // Stops future polls; a request already sent can still finish and add messages.
        handler.removeCallbacks(notReadRunnable);
    }

    /**
     * 发送消息
     *
     * @param type      1 文字，2 表情，3 图片
     * @param content   文字、表情名称（如 bq1_3）或图片地址
     * @param imagePath 类型 3 时要上传的本地图片，没有时传 null
     */
    public void sendMsg(final int type, String content, String imagePath) {
        // Posts the message as form fields. The reply is the saved message, which is appended
        // through addMessages in the same way as a polled one.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.SEND_CHAT_MSG));
        params.addBodyParameter("ToMemberInfoID", realUid + "");
        params.addBodyParameter("Type", type + "");
        params.addBodyParameter("Chatcontent", content);
        // Text and emoji messages pass null, so only images carry a file part.
        if (imagePath != null) {
            params.addBodyParameter("file", new File(imagePath));
        }
        WebUtils.doPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        // 返回的是新消息本身
                        JSONArray jsonArray = new JSONArray();
                        // Wrapping the single object in an array lets the same list parser build
                        // the model.
                        jsonArray.put(obj.optJSONObject("result"));
                        addMessages(ChatModel.getChatListAsJson(jsonArray));
                        // Only text clears the input, so sending an emoji or an image keeps any
                        // text still being typed.
                        if (type == 1) {
                            etContent.setText("");
                        }
                    } else {
                        // 例如一方已把另一方拉黑
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络异常!", false);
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
     * 删除一条消息
     */
    private void deleteMsg(final ChatModel cm) {
        // Deletes by message ID on the server and removes the row locally only after success, so a
        // failed delete leaves the row in place.
        showLoadingDialog();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.DELETE_CHAT_MESSAGE_URL));
        params.addQueryStringParameter("ID", cm.getMsgId());
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (WebUtils.SUCCESS_ID == obj.optInt(WebUtils.STATUS_FLAG)) {
                        showToast("删除成功!", false);
                        // Removes the model that the dialog carried, using List.remove(Object).
                        allData.remove(cm);
                        adapter.setNewData(allData);
                    } else {
                        showToast(obj.optString(WebUtils.STATUS_MSG), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast("网络异常!", false);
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
     * 新消息加在最后；已经在列表里的（同一个 ID）不重复加入
     */
    private void addMessages(List<ChatModel> list) {
        // isAdd records whether anything new arrived, so a poll that brings nothing new neither
        // refreshes nor scrolls the list.
        boolean isAdd = false;
        for (ChatModel cm : list) {
            // For example, a reply holding IDs 7 and 8 while 7 is already shown appends only 8.
            if (indexOfMsg(cm.getMsgId()) < 0) {
                allData.add(cm);
                isAdd = true;
            }
        }
        if (isAdd) {
            adapter.setNewData(allData);
            scrollToBottom();
        }
    }

    /**
     * Linear scan comparing IDs with equals; returns the first matching index in allData, or -1 if
     * there is none.
     */
    private int indexOfMsg(String msgId) {
        for (int i = 0; i < allData.size(); i++) {
            if (allData.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * For example, 5 messages sit at positions 1 to 5, so scrolling to position 5 shows the newest
     * one; an empty list is not scrolled.
     */
    private void scrollToBottom() {
        // 位置 0 是下拉刷新的头，最后一条消息的位置是 allData.size()
        if (allData.size() > 0) {
            recycler.scrollToPosition(allData.size());
        }
    }
}
