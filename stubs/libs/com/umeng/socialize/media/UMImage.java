// Stand-in for com.umeng.socialize.media.UMImage (Umeng social share SDK), written from the app's
// callers: an image to share, given as a drawable resource or as an image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    /** The drawable resource shared, 0 when the image is a URL. */
    public int getResId() {
        return resId;
    }

    /** The image URL shared, null when the image is a resource. */
    public String toUrl() {
        return url;
    }
}
