// Stand-in for com.luck.picture.lib.tools.PictureFileUtils (PictureSelector library), written from
// the app's callers: where the picker keeps its own files, and clearing them.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /** Deletes the files the picker made in its cache folder (crops, and compressions without a save path). */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /** The picker's cache folder: picture_selector under the app's (external, else internal) cache dir. */
    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        File dir = new File(base != null ? base : context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }

    /** Where photos taken through the picker go: the app's external pictures dir (else internal files/Pictures). */
    public static File getPicturesDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir;
    }
}
