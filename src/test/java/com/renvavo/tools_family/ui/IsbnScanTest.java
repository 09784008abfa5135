/*
 * Feeds SimpleScannerActivity decoded barcodes through handleResult and follows what its lookup
 * against StandInServer leads to. A known ISBN produces a toast with the author and title, starts
 * TakePhotoActivity with the isbn and enter extras, and finishes the scanner. An unknown one shows
 * the server's 404 as a toast and leaves the scanner open, with no dialog showing and no activity
 * started.
 */
package com.renvavo.tools_family.ui;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renvavo.tools_family.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A scanned ISBN is looked up and handed to the photo screen; an unknown one keeps scanning. */
@RunWith(RobolectricTestRunner.class)
public class IsbnScanTest {

    private static SimpleScannerActivity scanner() {
        return Robolectric.buildActivity(SimpleScannerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimpleScannerActivity.class)).setup().get();
    }

    @Test
    public void scannedIsbnOpensTakePhotoUnknownOneStays() {
        TestSupport.startServer();
        SimpleScannerActivity scanner = scanner();
        // Only the text and the EAN_13 format are given; the raw bytes and result points are null.
        scanner.handleResult(new Result("9787544270873", null, null, BarcodeFormat.EAN_13));
        TestSupport.waitFor("the lookup", scanner::isFinishing);
        assertEquals("您扫描的书作者是[艾瑞·卡尔],书名是好饿的毛毛虫", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9787544270873", next.getStringExtra("isbn"));
        // Using -1 as the default means a missing extra fails the check instead of passing as 0.
        assertEquals(0, next.getIntExtra("enter", -1));

        SimpleScannerActivity unknown = scanner();
        unknown.handleResult(new Result("9780000000000", null, null, BarcodeFormat.EAN_13));
        TestSupport.waitFor("the failure toast", () -> "服务器错误(404)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
        // Whatever dialog the lookup showed has been dismissed by the time the failure toast
        // appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }
}
