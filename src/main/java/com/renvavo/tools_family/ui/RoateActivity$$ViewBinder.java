/*
 * Binds RoateActivity for Butter Knife. iv_image becomes the activity's image field, and the
 * rotate, save and cancel controls call roate, save and back. The constructor runs after the base
 * binder's, and unbind clears the image field and all three listeners.
 */
package com.renvavo.tools_family.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.renvavo.tools_family.R;

public class RoateActivity$$ViewBinder<T extends com.renvavo.tools_family.ui.RoateActivity> extends com.renvavo.tools_family.ui.BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.renvavo.tools_family.ui.RoateActivity> extends com.renvavo.tools_family.ui.BaseActivity$$ViewBinder.InnerUnbinder<T> {
        private View roateView;
        private View saveView;
        private View cancelView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);
            View view;
            // findRequiredViewAsType fails at bind time if iv_image is missing or is not an
            // ImageView, rather than later at first use.
            target.image = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'image'", ImageView.class);
            view = finder.findRequiredView(source, R.id.iv_roate, "method 'roate'");
            roateView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View finder) {
                    target.roate();
                }
            });
            view = finder.findRequiredView(source, R.id.tv_save, "method 'save'");
            saveView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View finder) {
                    target.save();
                }
            });
            // The cancel control maps to back, the method that writes the first image back and
            // sets result code 22.
            view = finder.findRequiredView(source, R.id.iv_cancle, "method 'back'");
            cancelView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View finder) {
                    target.back();
                }
            });
        }

        @Override
        public void unbind() {
            // Captured before super.unbind(), so the image field can still be nulled through this
            // local.
            T target = this.target;
            super.unbind();
            target.image = null;

            // Each stored view loses its listener, so none of the anonymous listeners keeps the
            // activity reachable after unbind.
            roateView.setOnClickListener(null);
            roateView = null;
            saveView.setOnClickListener(null);
            saveView = null;
            cancelView.setOnClickListener(null);
            cancelView = null;
        }
    }
}
