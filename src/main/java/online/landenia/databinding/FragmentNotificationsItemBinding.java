/*
 * Binds one notification entry: a root ConstraintLayout, confirm and decline buttons, a
 * LinearLayout, message and title texts, and a user avatar image. inflate builds
 * R.layout.fragment_notifications_item and hands its root to bind. bind takes the root as
 * notificationItem, then finds the other six views by id in declaration order. It returns a
 * binding only when every view exists; otherwise it throws a NullPointerException naming the first
 * missing id. Once built, the binding never reassigns its fields, so a caller can keep it for the
 * life of the inflated view and reuse it to update that entry.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

public final class FragmentNotificationsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind casts the root into both.
   */
  @NonNull
  public final ConstraintLayout notificationItem;

  @NonNull
  public final Button notificationItemButtonConfirm;

  @NonNull
  public final Button notificationItemButtonDecline;

  @NonNull
  public final LinearLayout notificationItemButtons;

  @NonNull
  public final TextView notificationItemMessage;

  @NonNull
  public final TextView notificationItemTitle;

  @NonNull
  public final ImageView notificationItemUserAvatar;

  private FragmentNotificationsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout notificationItem,
      @NonNull Button notificationItemButtonConfirm, @NonNull Button notificationItemButtonDecline,
      @NonNull LinearLayout notificationItemButtons, @NonNull TextView notificationItemMessage,
      @NonNull TextView notificationItemTitle, @NonNull ImageView notificationItemUserAvatar) {
    this.rootView = rootView;
    this.notificationItem = notificationItem;
    this.notificationItemButtonConfirm = notificationItemButtonConfirm;
    this.notificationItemButtonDecline = notificationItemButtonDecline;
    this.notificationItemButtons = notificationItemButtons;
    this.notificationItemMessage = notificationItemMessage;
    this.notificationItemTitle = notificationItemTitle;
    this.notificationItemUserAvatar = notificationItemUserAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, yielding a detached entry whose root has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the returned view is always the entry's root, which bind
    // expects; the parent contributes only layout params.
    View root = inflater.inflate(R.layout.fragment_notifications_item, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // The root cast comes first, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any id is checked.
      ConstraintLayout notificationItem = (ConstraintLayout) rootView;

      // The lookup order fixes which id is reported. For example, if both buttons are missing, the
      // exception names notification_item_button_confirm, because the first break skips the
      // remaining checks.
      id = R.id.notification_item_button_confirm;
      Button notificationItemButtonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemButtonConfirm == null) {
        break missingId;
      }

      id = R.id.notification_item_button_decline;
      Button notificationItemButtonDecline = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemButtonDecline == null) {
        break missingId;
      }

      id = R.id.notification_item_buttons;
      LinearLayout notificationItemButtons = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemButtons == null) {
        break missingId;
      }

      id = R.id.notification_item_message;
      TextView notificationItemMessage = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemMessage == null) {
        break missingId;
      }

      id = R.id.notification_item_title;
      TextView notificationItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemTitle == null) {
        break missingId;
      }

      id = R.id.notification_item_user_avatar;
      ImageView notificationItemUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemUserAvatar == null) {
        break missingId;
      }

      // The root is cast a second time for the private rootView field; both casts act on the same
      // object.
      return new FragmentNotificationsItemBinding((ConstraintLayout) rootView, notificationItem,
          notificationItemButtonConfirm, notificationItemButtonDecline, notificationItemButtons,
          notificationItemMessage, notificationItemTitle, notificationItemUserAvatar);
    }
    // Resolves the last assigned id to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
