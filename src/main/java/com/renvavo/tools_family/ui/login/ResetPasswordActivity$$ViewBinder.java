/*
 * Connects the reset-password screen's views to ResetPasswordActivity. bind creates an
 * InnerUnbinder whose constructor looks up each view in source, stores it in the activity's
 * fields, and routes clicks on three views to getVerification, submit and back. The same
 * InnerUnbinder later undoes this in unbind, so bind must come first, and unbind may run only
 * once.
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

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Callers keep the returned Unbinder so they can clear the bindings later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ResetPasswordActivity> implements Unbinder {
    protected T target;

    /**
     * view2131624092, view2131624097 and view2131624089 keep the three clickable views so unbind
     * can detach their listeners. Two of them have no field on the activity, and the one that does
     * has its field nulled before its listener is removed.
     */
    private View view2131624092;

    private View view2131624097;

    private View view2131624089;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup fails with an error naming the quoted field if the id is absent or
      // the view has another type. A layout change therefore shows up at bind time rather than as
      // a null later.
      target.etPhoneNumber = finder.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
      target.etVerification = finder.findRequiredViewAsType(source, R.id.et_verification, "field 'etVerification'", EditText.class);
      target.etNewPassword = finder.findRequiredViewAsType(source, R.id.et_new_passwprd, "field 'etNewPassword'", EditText.class);
      // One lookup serves both the btGetVerification field and the getVerification click, so the
      // view is fetched as a plain View and then cast for the field.
      view = finder.findRequiredView(source, R.id.button_get_verification, "field 'btGetVerification' and method 'getVerification'");
      target.btGetVerification = finder.castView(view, R.id.button_get_verification, "field 'btGetVerification'");
      view2131624092 = view;
      // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
      // been handled, so a quick double tap does not call getVerification twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.getVerification();
        }
      });
      target.etPasswprdAgain = finder.findRequiredViewAsType(source, R.id.et_passwprd_again, "field 'etPasswprdAgain'", EditText.class);
      target.passwprdGou = finder.findRequiredViewAsType(source, R.id.passwprd_gou, "field 'passwprdGou'", ImageView.class);
      target.passwprdCha = finder.findRequiredViewAsType(source, R.id.passwprd_cha, "field 'passwprdCha'", ImageView.class);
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
      // A null target means unbind already ran, and a second call throws rather than dereferencing
      // the cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etPhoneNumber = null;
      target.etVerification = null;
      target.etNewPassword = null;
      target.btGetVerification = null;
      target.etPasswprdAgain = null;
      target.passwprdGou = null;
      target.passwprdCha = null;

      // Listeners are removed through the kept views, not the activity fields, because those
      // fields were just set to null.
      view2131624092.setOnClickListener(null);
      view2131624092 = null;
      view2131624097.setOnClickListener(null);
      view2131624097 = null;
      view2131624089.setOnClickListener(null);
      view2131624089 = null;

      // Clearing target last marks this unbinder as used, which the check at the top relies on.
      this.target = null;
    }
  }
}
