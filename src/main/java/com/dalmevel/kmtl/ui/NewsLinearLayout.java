/*
 * LinearLayout that reports the soft keyboard showing or hiding by watching its own height. A
 * shrink at unchanged width sends true to the listener, and a growth sends false. Hosts register
 * through setOnResizeListener, and without a listener size changes are ignored.
 */
package com.dalmevel.kmtl.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NewsLinearLayout extends LinearLayout {

    public NewsLinearLayout(Context context) {
        super(context);
    }

    public NewsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public NewsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldh of 0 marks the first layout, and a width change points to rotation rather than
        // the keyboard, so both are skipped. For example, a height change from 1920 to 1100 at the
        // same width reports true.
        if (mOnResizeListener != null && oldh != 0  && w == oldw) {
            if (h < oldh) {
                mOnResizeListener.onKeyBoardChange(true);
            } else if (h > oldh) {
                mOnResizeListener.onKeyBoardChange(false);
            }
        }
    }
    private OnResizeListener mOnResizeListener;

    public void setOnResizeListener(OnResizeListener l) {

        mOnResizeListener = l;

    }
    public interface OnResizeListener {
        void onKeyBoardChange(boolean isVisible);
    }
}
