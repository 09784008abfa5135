/*
 * Connects a ManagerPopWindow to the views in its inflated layout. It fills the target's text and
 * button fields through the Finder and attaches a debounced click listener to each of five
 * buttons, each forwarding to the matching target method. It keeps every clicked view in its own
 * field so unbind can detach the listener later. unbind must be called at most once per
 * InnerUnbinder.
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

public class ManagerPopWindow$$ViewBinder<T extends ManagerPopWindow> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // A new InnerUnbinder does all the lookups at once; the returned Unbinder is the only way to
    // undo them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ManagerPopWindow> implements Unbinder {
    protected T target;

    private View view2131624173;

    private View view2131624168;

    private View view2131624103;

    private View view2131624166;

    private View view2131624172;

    /**
     * Each required lookup fails, with the quoted field and method names in its message, when the
     * id is missing from source. The shared view variable is reused for each button, and each
     * result is also copied into its own view field for unbind.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tvBookName = finder.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
      View view;
      view = finder.findRequiredView(source, R.id.btn_reason, "field 'btnReason' and method 'reason'");
      target.btnReason = finder.castView(view, R.id.btn_reason, "field 'btnReason'");
      view2131624173 = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so one tap triggers at most one
      // target.reason() call.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.reason();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'upload'");
      target.btnUpload = finder.castView(view, R.id.btn_upload, "field 'btnUpload'");
      view2131624168 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.upload();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_edit, "field 'btnEdit' and method 'edit'");
      target.btnEdit = finder.castView(view, R.id.btn_edit, "field 'btnEdit'");
      view2131624103 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.edit();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_del, "field 'btnDel' and method 'del'");
      target.btnDel = finder.castView(view, R.id.btn_del, "field 'btnDel'");
      view2131624166 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.del();
        }
      });
      // The detail button has only a click handler and no target field, so it is not cast and has
      // no target field to clear on unbind.
      view = finder.findRequiredView(source, R.id.btn_detail, "method 'detail'");
      view2131624172 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.detail();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind sets target to null at the end, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvBookName = null;
      target.btnReason = null;
      target.btnUpload = null;
      target.btnEdit = null;
      target.btnDel = null;

      // The listeners are removed as well as the references dropped, because each anonymous
      // listener captures the target and would keep the popup reachable from its view.
      view2131624173.setOnClickListener(null);
      view2131624173 = null;
      view2131624168.setOnClickListener(null);
      view2131624168 = null;
      view2131624103.setOnClickListener(null);
      view2131624103 = null;
      view2131624166.setOnClickListener(null);
      view2131624166 = null;
      view2131624172.setOnClickListener(null);
      view2131624172 = null;

      this.target = null;
    }
  }
}
