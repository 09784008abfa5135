/*
 * A fixed-size dialog with an info text and two choices. Each click dismisses the dialog first and
 * then reports to the caller's CallBack: save-and-upload calls action, and save-to-local calls
 * cancel.
 */
package com.renvavo.tools_family.widget;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvavo.tools_family.R;

import me.danwi.eq.utils.ScreenUtils;

public class CheckDialog extends BaseDialog {

    @BindView(R.id.tv_check_info)
    TextView tvCheckInfo;
    @BindView(R.id.tv_save_upload)
    TextView tvSaveUpload;
    @BindView(R.id.tv_save_to_local)
    TextView tvSaveToLocal;
    private CallBack callBack;

    public CheckDialog(Context context, CallBack callBack) {
        // The dialog size is 300 by 150 dp, converted to pixels for this device's density.
        this(context, R.layout.dialog_check, ScreenUtils.dpToPxInt(context, 300.0F), ScreenUtils.dpToPxInt(context, 150.0F));
        // callBack is set only after the chained constructor finishes. The four-argument
        // constructor alone never assigns it.
        this.callBack = callBack;
    }

    public CheckDialog(Context context, int layoutId, int width, int height) {
        super(context, layoutId, width, height);
    }

    @Override
    public boolean withoutTitle() {
        return true;
    }

    @Override
    public boolean cancelAble() {
        return true;
    }

    @OnClick(R.id.tv_save_upload)
    public void saveAndUploadToServer() {
        // The dialog closes before the callback runs, so the callback executes with the dialog
        // already dismissed.
        dismiss();
        callBack.action();
    }


    @OnClick(R.id.tv_save_to_local)
    public void saveToLocal() {
        dismiss();
        callBack.cancel();
    }

    public interface CallBack {
        void action();

        void cancel();
    }

}
