/*
 * A progress dialog the user cannot dismiss. It inflates a title and a progress bar in onCreate,
 * ignores taps outside and the back key, and exposes both views so the caller can update them.
 */
package com.renvavo.tools_family.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvavo.tools_family.R;

public class DownloadDialog extends Dialog {

    TextView titleTv;

    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_download);

        // These views exist only after onCreate, which Dialog runs on the first show or create.
        // Before that, both getters return null.
        titleTv = (TextView) findViewById(R.id.dialog_downlaod_tv);
        pb = (ProgressBar) findViewById(R.id.dialog_download_pb);

        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onBackPressed() {
        //设置不响应返回键
    }

    public DownloadDialog(@NonNull Context context) {
        super(context, R.style.download_theme);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setTitleTv(TextView titleTv) {
        this.titleTv = titleTv;
    }

    public ProgressBar getPb() {
        return pb;
    }

    public void setPb(ProgressBar pb) {
        this.pb = pb;
    }
}
