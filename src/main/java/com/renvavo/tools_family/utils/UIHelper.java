/*
 * Builds explicit intents for the app's screens and starts them, so callers pass values as
 * arguments instead of knowing the extra keys. Several overloads open the same reading or photo
 * screen with different subsets of extras such as id, enter, page, image and audio. The receiving
 * activity must read the same key strings. Two photo overloads add clear-top and single-top flags
 * so that an existing instance is reused. The rotate screen is started for a result.
 */
package com.renvavo.tools_family.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.ui.AudioPlayActivity;
import com.renvavo.tools_family.ui.BookInfoActivity;
import com.renvavo.tools_family.ui.EditBookActivity;
import com.renvavo.tools_family.ui.RoateActivity;
import com.renvavo.tools_family.ui.TakePhotoActivity;

public class UIHelper {
    /**
     * 跳转到点读界面
     *
     * @param context
     * @param book
     */
    public static void skipBookInfo(Context context, Book book, String image, String audio, int page) {
        // The whole Book goes in as an extra, so Book must be Serializable or Parcelable for this
        // putExtra call to compile. The id-based overloads pass only the id instead.
        Intent intent = new Intent(context, BookInfoActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("image", image);
        intent.putExtra("audio", audio);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    /**
     * 跳转到点读界面
     *
     * @param context  上下文对象
     * @param enter    进入图书的方式
     * @param id       书的id
     * @param page     当前是第几页
     * @param isCover  当前是否为封面
     * @param srcImage 当前页的图片路径
     */
    public static void skipBookInfo(Context context, int enter, String id, String image, String audio, int page, boolean isCover, String srcImage) {
        // Unlike the other reading-screen overloads, this one also sends the cover flag and the
        // current page's source image path under "srcImage".
        Intent intent = new Intent(context, BookInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("enter", enter);
        intent.putExtra("image", image);
        intent.putExtra("audio", audio);
        intent.putExtra("isCover", isCover);
        intent.putExtra("page", page);
        intent.putExtra("srcImage", srcImage);
        context.startActivity(intent);
    }

    public static void skipEditBook(Context context, String id, String bookName, int enter) {
        // Opens the edit screen with the book's name alongside its id and entry mode.
        Intent intent = new Intent(context, EditBookActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("id", id);
        intent.putExtra("enter", enter);
        context.startActivity(intent);
    }

    public static void skipTP(Context context, int enter, int page, String isbn) {
        // Keys the photo screen by "isbn" rather than by "id", so the receiver must check which of
        // the two it was given.
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("enter", enter);
        intent.putExtra("isbn", isbn);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    public static void skipTakePhoto(Context context, int enter, String id, String image, String audio, int page, boolean isCover) {
        // Carries the full page context (image, audio, page, cover flag) so the photo screen can
        // work on an existing page.
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("enter", enter);
        intent.putExtra("image", image);
        intent.putExtra("audio", audio);
        intent.putExtra("page", page);
        intent.putExtra("id", id);
        intent.putExtra("isCover", isCover);
        context.startActivity(intent);
    }

    public static void skipTakePhoto(Context context, Book book, boolean isCover) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("isCover", isCover);
        // With both flags, if the photo screen is already in the back stack, every activity above
        // it is finished and that instance receives this intent through onNewIntent instead of a
        // new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void skipTakePhoto(Context context) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        // Carries no book data, only an "exit" value of true, to the photo screen that the flags
        // below bring to the front.
        intent.putExtra("exit", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Both enter and page are ints and come before id here, unlike the other overloads, so
     * swapping them at a call site still compiles.
     */
    public static void skipBookInfo(Context context, int enter, int page, String id, String image, String audio) {
        Intent intent = new Intent(context, BookInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("enter", enter);
        intent.putExtra("page", page);
        intent.putExtra("image", image);
        intent.putExtra("audio", audio);
        context.startActivity(intent);
    }

    public static void skipTakePhoto(Context context, int enter, int page, String id) {
        // EditDialog.insert calls this with enter 2 and page set to its position plus one.
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("enter", enter);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    public static void skipAudioPlay(Context context, String id, String name) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity because startActivityForResult exists only there. The requestCode is
     * returned to that activity's onActivityResult.
     */
    public static void skipRoateActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RoateActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
