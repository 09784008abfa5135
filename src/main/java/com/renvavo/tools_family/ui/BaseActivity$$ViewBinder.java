/*
 * Binds BaseActivity's three title-bar fields and clears them again. bind creates an InnerUnbinder
 * whose constructor looks each view up in source and fails at once if one is missing. unbind sets
 * the fields to null, so the activity stops holding its views. A subclass binder extends
 * InnerUnbinder and calls its constructor first, so the title bar is bound before the subclass's
 * own views.
 */
package com.renvavo.tools_family.ui;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvavo.tools_family.R;

/**
 * Binds the title bar fields of BaseActivity. It sets no click listeners: each screen's own binder
 * attaches its iv_back and tv_zip handlers on top of this one.
 */
public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends BaseActivity> implements Unbinder {
        /**
         * Read by the subclasses' unbind() before they call super.unbind(), which clears it.
         */
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType throws when the view is missing or has another type; the
            // quoted text is the name used in that error.
            target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
            target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
            target.tvZip = finder.findRequiredViewAsType(source, R.id.tv_zip, "field 'tvZip'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // unbind may run only once; a second call throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // With these fields set to null, the activity no longer keeps its title-bar views
            // alive after unbinding.
            target.tvTitle = null;
            target.ivBack = null;
            target.tvZip = null;

            this.target = null;
        }
    }
}
