/*
 * An empty Parcelable: writeToParcel writes nothing and the Parcel constructor reads nothing, so
 * CREATOR always rebuilds a blank Hot. Any field added later has to be written and read back in
 * the same order.
 */
package com.renvavo.tools_family.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Hot implements Parcelable {

    public static final Creator<Hot> CREATOR = new Creator<Hot>() {
        @Override
        public Hot createFromParcel(Parcel source) {
            return new Hot(source);
        }

        @Override
        public Hot[] newArray(int size) {
            return new Hot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public Hot() {
    }

    protected Hot(Parcel in) {
    }
}
