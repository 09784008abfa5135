/*
 * Connects an EditDialog's four button fields and their click methods to views in its layout
 * through ButterKnife's Finder. bind creates an InnerUnbinder whose constructor looks up each
 * required button, assigns the field, and attaches a debouncing listener that calls the dialog
 * method named in the description. The unbinder keeps all four views so that unbind can detach
 * each listener and then null the fields. Calling unbind twice throws.
 */
package com.renvavo.tools_family.widget;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvavo.tools_family.R;

public class EditDialog$$ViewBinder<T extends EditDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EditDialog> implements Unbinder {
    protected T target;

    /**
     * Each stored view lets unbind remove the click listener attached in the constructor.
     */
    private View view2131624163;

    private View view2131624164;

    private View view2131624165;

    private View view2131624166;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The description names both the field and the method, and it appears in the error raised
      // when the layout lacks this id.
      view2131624163 = finder.findRequiredView(source, R.id.btn_insert, "field 'btnInsert' and method 'insert'");
      target.btnInsert = finder.castView(view2131624163, R.id.btn_insert, "field 'btnInsert'");
      view2131624163.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.insert();
        }
      });
      // The repeat-image button is wired to image(), not to a method named after the button.
      view2131624164 = finder.findRequiredView(source, R.id.btn_repeat_image, "field 'btnRepeatImage' and method 'image'");
      target.btnRepeatImage = finder.castView(view2131624164, R.id.btn_repeat_image, "field 'btnRepeatImage'");
      view2131624164.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.image();
        }
      });
      view2131624165 = finder.findRequiredView(source, R.id.btn_repeat_audio, "field 'btnRepeatAudio' and method 'audio'");
      target.btnRepeatAudio = finder.castView(view2131624165, R.id.btn_repeat_audio, "field 'btnRepeatAudio'");
      view2131624165.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.audio();
        }
      });
      // Delete is bound like the others even when the dialog later hides it for the cover page.
      view2131624166 = finder.findRequiredView(source, R.id.btn_del, "field 'btnDel' and method 'del'");
      target.btnDel = finder.castView(view2131624166, R.id.btn_del, "field 'btnDel'");
      view2131624166.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.del();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means bindings were already cleared by an earlier unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btnInsert = null;
      target.btnRepeatImage = null;
      target.btnRepeatAudio = null;
      target.btnDel = null;

      // Each listener is detached before its reference is dropped, so no button keeps a path back
      // to the dialog.
      view2131624163.setOnClickListener(null);
      view2131624163 = null;
      view2131624164.setOnClickListener(null);
      view2131624164 = null;
      view2131624165.setOnClickListener(null);
      view2131624165 = null;
      view2131624166.setOnClickListener(null);
      view2131624166 = null;

      this.target = null;
    }
  }
}
