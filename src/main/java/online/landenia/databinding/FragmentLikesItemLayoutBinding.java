/*
 * Binds one row of the likes list: a root LinearLayout with a nested LinearLayout, a creation-time
 * text, a user avatar image, and texts for the user's locality and name. inflate builds
 * R.layout.fragment_likes_item_layout and passes its root to bind. bind looks up all five views by
 * id in a fixed order and throws on the first one missing. Callers fill the public fields per row
 * through the returned object.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

public final class FragmentLikesItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout likeItem;

  @NonNull
  public final TextView likeItemCreatedAt;

  @NonNull
  public final ImageView likeItemUserAvatar;

  @NonNull
  public final TextView likeItemUserLocality;

  @NonNull
  public final TextView likeItemUserName;

  private FragmentLikesItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout likeItem, @NonNull TextView likeItemCreatedAt,
      @NonNull ImageView likeItemUserAvatar, @NonNull TextView likeItemUserLocality,
      @NonNull TextView likeItemUserName) {
    this.rootView = rootView;
    this.likeItem = likeItem;
    this.likeItemCreatedAt = likeItemCreatedAt;
    this.likeItemUserAvatar = likeItemUserAvatar;
    this.likeItemUserLocality = likeItemUserLocality;
    this.likeItemUserName = likeItemUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLikesItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row's root layout params are not resolved against a list container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLikesItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false yields the row root with parent-derived layout
    // params, which is what list rows need before being attached by the list itself.
    View root = inflater.inflate(R.layout.fragment_likes_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLikesItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // Unlike the root-level fields in the other screens, likeItem is looked up by id instead of
      // taken from the root. A layout without a view of this id below the root therefore makes
      // bind throw.
      id = R.id.like_item;
      LinearLayout likeItem = ViewBindings.findChildViewById(rootView, id);
      if (likeItem == null) {
        break missingId;
      }

      id = R.id.like_item_created_at;
      TextView likeItemCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (likeItemCreatedAt == null) {
        break missingId;
      }

      id = R.id.like_item_user_avatar;
      ImageView likeItemUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (likeItemUserAvatar == null) {
        break missingId;
      }

      id = R.id.like_item_user_locality;
      TextView likeItemUserLocality = ViewBindings.findChildViewById(rootView, id);
      if (likeItemUserLocality == null) {
        break missingId;
      }

      id = R.id.like_item_user_name;
      TextView likeItemUserName = ViewBindings.findChildViewById(rootView, id);
      if (likeItemUserName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups succeed, so a wrong root type
      // surfaces as ClassCastException only when every id was found.
      return new FragmentLikesItemLayoutBinding((LinearLayout) rootView, likeItem, likeItemCreatedAt,
          likeItemUserAvatar, likeItemUserLocality, likeItemUserName);
    }
    // The message uses the id from the failed step, since id is reassigned before each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
