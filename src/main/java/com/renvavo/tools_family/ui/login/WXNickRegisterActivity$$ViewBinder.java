/*
 * Connects the account-binding screen's views to WXNickRegisterActivity. The InnerUnbinder
 * constructor fills four view fields on the activity and forwards clicks on three more views to
 * register, back and cancle. unbind later nulls those fields and detaches the listeners, so
 * binding has to happen before any of those activity methods touch their views.
 */
package com.renvavo.tools_family.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvavo.tools_family.R;

public class WXNickRegisterActivity$$ViewBinder<T extends WXNickRegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WXNickRegisterActivity> implements Unbinder {
    protected T target;

    /**
     * view2131624107, view2131624089 and view2131624104 hold the three click targets so unbind can
     * remove their listeners. None of them is also a field on the activity.
     */
    private View view2131624107;

    private View view2131624089;

    private View view2131624104;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // etPhoneNumber is bound to et_username, so the field name and the layout id differ.
      // Renaming either side means keeping this lookup in step.
      target.etPhoneNumber = finder.findRequiredViewAsType(source, R.id.et_username, "field 'etPhoneNumber'", EditText.class);
      target.etPassword = finder.findRequiredViewAsType(source, R.id.et_passwprd, "field 'etPassword'", EditText.class);
      target.wxNick = finder.findRequiredViewAsType(source, R.id.wx_nick, "field 'wxNick'", TextView.class);
      target.userImg = finder.findRequiredViewAsType(source, R.id.user_img, "field 'userImg'", ImageView.class);
      view = finder.findRequiredView(source, R.id.button_register, "method 'register'");
      view2131624107 = view;
      // Each listener captures target, so the views keep the activity reachable until unbind
      // replaces the listener with null.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.register();
        }
      });
      view = finder.findRequiredView(source, R.id.top_back, "method 'back'");
      view2131624089 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
      view = finder.findRequiredView(source, R.id.top_cancle, "method 'cancle'");
      view2131624104 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancle();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws instead of touching the already cleared
      // views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etPhoneNumber = null;
      target.etPassword = null;
      target.wxNick = null;
      target.userImg = null;

      // Each kept view loses its listener before the reference is dropped. The order of the three
      // pairs does not matter.
      view2131624107.setOnClickListener(null);
      view2131624107 = null;
      view2131624089.setOnClickListener(null);
      view2131624089 = null;
      view2131624104.setOnClickListener(null);
      view2131624104 = null;

      this.target = null;
    }
  }
}
