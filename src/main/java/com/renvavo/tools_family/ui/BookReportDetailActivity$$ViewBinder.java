/*
 * Binds the back control of BookReportDetailActivity for Butter Knife. bind builds an
 * InnerUnbinder, whose constructor first lets the base binder bind its own views and then attaches
 * a click listener that calls goBack. Its unbind removes that listener again.
 */
package com.renvavo.tools_family.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.renvavo.tools_family.R;

public class BookReportDetailActivity$$ViewBinder<T extends com.renvavo.tools_family.ui.BookReportDetailActivity> extends com.renvavo.tools_family.ui.BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.renvavo.tools_family.ui.BookReportDetailActivity> extends com.renvavo.tools_family.ui.BaseActivity$$ViewBinder.InnerUnbinder<T> {
        private View detailBackView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);
            View view;
            // The description string only appears in the error Butter Knife raises when the layout
            // has no view with this id.
            view = finder.findRequiredView(source, R.id.detail_back, "method 'goBack'");
            detailBackView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View finder) {
                    target.goBack();
                }
            });
        }

        @Override
        public void unbind() {
            super.unbind();
            // Clearing the listener drops the anonymous class's reference to the activity, so the
            // view no longer keeps the activity reachable.
            detailBackView.setOnClickListener(null);
            detailBackView = null;
        }
    }
}
