/*
 * Binds ReasonActivity for Butter Knife. The reason text and the edit icon become fields on the
 * activity; clicks on the edit icon call edit and clicks on the back icon call back. unbind runs
 * the base unbinder, then nulls both fields and removes both listeners.
 */
package com.renvavo.tools_family.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.renvavo.tools_family.R;

public class ReasonActivity$$ViewBinder<T extends com.renvavo.tools_family.ui.ReasonActivity> extends com.renvavo.tools_family.ui.BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.renvavo.tools_family.ui.ReasonActivity> extends com.renvavo.tools_family.ui.BaseActivity$$ViewBinder.InnerUnbinder<T> {
        private View editView;
        private View backView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);
            View view;
            target.tvReason = finder.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
            // The edit icon is both a field and a click target, so one lookup serves both, and
            // castView checks that the view is an ImageView.
            view = finder.findRequiredView(source, R.id.btn_edit, "field 'btnEdit' and method 'edit'");
            target.btnEdit = (ImageView) finder.castView(view, R.id.btn_edit, "field 'btnEdit'");
            editView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View finder) {
                    target.edit();
                }
            });
            // The local is reused for the back view, which is why editView was stored first;
            // unbind clears the stored fields, not the local.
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
            // The target is held in a local before super.unbind(), so the field nulling below
            // reaches the activity without relying on this.target.
            T target = this.target;
            super.unbind();
            target.tvReason = null;
            target.btnEdit = null;

            editView.setOnClickListener(null);
            editView = null;
            backView.setOnClickListener(null);
            backView = null;
        }
    }
}
