/*
 * Story model used both as JSON on disk and as a Parcelable passed between screens. Its fields are
 * public and are written directly by the screens and adapters. The parcel code carries every
 * field, pages included, so a Book handed to another screen keeps its pages.
 */
package com.renvavo.tools_family.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A story. The same shape is stored in ustar/&lt;id&gt;/data.json (with its pages) and, without pages,
 * as an entry of the index ustar/ustar.json. state 0 is not uploaded, 4 uploaded for review; the
 * refresh stores the review's code (2 refused, 1 passed) in the index.
 */
public class Book implements Parcelable {
    public String id;
    public String name;
    public String time;
    /**
     * Page count kept in the index entry.
     */
    public int count;
    /**
     * In the story list, 0 reads 未上传 and 4 reads 审核中; any other code reads 已上传.
     */
    public int state;
    /**
     * Why the review refused the story, as the last refresh brought it.
     */
    public String reason;
    public String isbn;
    /**
     * "family" for stories recorded with this app.
     */
    public String type;
    /**
     * Voice file of the last recorded page; null while nothing is recorded.
     */
    public String audio;
    public boolean upload;
    public List<Page> pages;

    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel source) {
            return new Book(source);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    public Book() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must take the
     * same place on both sides, or every field after it reads the wrong data.
     */
    protected Book(Parcel in) {
        id = in.readString();
        name = in.readString();
        time = in.readString();
        count = in.readInt();
        state = in.readInt();
        reason = in.readString();
        isbn = in.readString();
        type = in.readString();
        audio = in.readString();
        // upload travels as a single byte: 1 for true and 0 for false.
        upload = in.readByte() != 0;
        // pages comes back as a new list, which is empty when an empty list was written.
        pages = in.createTypedArrayList(Page.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Book(Parcel).
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeInt(count);
        dest.writeInt(state);
        dest.writeString(reason);
        dest.writeString(isbn);
        dest.writeString(type);
        dest.writeString(audio);
        dest.writeByte((byte) (upload ? 1 : 0));
        // Writing through getPages() sends a null pages field as an empty list, so the reading
        // side gets an empty list and not null.
        dest.writeTypedList(getPages());
    }

    /**
     * Never null: a book read without pages gets an empty list, which later writes keep.
     */
    public List<Page> getPages() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        return pages;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
