// Stand-in for com.shizhefei.view.indicator.slidebar.ScrollBar (shizhefei ViewPagerIndicator
// library), written from the app's callers: the marker drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {

    /** Width of the marker under a tab that is tabWidth wide. */
    int getWidth(int tabWidth);

    /** Height of the marker under a tab that is tabHeight high. */
    int getHeight(int tabHeight);

    /** Draws the marker into the given bounds. */
    void draw(Canvas canvas, int left, int top, int right, int bottom);
}
