/*
 * Scans a barcode with the ZXing scanner view, looks up the book by the scanned ISBN, then passes
 * the ISBN on through UIHelper.skipTP and finishes. The camera runs only between onResume and
 * onPause, and this activity is re-registered as result handler on each resume. Two buttons skip
 * scanning: one takes an ISBN typed into a dialog, the other continues with an empty string. A
 * failed lookup resumes the camera preview so another scan can be made.
 */
package com.renvavo.tools_family.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.Info;
import com.renvavo.tools_family.utils.DialogUtils;
import com.renvavo.tools_family.utils.UIHelper;
import com.renvavo.tools_family.widget.BookNameEditDialog;

import me.danwi.eq.subscriber.CommonSubscriber;
import me.danwi.eq.utils.ToastUtils;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerActivity extends Activity implements ZXingScannerView.ResultHandler {

    private static final String TAG = "SimpleScannerActivity";
    private ZXingScannerView mScannerView;
    /**
     * Kept as a field, but only used in onCreate to attach its listener.
     */
    private TextView tvNOISBN;
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_simple_scanner);
        mScannerView = (ZXingScannerView) findViewById(R.id.zb);
        tvNOISBN = (TextView) findViewById(R.id.tv_no_isbn);
        TextView tvClear = (TextView) findViewById(R.id.tv_vague);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's callback receives the typed text.
                BookNameEditDialog bookNameEditDialog = new BookNameEditDialog(SimpleScannerActivity.this, new BookNameEditDialog.CallBack() {
                    @Override
                    public void deal(String name) {
                        // TextUtils.isEmpty is true for both null and "", so neither leaves the
                        // screen; a toast asks for an ISBN.
                        if(TextUtils.isEmpty(name))
                        {
                            ToastUtils.showMessage("你还未填写ISBN码");
                        }else
                        {
                            // The typed text goes into the same last argument that the scan path
                            // fills with the scanned text.
                            UIHelper.skipTP(SimpleScannerActivity.this, 0, 0, name);
                            SimpleScannerActivity.this.finish();
                        }
                    }
                });
                bookNameEditDialog.setHint("请输入ISBN码");
                bookNameEditDialog.show();
            }
        });
        tvNOISBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues with an empty string in place of an ISBN.
                UIHelper.skipTP(SimpleScannerActivity.this, 0, 0, "");
                SimpleScannerActivity.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registering on each resume keeps scan results coming to this activity after it
        // returns from the background.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the screen is paused.
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(final Result rawResult) {
        Log.d(TAG,rawResult.getText()); // Prints scan results
        Log.v("dimeeeeeeeeeeeeeee","asdfasdfasdfasdf");
        ToastUtils.showMessage("扫描成功isbn:" + rawResult.getText());
        // The progress dialog is dismissed in both callbacks, before the toast on success and
        // before the preview resumes on failure.
        final ProgressDialog progressDialog = DialogUtils.init(this, "正在查询书名");
        progressDialog.show();
        ApiImpl
                .getBookInfoByISBN(rawResult.getText())
                .subscribe(new CommonSubscriber<Info>() {
                    @Override
                    public void deal(String message) {
                        ToastUtils.showMessage(message);
                        Log.v(TAG,rawResult.getBarcodeFormat().name());
                        progressDialog.dismiss();
                        // The preview is resumed only on failure, so the user can scan again.
                        mScannerView.resumeCameraPreview(SimpleScannerActivity.this);
                    }

                    @Override
                    public void onNext(Info info) {
                        progressDialog.dismiss();
                        ToastUtils.showMessage(String.format("您扫描的书作者是%s,书名是%s", info.author, info.title));
                        // Passes the raw scanned text on, not the looked-up title; info is used
                        // only for the toast.
                        UIHelper.skipTP(SimpleScannerActivity.this, 0, 0, rawResult.getText());
                        SimpleScannerActivity.this.finish();
                    }
                });

    }
}
