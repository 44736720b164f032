/*
 * Supplies the fragment_skt layout to the base fragment and injects one image view, iv_jqqd; init
 * does nothing, so the screen shows only what that layout itself declares.
 */
package com.dalmevel.kmtl.fragment.wyxx;

import android.os.Bundle;
import android.widget.ImageView;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.base.BaseFragment;

import org.xutils.view.annotation.ViewInject;

public class SktFragment extends BaseFragment {
    @ViewInject(R.id.iv_jqqd)
    private ImageView iv_jqqd;
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_skt;
    }

}
