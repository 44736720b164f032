/*
 * Shows one of four fixed sets of image items in a four-column grid and, when an item is tapped,
 * passes that item's text to the hosting ChatActivity's sendMsg with 2 as the first argument and
 * null as the third. getInstance stores the set index under "type" in the arguments. init reads
 * that index through initDatas and fills datas before it builds the adapter. The click listener
 * indexes the same list. The fragment must be hosted by a ChatActivity, because init casts its
 * activity to that type.
 */
package com.dalmevel.kmtl.fragment.chat;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.wyjl.jypt.ChatActivity;
import com.dalmevel.kmtl.adapter.chat.ChatBqAdapter;
import com.dalmevel.kmtl.base.BaseFragment;
import com.dalmevel.kmtl.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.kmtl.entity.CommonModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 聊天的表情界面
 */

public class ChatBqFragment extends BaseFragment {

    @ViewInject(R.id.rv_bq)
    private RecyclerView rv_bq;

    private ChatBqAdapter chatBqAdapter = null;
    /**
     * Cached in init and used by the click listener, so it is set before any item can be tapped.
     */
    private ChatActivity chatActivity = null;

    /**
     * Shared by the adapter and the click listener; a grid position is used directly as an index
     * into this list, with no offset.
     */
    private List<CommonModel> datas;

    /**
     * The type value picks the set: getInstance(1) later yields the eight items bq2_1 to bq2_8.
     * Any value other than 0 to 3 matches no case in initDatas and leaves the grid empty.
     */
    public static ChatBqFragment getInstance(int type)
    {
        ChatBqFragment chatBqFragment = new ChatBqFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        chatBqFragment.setArguments(bundle);
        return chatBqFragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Throws ClassCastException if the fragment is attached to any activity other than
        // ChatActivity.
        chatActivity = (ChatActivity) getActivity();

        // Four columns per row: the eight-item sets fill two full rows, while the six-item set
        // fills one row and half of a second.
        rv_bq.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        datas = new ArrayList<>();
        // Runs before the adapter is created, so the adapter receives an already filled list and
        // no change notification is needed.
        initDatas();

        chatBqAdapter = new ChatBqAdapter(getActivity(), R.layout.chat_bq_item, datas);

        // The tapped position maps straight to datas, and only the model's text is sent; its image
        // resource is not passed on.
        chatBqAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //选中表情后，交给 activity 发送表情消息
              chatActivity.sendMsg(2, datas.get(position).getText(), null);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_bq.setAdapter(chatBqAdapter);
    }

    private void initDatas() {
        // getArguments is only non-null when the fragment was built through getInstance; a missing
        // "type" key falls back to set 0.
        int type = getArguments().getInt("type", 0);
        switch (type)
        {
            // Sets 0, 1 and 2 each add eight items, and set 3 adds six; in every item the text
            // string equals the name of its mipmap resource.
            case 0:
                CommonModel commonModel = new CommonModel(R.mipmap.bq1_1,"bq1_1");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq1_2,"bq1_2");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq1_3,"bq1_3");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq1_4,"bq1_4");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq1_5,"bq1_5");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq1_6,"bq1_6");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq1_7,"bq1_7");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq1_8,"bq1_8");
                datas.add(commonModel);

                break;
            case 1:
                 commonModel = new CommonModel(R.mipmap.bq2_1,"bq2_1");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq2_2,"bq2_2");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq2_3,"bq2_3");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq2_4,"bq2_4");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq2_5,"bq2_5");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq2_6,"bq2_6");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq2_7,"bq2_7");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq2_8,"bq2_8");
                datas.add(commonModel);

                break;
            case 2:
                commonModel = new CommonModel(R.mipmap.bq3_1,"bq3_1");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq3_2,"bq3_2");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq3_3,"bq3_3");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq3_4,"bq3_4");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq3_5,"bq3_5");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq3_6,"bq3_6");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq3_7,"bq3_7");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq3_8,"bq3_8");
                datas.add(commonModel);
                break;
            case 3:
                commonModel = new CommonModel(R.mipmap.bq4_1,"bq4_1");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq4_2,"bq4_2");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq4_3,"bq4_3");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq4_4,"bq4_4");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq4_5,"bq4_5");
                datas.add(commonModel);

                commonModel = new CommonModel(R.mipmap.bq4_6,"bq4_6");
                datas.add(commonModel);
                // The switch has no default branch, so an unknown type leaves datas empty rather
                // than failing.
                break;
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_chat_bq;
    }
}
