/*
 * Shows a BaseDialog built from dialog_book_name_edit with one text field and an OK button. The
 * constructor looks up the field and wires the button, so setHint works any time after
 * construction. Clicking OK dismisses the dialog first and only then calls CallBack.deal, so the
 * callback always runs with the dialog already gone.
 */
package com.renvavo.tools_family.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvavo.tools_family.R;

import me.danwi.eq.utils.ScreenUtils;

/**
 * Asks for a text, a story name by default. 确定 closes the dialog and hands the trimmed text,
 * possibly empty, to the callback; the caller decides what to do with it.
 */
public class BookNameEditDialog extends BaseDialog {
    private EditText etBookName;
    private CallBack callBack;

    public BookNameEditDialog(Context context, CallBack callBack) {
        // The width is converted from 300 dp to pixels for this context's density, so it scales
        // with the screen; the height follows the layout.
        super(context, R.layout.dialog_book_name_edit, ScreenUtils.dpToPxInt(context, 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.callBack = callBack;
        etBookName = (EditText) findViewById(R.id.et_book_name);
        findViewById(R.id.btn_book_name_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.deal(etBookName.getText().toString().trim());
            }
        });
    }

    /**
     * Replaces the input's hint, e.g. "请输入ISBN码".
     */
    public void setHint(String hint) {
        etBookName.setHint(hint);
    }

    @Override
    public boolean withoutTitle() {
        return true;
    }

    @Override
    public boolean cancelAble() {
        return true;
    }

    public interface CallBack {
        void deal(String text);
    }
}
