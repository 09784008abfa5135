/*
 * Base for dialogs that show a fixed layout at a fixed size and bind their views with ButterKnife.
 * The two abstract hooks are called from this constructor, before the subclass's own fields are
 * initialised, so they should return constants.
 */
package com.renvavo.tools_family.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import butterknife.ButterKnife;

/**
 * Dialog with the content of layoutId at the given size in pixels. The subclass's views are bound
 * through its ViewBinder; withoutTitle() and cancelAble() are read once, while it is built.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int layoutId, int width, int height) {
        super(context);
        // The title must go before the content is set.
        if (withoutTitle()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(layoutId);
        // Bound fields are set inside super(...), so explicit initialisers on those fields in the
        // subclass would run afterwards and overwrite them.
        ButterKnife.bind(this);
        setCancelable(cancelAble());
        // Besides pixel sizes, values such as ViewGroup.LayoutParams.MATCH_PARENT are accepted
        // here.
        getWindow().setLayout(width, height);
    }

    /**
     * True hides the dialog's title bar.
     */
    public abstract boolean withoutTitle();

    /**
     * True lets back and outside taps close the dialog.
     */
    public abstract boolean cancelAble();
}
