// Stand-in for com.luck.picture.lib.entity.LocalMedia (PictureSelector library), written from the
// app's callers: one picked image: its file path and, when the picker cropped or compressed it,
// the paths of those results.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {

    private String path;
    private String cutPath;
    private String compressPath;
    private boolean cut;
    private boolean compressed;

    public LocalMedia() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCut() {
        return cut;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels only these five values, and createFromParcel reads them back in the same order;
        // the library's LocalMedia carries more, such as the mime type and duration, which this
        // stub neither holds nor parcels.
        dest.writeString(path);
        dest.writeString(cutPath);
        dest.writeString(compressPath);
        dest.writeInt(cut ? 1 : 0);
        dest.writeInt(compressed ? 1 : 0);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            LocalMedia media = new LocalMedia();
            media.path = in.readString();
            media.cutPath = in.readString();
            media.compressPath = in.readString();
            media.cut = in.readInt() != 0;
            media.compressed = in.readInt() != 0;
            return media;
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
