/*
 * Binds the notifications layout, whose root is itself the RecyclerView, so the binding exposes
 * that one view under two names. inflate builds R.layout.fragment_notifications and passes its
 * root to bind, which needs no id lookups.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import online.landenia.R;

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView notificationsRecyclerView;

  private FragmentNotificationsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView notificationsRecyclerView) {
    this.rootView = rootView;
    this.notificationsRecyclerView = notificationsRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // With no lookups to fail, bind checks for a null root itself, so a null argument throws a
    // NullPointerException with message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The list is the root view, cast directly; a root of any other type throws
    // ClassCastException.
    RecyclerView notificationsRecyclerView = (RecyclerView) rootView;

    return new FragmentNotificationsBinding((RecyclerView) rootView, notificationsRecyclerView);
  }
}
