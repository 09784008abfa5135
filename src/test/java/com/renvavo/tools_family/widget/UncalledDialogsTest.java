/*
 * Opens OperationDialog and DownloadDialog directly on a bare Robolectric activity and checks, for
 * each, that it becomes the latest shown dialog and that its views hold the expected text,
 * visibility and settings.
 */
package com.renvavo.tools_family.widget;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvavo.tools_family.R;
import com.renvavo.tools_family.entity.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The dialogs no screen opens still open with their layouts and views. */
@RunWith(RobolectricTestRunner.class)
public class UncalledDialogsTest {

    @Test
    public void operationAndDownloadDialogsOpen() {
        // setup() runs the activity through create, start and resume, so it has a window the
        // dialogs can attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Book book = new Book();
        book.name = "小熊的一天";
        OperationDialog operation = new OperationDialog(activity, book, null);
        operation.show();
        // Robolectric's ShadowDialog records the most recently shown dialog, so assertSame proves
        // that show() really went through.
        assertSame(operation, ShadowDialog.getLatestDialog());
        assertTrue(operation.isShowing());
        assertEquals("小熊的一天", ((TextView) operation.findViewById(R.id.tv_book_name)).getText().toString());
        // A Book with only its name set and a null third argument are expected to hide the reason
        // button and show the upload button.
        assertEquals(View.GONE, operation.findViewById(R.id.btn_reason).getVisibility());
        assertEquals(View.VISIBLE, operation.findViewById(R.id.btn_upload).getVisibility());

        DownloadDialog download = new DownloadDialog(activity);
        download.show();
        assertSame(download, ShadowDialog.getLatestDialog());
        assertEquals("正在下载新版本", download.getTitleTv().getText().toString());
        assertEquals(100, download.getPb().getMax());
        assertTrue(download.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The dialog must still be showing afterwards, so the back key may not dismiss the
        // download dialog.
        download.onBackPressed();
        assertTrue(download.isShowing());
    }
}
