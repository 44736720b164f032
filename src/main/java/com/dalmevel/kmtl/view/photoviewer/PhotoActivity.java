package com.dalmevel.kmtl.view.photoviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Full-screen image viewer: swipe between the images, opening at the tapped one; a tap closes
 * it. When the tapped thumbnail's on-screen rect is known, the viewer grows out of it.
 */
public class PhotoActivity extends Activity {

    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_RECTS = "rects";

    private static final int ENTER_DURATION = 250;

    public static void start(Context context, String[] imageUrls, int startIndex, ArrayList<Rect> thumbRects) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra(EXTRA_URLS, imageUrls);
        intent.putExtra(EXTRA_INDEX, startIndex);
        intent.putParcelableArrayListExtra(EXTRA_RECTS, thumbRects);
        context.startActivity(intent);
    }

    private String[] urls;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        urls = getIntent().getStringArrayExtra(EXTRA_URLS);
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        ArrayList<Rect> rects = getIntent().getParcelableArrayListExtra(EXTRA_RECTS);

        viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.setCurrentItem(index, false);
        setContentView(viewPager);

        if (savedInstanceState == null && rects != null && index >= 0 && index < rects.size()) {
            enterFrom(rects.get(index));
        }
    }

    /**
     * Grows the pager from the thumbnail's rect to the full screen while fading it in.
     */
    private void enterFrom(Rect rect) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        if (rect.width() <= 0 || rect.height() <= 0 || screenWidth <= 0 || screenHeight <= 0) return;
        float scaleX = Math.min(1f, (float) rect.width() / screenWidth);
        float scaleY = Math.min(1f, (float) rect.height() / screenHeight);
        // The pivot is the point that stays put, chosen so the scaled view starts on the rect.
        float pivotX = scaleX < 1f ? rect.left / (1f - scaleX) : rect.exactCenterX();
        float pivotY = scaleY < 1f ? rect.top / (1f - scaleY) : rect.exactCenterY();

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(scaleX, 1f, scaleY, 1f,
                Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY));
        set.addAnimation(new AlphaAnimation(0.3f, 1f));
        set.setDuration(ENTER_DURATION);
        viewPager.startAnimation(set);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView draweeView = new SimpleDraweeView(container.getContext());
            draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            draweeView.setImageURI(Uri.parse(urls[position]));
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(draweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return draweeView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
