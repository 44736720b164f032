// Stand-in for com.luck.picture.lib.PictureSelectionModel (PictureSelector library), written from
// the app's callers: the chained options of one pick, handed to PictureSelectorActivity by
// forResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    static final String EXTRA_CAMERA_ONLY = "camera_only";
    static final String EXTRA_MAX = "max_select_num";
    static final String EXTRA_MIN = "min_select_num";
    static final String EXTRA_SPAN = "image_span_count";
    static final String EXTRA_SHOW_CAMERA = "is_camera";
    static final String EXTRA_CROP = "enable_crop";
    static final String EXTRA_ASPECT_X = "aspect_ratio_x";
    static final String EXTRA_ASPECT_Y = "aspect_ratio_y";
    static final String EXTRA_COMPRESS = "is_compress";
    static final String EXTRA_COMPRESS_PATH = "compress_save_path";
    static final String EXTRA_MIN_COMPRESS_KB = "minimum_compress_size";
    static final String EXTRA_FORMAT = "image_format";
    static final String EXTRA_SELECTION = "selection_media";

    private final Activity activity;
    private final Fragment fragment;
    private final Intent intent;

    PictureSelectionModel(Activity activity, Fragment fragment, boolean cameraOnly) {
        this.activity = activity;
        this.fragment = fragment;
        intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_CAMERA_ONLY, cameraOnly);
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        intent.putExtra(EXTRA_MAX, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        intent.putExtra(EXTRA_MIN, minSelectNum);
        return this;
    }

    /** Columns of the image grid. */
    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        intent.putExtra(EXTRA_SPAN, imageSpanCount);
        return this;
    }

    /** Whether the grid offers a tile that takes a photo. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        intent.putExtra(EXTRA_SHOW_CAMERA, isCamera);
        return this;
    }

    /** Crop each picked image (to withAspectRatio, centred) into a new file: LocalMedia.getCutPath. */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        intent.putExtra(EXTRA_CROP, enableCrop);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        intent.putExtra(EXTRA_ASPECT_X, aspectRatioX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
        return this;
    }

    /** The crop is a centred cut at the ratio; there is no crop frame to show. */
    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    /** The crop is a centred cut at the ratio; there is no crop grid to show. */
    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    /** The crop is a centred cut at the ratio; there is no frame to drag. */
    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    /** Re-encode each picked (or cropped) image as JPEG into a new file: LocalMedia.getCompressPath. */
    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra(EXTRA_COMPRESS, compress);
        return this;
    }

    /** Folder of the compressed files (default: the picker's cache folder). */
    public PictureSelectionModel compressSavePath(String path) {
        intent.putExtra(EXTRA_COMPRESS_PATH, path);
        return this;
    }

    /** Images smaller than this many KB are not re-encoded when compressing. */
    public PictureSelectionModel minimumCompressSize(int size) {
        intent.putExtra(EXTRA_MIN_COMPRESS_KB, size);
        return this;
    }

    /** File name suffix of photos taken, e.g. ".png". */
    public PictureSelectionModel imageFormat(String suffix) {
        intent.putExtra(EXTRA_FORMAT, suffix);
        return this;
    }

    /** Images shown as already picked (matched by path). */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        intent.putParcelableArrayListExtra(EXTRA_SELECTION, new ArrayList<>(selectionMedia));
        return this;
    }

    public void forResult(int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
