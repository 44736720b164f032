/*
 * Full-screen search dialog that shows server hot-search tags in a flow layout and the local
 * search history in a recycler list. It filters that history as the user types, and on the
 * keyboard's search action it records the query and opens SearchListActivity. The constructor runs
 * init, which sets the layout and then initFlow. initFlow starts the hot-tag request, loads
 * history from ACache under the caller's aCacheName and wires the listeners. getList's callbacks
 * feed resolveData, which rebuilds the tag adapter.
 */
package com.dalmevel.kmtl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.search.SearchListActivity;
import com.dalmevel.kmtl.adapter.HistoryListAdapter;
import com.dalmevel.kmtl.utils.ACache;
import com.dalmevel.kmtl.utils.CommonUtils;
import com.dalmevel.kmtl.utils.WebUtils;
import com.dalmevel.kmtl.utils.callback.MyCallBack;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Dialog模式的搜索界面
 */


public class SearchViewDialog extends Dialog implements TextView.OnEditorActionListener {
    private TagFlowLayout mFlowLayout;
    private EditText etSearch;
    private TextView tv_qx;
    private ImageView iv_del;
    private XRecyclerView xRecyclerView ;
    private View footView;
    private HistoryListAdapter listAdapter;
    private TagAdapter<String> mAdapter;
    private LayoutInflater mInflater;
    /**
     * Hot-tag titles. They stay null until resolveData parses a tag_list, and tag clicks index this
     * array by position.
     */
    private  String[] strs = null;
    private ACache aCache;
    /**
     * Search history, newest first. It is persisted under aCacheName as one comma-joined string, so
     * an entry containing a comma comes back split in two.
     */
    private List<String> list = new ArrayList<>();
    /**
     * History entries that contain the current input, rebuilt on each text change.
     */
    List<String> textHave = new ArrayList<>();
    private Context context;
    private String aCacheName;

    /**
     * Takes the dialog theme and runs init at once, so views and the hot-tag request exist before
     * show is called.
     */
    private SearchViewDialog(Context context ,int theme,String aCacheName) {
        super(context, theme);
        this.context = context;
        this.aCacheName = aCacheName;
        init();

    }

    /**
     * Public entry point that uses the fixed main_publishdialog_style. Different aCacheName values
     * read and write separate histories.
     */
    public SearchViewDialog(Context context, String aCacheName) {

        this(context,R.style.main_publishdialog_style,aCacheName);

        this.aCacheName = aCacheName;


    }

    private void init() {
        setContentView(R.layout.search_dialog);
        initFlow();
    }

    private void initFlow() {
        // resolveData uses mFlowLayout and mInflater, which are set later in this method. This
        // relies on the request callback arriving after initFlow returns.
        getList();

        mInflater = LayoutInflater.from(context);
        footView = mInflater.inflate(R.layout.history_botton_item,null);

        //获取存储的搜索历史
        aCache = CommonUtils.getAcache(context);
        // A missing or empty cached value leaves list empty. A stored "a,b," splits into ["a","b"]
        // because String.split drops trailing empty strings.
        if (!"".equals(aCache.getAsString(aCacheName)) && aCache.getAsString(aCacheName) != null){
            String[] tmpHistory = aCache.getAsString(aCacheName).split(",");
            for (int i = 0 ; i<tmpHistory.length ;i++ ){
                list.add(tmpHistory[i]);
            }
        }

        mFlowLayout = findViewById(R.id.id_flowlayout);
        etSearch = findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(this);
        tv_qx = findViewById(R.id.tv_qx);
        iv_del = findViewById(R.id.iv_del);

        listAdapter = new HistoryListAdapter(getContext(), R.layout.search_history_xcycle_item, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        xRecyclerView = findViewById(R.id.recycler_list);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setAdapter(listAdapter);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);

        //当历史记录存在时，添加清除按钮
        if (list.size() != 0){
            // The clear footer is added only when there is history to clear.
            xRecyclerView.addFootView(footView);
        }
        TextView  tvClear= footView.findViewById(R.id.history_clear);
            tvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing removes the cache key and empties list, and setNewData with that
                    // same list refreshes the adapter to nothing.
                    aCache.remove(aCacheName);
                    list.clear();
                    listAdapter.setNewData(list);
                }
            });
        if (list.size() == 0) {
            xRecyclerView.removeView(footView);
        }
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick( View view, int position,  FlowLayout parent) {
                // position indexes strs, the same array the tag adapter was built from, so the
                // clicked tag and the searched title match.
                context.startActivity(SearchListActivity.jumpActivity(context,strs[position]));
                return true;
            }
        });
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });
        etSearch.addTextChangedListener(new SearchTvChangeWatcher());
    }

    class SearchTvChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Filtering is a substring match against the whole current text. For example, history
            // ["phone case","shoes"] with input "ph" leaves textHave = ["phone case"]. Empty input
            // skips the loop, so textHave stays empty.
            textHave.clear();

            if(list.size() != 0){
                // Clears the recycler's child views whenever history exists, and the branches
                // below may add the footer again.
                xRecyclerView.removeAllViews();
            }
            if (!"".equals(etSearch.getText().toString())){
                for (int j = 0 ; j<list.size() ; j++){
                    if (list.get(j).contains(etSearch.getText().toString())){
                        textHave.add(list.get(j));
                    }
                }
            }


                // listAdapter is always created in initFlow before this watcher is attached, so
                // the non-null branches are the ones that run here.
                if (textHave.size() != 0){
                    if (listAdapter == null){
                        listAdapter = new HistoryListAdapter(getContext(), R.layout.search_history_xcycle_item, textHave);
                        xRecyclerView.setAdapter(listAdapter);
                        xRecyclerView.addFootView(footView);
                    }else {
                        listAdapter.setNewData(textHave);
                        listAdapter.notifyDataSetChanged();
                        xRecyclerView.addFootView(footView);

                    }
                }else if (textHave.size() == 0) {

                    if (listAdapter == null){
                        listAdapter = new HistoryListAdapter(getContext(), R.layout.search_history_xcycle_item, textHave);
                        xRecyclerView.setAdapter(listAdapter);

                    }else {
                        listAdapter.setNewData(textHave);
                        listAdapter.notifyDataSetChanged();
                    }
                }
                // Empty input overrides the empty textHave shown just above, restoring the full
                // history and, when history exists, its footer.
                if ("".equals(etSearch.getText().toString())){
                    if (list.size() != 0){
                        xRecyclerView.addFootView(footView);
                    }
                    if (listAdapter == null){
                        listAdapter = new HistoryListAdapter(getContext(), R.layout.search_history_xcycle_item, list);
                        xRecyclerView.setAdapter(listAdapter);
                    }else {
                        listAdapter.setNewData(list);
                        listAdapter.notifyDataSetChanged();
                    }
                }

                // The delete icon shows only for non-blank input. Its click empties the text,
                // which re-enters this method and restores the full history.
                if (!"".equals(etSearch.getText().toString().trim())){
                    iv_del.setVisibility(View.VISIBLE);
                    iv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            etSearch.setText("");
                        }
                    });
                } else {
                    iv_del.setVisibility(View.GONE);
                }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the dialog fill the screen by setting the window's width and height to
        // MATCH_PARENT after the base setup.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }
    @Override
    public void show() {
        super.show();

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEARCH is consumed, even when blank input just raises a toast, and other
        // actions return false so default handling continues.
        boolean isEnter = false;

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if ("".equals(v.getText().toString().trim())){
                Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            }else {
                // 先隐藏键盘
                ((InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //缓存
                if (list.size()>0){
                    // Moves the query to the front, removing an equal older entry first so a
                    // repeat search does not duplicate it. For example, [a,b,c] with query b gives
                    // [b,a,c].
                    for (int i = 0 ;i <list.size() ;i++){
                        if (list.get(i).equals(etSearch.getText().toString())){
                            list.remove(i);
                            break;
                        }

                    }
                    list.add(0 ,etSearch.getText().toString());
                }
                // An empty list means there was no history and the query was not added above, so
                // the else branch stores the trimmed query alone with a trailing comma.
                if (list.size()>0){
                    // Each entry is written followed by a comma, so [b,a,c] becomes "b,a,c,".
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0 ;i<list.size() ;i++){
                        sb.append(list.get(i) + ",");
                    }
                aCache.put(aCacheName, sb+ "");
                }else  {
                    aCache.put(aCacheName, etSearch.getText().toString().trim()+ ",");
                }
                // Rebuilds list from the string just stored, so the list and the cache hold the
                // same entries, then hands it to the adapter.
                if (!"".equals(aCache.getAsString(aCacheName)) && aCache.getAsString(aCacheName) != null){
                    //清除原数据，重新读取缓存
                    if (list.size() != 0){
                        list.clear();
                    }

                    String[] tmpHistory = aCache.getAsString(aCacheName).split(",");
                    for (int j = 0 ; j<tmpHistory.length ;j++ ){
                        list.add(tmpHistory[j]);
                    }

                    listAdapter.setNewData(list);
                }




                // Opens the results with the trimmed text, and the dialog itself stays open.
                context.startActivity(SearchListActivity.jumpActivity(context,v.getText().toString().trim()));
            }
            isEnter = true;
        }
        return isEnter;
    }

    /**
     * 获取热搜标签
     */

    private void getList() {
        // Fetches hot tags from the HOT_SEARCH endpoint through WebUtils. Cached results arrive in
        // onCacheData and network results in onNetWorkData, and both paths end in resolveData.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.HOT_SEARCH));

        WebUtils.doGetNoCache(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                try {
                    JSONObject  object = new JSONObject(result);
                    // Cached data goes straight to resolveData, without the status check that
                    // network data gets.
                    JSONObject obj = object.optJSONObject("result");

                    resolveData(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetWorkData(String result) {
                if (result != null){

                    //拿到数据，解析
                    try {
                        JSONObject object = new JSONObject(result);
                        // Only a SUCCESS_ID status with a result object refreshes the tags, and
                        // any other status shows the server's STATUS_MSG as a toast.
                        if (WebUtils.SUCCESS_ID == object.optInt(WebUtils.STATUS_FLAG)){
                            if (object.optJSONObject("result") != null){

                                JSONObject obj = object.optJSONObject("result");

                                // The shown tags are dropped only when a new tag list replaces them.
                                strs = null;
                                resolveData(obj);
                            }
                        }else {
                            Toast.makeText(context, object.optString(WebUtils.STATUS_MSG), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A request failure only shows a toast, and any tags already shown stay in place.
                Toast.makeText(context, R.string.net_work_error, Toast.LENGTH_SHORT).show();


            }


        });
    }

    /**
     * 获取数据后对本地数据的处理
     * @param obj
     */

    private void resolveData(JSONObject obj){
        // Each tag_list element contributes its title, so [{"title":"A"},{"title":"B"}] gives strs
        // = ["A","B"]. A missing tag_list leaves strs as it was, and the adapter is rebuilt either
        // way.
        JSONArray array = obj.optJSONArray("tag_list");
        if (array != null) {
            strs = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject news = array.optJSONObject(i);
                strs[i] = news.optString("title");
            }
        }
        mFlowLayout.setAdapter(mAdapter = new TagAdapter<String>(strs)
        {
            @Override
            public View getView(FlowLayout parent, int position,  String s)
            {
                // The cast requires flow_layout_item's root to be a TextView. Passing false for
                // attachToRoot leaves adding the view to the flow layout itself.
                TextView tv = (TextView) mInflater.inflate(R.layout.flow_layout_item,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
    }

}
