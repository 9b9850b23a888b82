/*
 * Fills Login_Sign's five view-list fields from the layout in a fixed order, and clears them again
 * on unbind. The order inside each list is the index order that Login_Sign relies on, so
 * reordering ids here changes which view each index refers to.
 */
package com.hp.hpbw;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the bound activity only until unbind() runs.
 */
public class Login_Sign_ViewBinding implements Unbinder {
  private Login_Sign target;

  /**
   * Binds against the activity's decor view, so the ids are searched across the whole window.
   */
  public Login_Sign_ViewBinding(Login_Sign target) {
    this(target, target.getWindow().getDecorView());
  }

  public Login_Sign_ViewBinding(Login_Sign target, View source) {
    this.target = target;

    // Every lookup uses ButterKnife's required form, so a missing id or a view of the wrong type
    // fails at bind time rather than at first use.
    target.forms = Utils.listFilteringNull(
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.signin_form, "field 'forms'", LinearLayout.class),
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.signup_form, "field 'forms'", LinearLayout.class),
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.otpform, "field 'forms'", LinearLayout.class));
    target.signinFields = Utils.listFilteringNull(
        Utils.<TextInputEditText>findRequiredViewAsType(source, R.id.mobile, "field 'signinFields'", TextInputEditText.class),
        Utils.<TextInputEditText>findRequiredViewAsType(source, R.id.otpbody, "field 'signinFields'", TextInputEditText.class));
    target.signupFields = Utils.listFilteringNull(
        Utils.<TextInputEditText>findRequiredViewAsType(source, R.id.phonebody, "field 'signupFields'", TextInputEditText.class),
        Utils.<TextInputEditText>findRequiredViewAsType(source, R.id.namebody, "field 'signupFields'", TextInputEditText.class),
        Utils.<TextInputEditText>findRequiredViewAsType(source, R.id.sponsorbody, "field 'signupFields'", TextInputEditText.class));
    target.buttons = Utils.listFilteringNull(
        Utils.<Button>findRequiredViewAsType(source, R.id.signin, "field 'buttons'", Button.class),
        Utils.<Button>findRequiredViewAsType(source, R.id.signup, "field 'buttons'", Button.class));
    target.extraoptions = Utils.listFilteringNull(
        Utils.<TextView>findRequiredViewAsType(source, R.id.guestlogin, "field 'extraoptions'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.userlogin, "field 'extraoptions'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.typetext, "field 'extraoptions'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.changeid, "field 'extraoptions'", TextView.class));
  }

  @Override
  public void unbind() {
    Login_Sign target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, the activity's lists are null, so any later index access in Login_Sign would
    // throw.
    target.forms = null;
    target.signinFields = null;
    target.signupFields = null;
    target.buttons = null;
    target.extraoptions = null;
  }
}
