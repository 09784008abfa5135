/*
 * Adds BookInfoActivity's image and three buttons on top of the title-bar binder, and wires the
 * record, next, repeat and finish buttons to its methods. The constructor calls super first, so
 * the title bar is bound before anything else, and then looks up each view. The clicked views are
 * kept in fields so that unbind can remove their listeners. unbind keeps target in a local before
 * super.unbind() runs, then sets the fields and listeners to null.
 */
package com.renvavo.tools_family.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.renvavo.tools_family.R;

/**
 * Binds the page image and the record, next, retake and finish buttons of BookInfoActivity
 * on top of the BaseActivity bindings.
 */
public class BookInfoActivity$$ViewBinder<T extends BookInfoActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends BookInfoActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        private View recordView;
        private View nextView;
        private View repeatView;
        private View finishView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);
            View view;
            target.ivImage = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
            // One lookup serves both as the field and as the click source.
            // DebouncingOnClickListener ignores taps that arrive before it re-enables itself on
            // the main thread, so a quick double tap runs record() only once.
            view = finder.findRequiredView(source, R.id.btn_record, "field 'btnRecord' and method 'record'");
            target.btnRecord = (Button) finder.castView(view, R.id.btn_record, "field 'btnRecord'");
            recordView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.record();
                }
            });
            view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'next'");
            target.btnNext = (Button) finder.castView(view, R.id.btn_next, "field 'btnNext'");
            nextView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.next();
                }
            });
            // Repeat and finish have no field in the activity; their views are kept only here, so
            // their listeners can be cleared on unbind.
            view = finder.findRequiredView(source, R.id.btn_repeat, "method 'repeat'");
            repeatView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.repeat();
                }
            });
            view = finder.findRequiredView(source, R.id.btn_finish, "method 'complete'");
            finishView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.complete();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            super.unbind();
            target.ivImage = null;
            target.btnRecord = null;
            target.btnNext = null;

            // Removing the listeners means the views no longer reach the activity through these
            // click handlers.
            recordView.setOnClickListener(null);
            recordView = null;
            nextView.setOnClickListener(null);
            nextView = null;
            repeatView.setOnClickListener(null);
            repeatView = null;
            finishView.setOnClickListener(null);
            finishView = null;
        }
    }
}
