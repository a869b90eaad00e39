/*
 * Maps the login layout resource to typed references for its root container, two text-entry fields
 * and its other child views. inflate produces the tree from R.layout.activity_login and passes its
 * root to bind, which resolves each child in order and throws on the first id it cannot find. The
 * binding is built only after all lookups succeed, so its public fields are never null.
 */
package com.app.ghazeer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.ghazeer.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView: bind takes it from the root itself rather than by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout dataLl;

  @NonNull
  public final AutoCompleteTextView emailEt;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView loginBtn;

  @NonNull
  public final EditText passwordEt;

  @NonNull
  public final TextView serverDownTv;

  @NonNull
  public final ImageView showPasswordIm;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout dataLl,
      @NonNull AutoCompleteTextView emailEt, @NonNull ProgressBar loading,
      @NonNull TextView loginBtn, @NonNull EditText passwordEt, @NonNull TextView serverDownTv,
      @NonNull ImageView showPasswordIm) {
    this.rootView = rootView;
    this.container = container;
    this.dataLl = dataLl;
    this.emailEt = emailEt;
    this.loading = loading;
    this.loginBtn = loginBtn;
    this.passwordEt = passwordEt;
    this.serverDownTv = serverDownTv;
    this.showPasswordIm = showPasswordIm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind gets the layout root. attachToParent true requires a
    // non-null parent, since that parent is then used directly.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException immediately, before any missing-view check.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.data_ll;
      LinearLayout dataLl = ViewBindings.findChildViewById(rootView, id);
      if (dataLl == null) {
        break missingId;
      }

      id = R.id.email_et;
      AutoCompleteTextView emailEt = ViewBindings.findChildViewById(rootView, id);
      if (emailEt == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.login_btn;
      TextView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.password_et;
      EditText passwordEt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      id = R.id.server_down_tv;
      TextView serverDownTv = ViewBindings.findChildViewById(rootView, id);
      if (serverDownTv == null) {
        break missingId;
      }

      id = R.id.show_password_im;
      ImageView showPasswordIm = ViewBindings.findChildViewById(rootView, id);
      if (showPasswordIm == null) {
        break missingId;
      }

      // rootView is cast a second time here and passed together with container, which is the same
      // object.
      return new ActivityLoginBinding((ConstraintLayout) rootView, container, dataLl, emailEt,
          loading, loginBtn, passwordEt, serverDownTv, showPasswordIm);
    }
    // id holds the last id tried, for example show_password_im when that view is absent.
    // getResourceName turns it into the package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
