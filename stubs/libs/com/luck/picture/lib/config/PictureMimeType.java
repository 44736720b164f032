// Stand-in for com.luck.picture.lib.config.PictureMimeType (PictureSelector library), written from
// the app's callers: the media type asked for (only images are used).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
