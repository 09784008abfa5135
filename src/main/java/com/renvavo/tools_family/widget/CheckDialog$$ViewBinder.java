/*
 * Connects a CheckDialog's annotated fields and click handlers to views in its layout through
 * ButterKnife's Finder, and undoes that on unbind. bind creates an InnerUnbinder whose constructor
 * looks up each required view by id and assigns it to the dialog's field. For each clickable view
 * it also attaches a debouncing listener that calls the matching dialog method. The unbinder keeps
 * those views so that unbind can detach their listeners before nulling the fields. A second unbind
 * throws because the target has already been cleared.
 */
package com.renvavo.tools_family.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvavo.tools_family.R;

public class CheckDialog$$ViewBinder<T extends CheckDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CheckDialog> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener. The text view has no handler and needs no such
     * reference.
     */
    private View view2131624159;

    private View view2131624160;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredView fails when the id is not in the layout, and the description string is
      // used in that error message.
      target.tvCheckInfo = finder.findRequiredViewAsType(source, R.id.tv_check_info, "field 'tvCheckInfo'", TextView.class);
      view2131624159 = finder.findRequiredView(source, R.id.tv_save_upload, "field 'tvSaveUpload' and method 'saveAndUploadToServer'");
      target.tvSaveUpload = finder.castView(view2131624159, R.id.tv_save_upload, "field 'tvSaveUpload'");
      // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
      // them, so a double tap does not run the handler twice.
      view2131624159.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.saveAndUploadToServer();
        }
      });
      view2131624160 = finder.findRequiredView(source, R.id.tv_save_to_local, "field 'tvSaveToLocal' and method 'saveToLocal'");
      target.tvSaveToLocal = finder.castView(view2131624160, R.id.tv_save_to_local, "field 'tvSaveToLocal'");
      view2131624160.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.saveToLocal();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a null here means unbind already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvCheckInfo = null;
      target.tvSaveUpload = null;
      target.tvSaveToLocal = null;

      // Listeners are detached before the references are dropped, so the views no longer hold the
      // dialog through the anonymous listeners.
      view2131624159.setOnClickListener(null);
      view2131624159 = null;
      view2131624160.setOnClickListener(null);
      view2131624160 = null;

      this.target = null;
    }
  }
}
