/*
 * Page data that is passed between screens as a Parcelable and stored in data.json. The file names
 * are relative to the story folder, so C.getBookDirPath(id) plus image gives the full path of the
 * picture.
 */
package com.renvavo.tools_family.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a story: the names of its image and voice files in the story folder. isEdited is 1
 * once the page's voice is recorded, else 0.
 */
public class Page implements Parcelable {
    public String image;
    public String audio;
    public int isEdited;

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public Page() {
    }

    /**
     * Reads image, audio and isEdited in the order writeToParcel writes them; changing one side
     * alone breaks the other.
     */
    protected Page(Parcel in) {
        image = in.readString();
        audio = in.readString();
        isEdited = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Page(Parcel).
        dest.writeString(image);
        dest.writeString(audio);
        dest.writeInt(isEdited);
    }
}
