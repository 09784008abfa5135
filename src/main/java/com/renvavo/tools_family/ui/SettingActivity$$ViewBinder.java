/*
 * Binds the settings screen's views and click handlers. bind creates an InnerUnbinder. Its
 * constructor runs the base binder first, then looks up each required view by id, stores it in the
 * activity's fields and attaches debouncing click listeners that call login, modifyPassword and
 * back. The three clickable views are also kept in the unbinder, so unbind can detach their
 * listeners after clearing the activity's fields.
 */
package com.renvavo.tools_family.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.renvavo.tools_family.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> extends BaseActivity$$ViewBinder<T> {

  /**
   * All lookups happen inside the InnerUnbinder constructor, so a missing required view fails
   * during bind rather than later.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new SettingActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SettingActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * These references exist only so unbind can remove the listeners; top_back has no activity
     * field, so topBackView is its only handle.
     */
    private View settingLoginView;
    private View modifyPasswordView;
    private View topBackView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // The base binder's lookups run before this screen's own views are bound.
      super(target, finder, source);
      target.imageView = finder.findRequiredViewAsType(source, R.id.user_img, "field 'imageView'", ImageView.class);
      View view;
      view = finder.findRequiredView(source, R.id.setting_login, "field 'settingLogin' and method 'login'");
      target.settingLogin = finder.castView(view, R.id.setting_login, "field 'settingLogin'");
      settingLoginView = view;
      // A click on the view is forwarded to target.login, and the debouncing listener drops a
      // rapid second tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.login();
        }
      });
      view = finder.findRequiredView(source, R.id.modify_password, "field 'modifyPassword' and method 'modifyPassword'");
      target.modifyPassword = finder.castView(view, R.id.modify_password, "field 'modifyPassword'");
      modifyPasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.modifyPassword();
        }
      });
      target.nickName = finder.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
      target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
      // top_back is bound only for its click, so no cast or field assignment is done.
      view = finder.findRequiredView(source, R.id.top_back, "method 'back'");
      topBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.back();
        }
      });
    }

    @Override public void unbind() {
      // The target is read before super.unbind, so the fields below are cleared on the same
      // activity whatever the base unbind does to this.target.
      T target = this.target;

      super.unbind();

      target.imageView = null;
      target.settingLogin = null;
      target.modifyPassword = null;
      target.nickName = null;
      target.userName = null;

      // Removing the listeners drops the views' references to the anonymous listeners, which hold
      // the target.
      settingLoginView.setOnClickListener(null);
      settingLoginView = null;
      modifyPasswordView.setOnClickListener(null);
      modifyPasswordView = null;
      topBackView.setOnClickListener(null);
      topBackView = null;
    }
  }
}
