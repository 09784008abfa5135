/*
 * Wires LoginActivity's layout to its fields and click handlers in the form ButterKnife looks up
 * for a class. bind creates an InnerUnbinder. Its constructor finds each required view in source,
 * assigns the two EditTexts into the target, and attaches click listeners that call the target's
 * handler methods. It keeps each clicked view so that unbind can detach the listeners and clear
 * the target's fields.
 */
package com.renvavo.tools_family.ui.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvavo.tools_family.R;

/**
 * Binds the two fields of LoginActivity and its login, WeChat, forgotten-password and back
 * handlers.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    protected T target;

    private View loginView;

    private View wxLoginView;

    private View forgetView;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A missing id or a view that is not an EditText makes the lookup fail; the quoted text
      // names the field in that error.
      target.etUsername = finder.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
      target.etPassword = finder.findRequiredViewAsType(source, R.id.et_passwprd, "field 'etPassword'", EditText.class);
      view = finder.findRequiredView(source, R.id.button_login, "method 'login'");
      loginView = view;
      // The debouncing listener keeps a quick double tap from calling login twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.login();
        }
      });
      view = finder.findRequiredView(source, R.id.wx_login, "method 'wxLogin'");
      wxLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.wxLogin();
        }
      });
      view = finder.findRequiredView(source, R.id.forget_password, "method 'forgetPassword'");
      forgetView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.forgetPassword();
        }
      });
      view = finder.findRequiredView(source, R.id.top_back, "method 'back'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of the first unbind, so a second call throws instead of
      // touching views that are already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etUsername = null;
      target.etPassword = null;

      // Listeners are removed before the references are dropped, so the views no longer point back
      // to the activity.
      loginView.setOnClickListener(null);
      loginView = null;
      wxLoginView.setOnClickListener(null);
      wxLoginView = null;
      forgetView.setOnClickListener(null);
      forgetView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
