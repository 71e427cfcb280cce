/*
 * Text share that can travel between Android components as a Parcel. writeToParcel writes only the
 * message, and CREATOR rebuilds an instance by reading that one string back.
 */
package com.galrelor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * @Description 文字分享
 *
 */
public class ShareMessage extends ShareInfo implements Parcelable {

    public String message;

    public ShareMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This one write pairs with the one readString in createFromParcel. Any added field must
        // be written and read in the same order.
        dest.writeString(message);
    }

    public static final Creator<ShareMessage> CREATOR = new Creator<ShareMessage>() {
        @Override
        public ShareMessage createFromParcel(Parcel source) {
            return new ShareMessage(source.readString());
        }

        @Override
        public ShareMessage[] newArray(int size) {
            return new ShareMessage[size];
        }
    };
}
