/*
 * Connects an OperationDialog to its layout: bind hands off to InnerUnbinder, whose constructor
 * finds the name label and four image buttons in source, stores them in the dialog's fields, and
 * routes each button's click to the dialog method of the same role. The unbinder keeps its own
 * reference to each clickable view so that unbind can detach the listeners later. unbind may run
 * only once, because a second call finds target cleared and throws.
 */
package com.renvavo.tools_family.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvavo.tools_family.R;

public class OperationDialog$$ViewBinder<T extends OperationDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // All binding happens in the constructor, so the returned object is already live; the caller
    // keeps it only to undo the binding.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends OperationDialog> implements Unbinder {
    protected T target;

    /**
     * Each of these fields holds a button whose listener was set, so unbind can still clear that
     * listener after the target's own fields are nulled.
     */
    private View view2131624173;

    private View view2131624168;

    private View view2131624103;

    private View view2131624166;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tvBookName = finder.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
      View view;
      // findRequiredView fails if the id is missing from source; the description names both the
      // field and the click method so the failure message points at both.
      view = finder.findRequiredView(source, R.id.btn_reason, "field 'btnReason' and method 'reason'");
      target.btnReason = (ImageView) finder.castView(view, R.id.btn_reason, "field 'btnReason'");
      view2131624173 = view;
      // DebouncingOnClickListener drops clicks that follow another too quickly, so a fast double
      // tap calls reason only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.reason();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'upload'");
      target.btnUpload = (ImageView) finder.castView(view, R.id.btn_upload, "field 'btnUpload'");
      view2131624168 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.upload();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_edit, "field 'btnEdit' and method 'edit'");
      target.btnEdit = (ImageView) finder.castView(view, R.id.btn_edit, "field 'btnEdit'");
      view2131624103 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.edit();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_del, "field 'btnDel' and method 'del'");
      target.btnDel = (ImageView) finder.castView(view, R.id.btn_del, "field 'btnDel'");
      view2131624166 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.del();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; throwing here keeps the steps below from
      // dereferencing view fields that were already nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvBookName = null;
      target.btnReason = null;
      target.btnUpload = null;
      target.btnEdit = null;
      target.btnDel = null;

      // Listeners are cleared after the target's fields are nulled, which works only because these
      // private fields still hold the same buttons.
      view2131624173.setOnClickListener(null);
      view2131624173 = null;
      view2131624168.setOnClickListener(null);
      view2131624168 = null;
      view2131624103.setOnClickListener(null);
      view2131624103 = null;
      view2131624166.setOnClickListener(null);
      view2131624166 = null;

      // Clearing target last marks this unbinder as spent for the check at the top.
      this.target = null;
    }
  }
}
