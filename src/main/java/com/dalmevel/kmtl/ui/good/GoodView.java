/*
 * Shows a small text label over an anchor view and animates it away. The popup is not focusable
 * and not touchable, and holds one TextView pinned to the bottom of a FrameLayout. show sizes the
 * popup to the text plus the rise distance, places its bottom on the anchor's top edge and starts
 * a combined rise and fade. When the animation ends, a posted task dismisses the popup.
 * setTextInfo changes the text, colour and size used by the next show.
 */
package com.dalmevel.kmtl.ui.good;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A floating "+1" / "-1": the text appears over the anchor, rises and fades out, and the popup
 * then closes itself.
 */
public class GoodView extends PopupWindow {

    /**
     * How far the text rises, in dp.
     */
    private static final int DISTANCE_DP = 60;

    /**
     * Length of the combined rise and fade, in milliseconds.
     */
    private static final int DURATION = 800;

    private Context mContext;
    private TextView mText;
    private FrameLayout mContainer;
    /**
     * DISTANCE_DP converted to pixels; it is used both as extra popup height and as the rise
     * length.
     */
    private int distance;

    public GoodView(Context context) {
        super(context);
        mContext = context;
        // For example, 60 dp at density 2.0 gives 120 px.
        distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DISTANCE_DP,
                context.getResources().getDisplayMetrics());

        mContainer = new FrameLayout(context);
        mText = new TextView(context);
        mText.setIncludeFontPadding(false);
        mText.setTextColor(Color.RED);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mText.setText("+1");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mContainer.addView(mText, lp);
        setContentView(mContainer);

        // A transparent background means only the text is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        // Taps pass through the popup to the views beneath it.
        setTouchable(false);
        setOutsideTouchable(false);
    }

    /**
     * Text, colour and size (sp) of the next show.
     */
    public void setTextInfo(String text, int textColor, int textSize) {
        mText.setText(text);
        mText.setTextColor(textColor);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Shows the text centred just above the anchor and starts the rise.
     */
    public void show(View anchor) {
        // A second show while one is still running restarts the effect instead of stacking popups.
        if (isShowing()) {
            dismiss();
        }
        // Clears any unfinished rise, so the new one starts at the bottom and fully opaque.
        mText.clearAnimation();

        // The text is measured without limits to get its natural size, because the popup is not
        // laid out yet.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mText.measure(unspecified, unspecified);
        int width = mText.getMeasuredWidth();
        int height = mText.getMeasuredHeight() + distance;
        setWidth(width);
        setHeight(height);

        // The popup's bottom edge sits on the anchor's top edge, centred on it.
        int xOff = (anchor.getWidth() - width) / 2;
        int yOff = -(anchor.getHeight() + height);
        showAsDropDown(anchor, xOff, yOff);

        mText.startAnimation(createAnimation());
    }

    private Animation createAnimation() {
        // true makes both animations share one interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -distance));
        set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        set.setDuration(DURATION);
        // fillAfter keeps the text raised and invisible until the dismissal, so it does not flash
        // back at its start.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissed on the next loop, not while the animation is still being drawn.
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }
}
