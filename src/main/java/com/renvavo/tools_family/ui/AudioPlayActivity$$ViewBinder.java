/*
 * Extends the base activity binder so that on bind it looks up the lv_book_detail list view and
 * assigns it to lvBookDetail, and on unbind it clears that field after the base views are
 * released.
 */
package com.renvavo.tools_family.ui;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.renvavo.tools_family.R;

public class AudioPlayActivity$$ViewBinder<T extends AudioPlayActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AudioPlayActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // This lookup is required, so a layout without lv_book_detail fails at bind time instead of
      // leaving the field null.
      target.lvBookDetail = finder.findRequiredViewAsType(source, R.id.lv_book_detail, "field 'lvBookDetail'", ListView.class);
    }

    @Override public void unbind() {
      // The target is held in a local so the field can still be cleared after super.unbind() runs.
      T target = this.target;

      super.unbind();

      target.lvBookDetail = null;
    }
  }
}
