/*
 * Wraps a Bitmap as a shareable item and makes it Parcelable by writing the bitmap as a nested
 * Parcelable. CREATOR reads the bitmap back with this class's loader and rebuilds the object
 * through the one-argument constructor.
 */
package com.galrelor.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * @Description 图片分享
 *
 */
public class ShareImage extends ShareInfo implements Parcelable {

    public Bitmap image;

    public ShareImage(Bitmap image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed through to the bitmap. A null image is written as a null marker and
        // read back as null.
        dest.writeParcelable(image, flags);
    }

    public static final Creator<ShareImage> CREATOR = new Creator<ShareImage>() {
        @Override
        public ShareImage createFromParcel(Parcel source) {
            Bitmap bitmap = source.readParcelable(ShareImage.class.getClassLoader());
            return new ShareImage(bitmap);
        }

        @Override
        public ShareImage[] newArray(int size) {
            return new ShareImage[size];
        }
    };
}
