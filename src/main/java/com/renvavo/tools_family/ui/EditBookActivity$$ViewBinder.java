/*
 * Connects EditBookActivity's list and add-button fields to the layout for Butter Knife. Clicks on
 * the add, rename and back controls are routed to the activity's add, rename and back methods. The
 * constructor binds after the base binder, and unbind reverses each binding by nulling the fields
 * on the activity and detaching the listeners.
 */
package com.renvavo.tools_family.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.renvavo.tools_family.R;

public class EditBookActivity$$ViewBinder<T extends com.renvavo.tools_family.ui.EditBookActivity> extends com.renvavo.tools_family.ui.BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.renvavo.tools_family.ui.EditBookActivity> extends com.renvavo.tools_family.ui.BaseActivity$$ViewBinder.InnerUnbinder<T> {
        private View addView;
        private View renameView;
        private View backView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);
            View view;
            // findRequiredViewAsType both finds and type-checks the view, so a layout whose
            // lv_book_detail is not a ListView fails at bind time.
            target.lvBookDetail = finder.findRequiredViewAsType(source, R.id.lv_book_detail, "field 'lvBookDetail'", ListView.class);

            // The same view serves as the add field and the add click target, so it is looked up
            // once and then cast.
            view = finder.findRequiredView(source, R.id.tv_add, "field 'add' and method 'add'");
            target.add = (Button) finder.castView(view, R.id.tv_add, "field 'add'");
            addView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View finder) {
                    target.add();
                }
            });
            // tv_zip is bound here only for its click; no field is assigned.
            view = finder.findRequiredView(source, R.id.tv_zip, "method 'rename'");
            renameView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View finder) {
                    target.rename();
                }
            });
            view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
            backView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View finder) {
                    target.back();
                }
            });
        }

        @Override
        public void unbind() {
            // The target is read into a local before super.unbind() runs, so nulling its fields
            // below does not depend on this.target afterwards.
            T target = this.target;
            super.unbind();
            target.lvBookDetail = null;
            target.add = null;

            addView.setOnClickListener(null);
            addView = null;
            renameView.setOnClickListener(null);
            renameView = null;
            backView.setOnClickListener(null);
            backView = null;
        }
    }
}
