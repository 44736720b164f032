// Part of the stand-in for the PictureSelector library (which ships its own file provider), written
// from the app's callers: lets the camera app write the photo PictureSelectorActivity asks for into
// the app's pictures folder. content://<package>.picture.fileprovider/<file name> maps to
// PictureFileUtils.getPicturesDir()/<file name>. Needs a <provider> entry in the app's manifest.
package com.luck.picture.lib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class PictureFileProvider extends ContentProvider {

    static String authority(android.content.Context context) {
        return context.getPackageName() + ".picture.fileprovider";
    }

    static Uri uriFor(android.content.Context context, File file) {
        return new Uri.Builder().scheme("content").authority(authority(context))
                .appendPath(file.getName()).build();
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String name = uri.getLastPathSegment();
        if (name == null || name.contains("/") || name.startsWith(".")) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return new File(PictureFileUtils.getPicturesDir(getContext()), name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
