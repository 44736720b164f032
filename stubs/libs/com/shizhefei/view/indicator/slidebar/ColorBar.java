// Stand-in for com.shizhefei.view.indicator.slidebar.ColorBar (shizhefei ViewPagerIndicator
// library), written from the app's callers: a solid coloured bar under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar implements ScrollBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private int width;

    /** height in pixels; the width follows the tab until setWidth is called. */
    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    /** Fixed width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getWidth(int tabWidth) {
        return width > 0 ? width : tabWidth;
    }

    @Override
    public int getHeight(int tabHeight) {
        return height > 0 ? height : tabHeight;
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
