/*
 * Wires the forgot-password screen's views and tap handlers into an activity and later tears that
 * wiring down. The bind method creates an unbinder whose constructor looks up each view and writes
 * it into the activity's fields. It also attaches click listeners that call the activity's
 * getVerification, submit and back methods. The unbinder keeps the clicked views so that unbind
 * can detach those listeners and null every field; unbind can run only once.
 */
package com.renvavo.tools_family.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvavo.tools_family.R;

/**
 * Produces an InnerUnbinder per bind call, so the lookup and listener setup happen eagerly inside
 * its constructor.
 */
public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the three clickable views between bind and unbind; the target stays
   * non-null until unbind runs.
   */
  protected static class InnerUnbinder<T extends ForgetPasswordActivity> implements Unbinder {
    protected T target;

    private View view2131624092;

    private View view2131624097;

    private View view2131624089;

    /**
     * Required lookups fail with an exception that names the field or method if the layout lacks
     * the view, so a missing id surfaces here rather than as a later null field.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.etPhoneNumber = finder.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
      target.etVerification = finder.findRequiredViewAsType(source, R.id.et_verification, "field 'etVerification'", EditText.class);
      target.etNewPassword = finder.findRequiredViewAsType(source, R.id.et_new_passwprd, "field 'etNewPassword'", EditText.class);
      target.etPasswprdAgain = finder.findRequiredViewAsType(source, R.id.et_passwprd_again, "field 'etPasswprdAgain'", EditText.class);
      // The get-verification button serves both as a field and as a click source, so it is looked
      // up once as a plain View and then cast for the field.
      view = finder.findRequiredView(source, R.id.button_get_verification, "field 'btGetVerification' and method 'getVerification'");
      target.btGetVerification = finder.castView(view, R.id.button_get_verification, "field 'btGetVerification'");
      view2131624092 = view;
      // The debouncing listener drops repeat taps that arrive in quick succession, so a double tap
      // does not call getVerification twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.getVerification();
        }
      });
      target.newPasswprdImg = finder.findRequiredViewAsType(source, R.id.new_passwprd_img, "field 'newPasswprdImg'", ImageView.class);
      target.passwprdCha = finder.findRequiredViewAsType(source, R.id.passwprd_cha, "field 'passwprdCha'", ImageView.class);
      // The submit and back views are only click sources, so nothing is written to the target for
      // them; they are kept only so unbind can clear their listeners.
      view = finder.findRequiredView(source, R.id.button_login, "method 'submit'");
      view2131624097 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.submit();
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
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etPhoneNumber = null;
      target.etVerification = null;
      target.etNewPassword = null;
      target.etPasswprdAgain = null;
      target.btGetVerification = null;
      target.newPasswprdImg = null;
      target.passwprdCha = null;

      // Clearing the listeners drops the anonymous classes' hold on the target, after which the
      // stored views are released too.
      view2131624092.setOnClickListener(null);
      view2131624092 = null;
      view2131624097.setOnClickListener(null);
      view2131624097 = null;
      view2131624089.setOnClickListener(null);
      view2131624089 = null;

      this.target = null;
    }
  }
}
