/*
 * Binds the views of the registration layout: inflate creates the layout and hands the root to
 * bind, which looks up each required child by id and packs them into one immutable holder. If any
 * required child is missing, bind stops at the first absent id and throws with that id's resource
 * name, so either every view is present or no binding exists.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

/**
 * Each public field is a non-null view from one inflation; the root itself is kept private and
 * exposed only through getRoot.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backToLoginButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final EditText surnameEditText;

  @NonNull
  public final TextView textView;

  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backToLoginButton, @NonNull ConstraintLayout container,
      @NonNull EditText emailEditText, @NonNull ProgressBar loading,
      @NonNull EditText nameEditText, @NonNull EditText passwordEditText,
      @NonNull Button registerButton, @NonNull EditText surnameEditText, @NonNull TextView textView) {
    this.rootView = rootView;
    this.backToLoginButton = backToLoginButton;
    this.container = container;
    this.emailEditText = emailEditText;
    this.loading = loading;
    this.nameEditText = nameEditText;
    this.passwordEditText = passwordEditText;
    this.registerButton = registerButton;
    this.surnameEditText = surnameEditText;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into layout params and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view manually so bind always receives the
    // layout root. parent must be non-null when attachToParent is true, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the error.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent only the earliest one is
      // reported.
      id = R.id.backToLoginButton;
      Button backToLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (backToLoginButton == null) {
        break missingId;
      }

      // container is the root layout itself, so it needs no lookup and cannot be missing; the cast
      // throws ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.email_edit_text;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.name_edit_text;
      EditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.surname_edit_text;
      EditText surnameEditText = ViewBindings.findChildViewById(rootView, id);
      if (surnameEditText == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ActivityRegisterBinding((ConstraintLayout) rootView, backToLoginButton, container,
          emailEditText, loading, nameEditText, passwordEditText, registerButton, surnameEditText,
          textView);
    }
    // getResourceName yields the package-qualified name of the missing id, for example
    // "online.landenia:id/loading".
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
