/*
 * Binds the comment list item layout: inflate builds the layout and bind finds the author,
 * timestamp, avatar and text views by id, keeping the root itself as commentItem. A missing child
 * stops bind at the first absent id and throws with that id's resource name, so a binding is only
 * returned complete.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

/**
 * commentItem and rootView refer to the same ConstraintLayout; getRoot returns this private
 * reference.
 */
public final class CommentItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView commentAuthor;

  @NonNull
  public final TextView commentCreatedAt;

  @NonNull
  public final ConstraintLayout commentItem;

  @NonNull
  public final ImageView commentItemUserAvatar;

  @NonNull
  public final TextView commentText;

  private CommentItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView commentAuthor, @NonNull TextView commentCreatedAt,
      @NonNull ConstraintLayout commentItem, @NonNull ImageView commentItemUserAvatar,
      @NonNull TextView commentText) {
    this.rootView = rootView;
    this.commentAuthor = commentAuthor;
    this.commentCreatedAt = commentCreatedAt;
    this.commentItem = commentItem;
    this.commentItemUserAvatar = commentItemUserAvatar;
    this.commentText = commentText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching happens through addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.comment_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.comment_author;
      TextView commentAuthor = ViewBindings.findChildViewById(rootView, id);
      if (commentAuthor == null) {
        break missingId;
      }

      id = R.id.comment_created_at;
      TextView commentCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (commentCreatedAt == null) {
        break missingId;
      }

      // The root is reused as commentItem without a lookup and id is not updated, so this step can
      // never be the one reported; a root of another type throws ClassCastException.
      ConstraintLayout commentItem = (ConstraintLayout) rootView;

      id = R.id.comment_item_user_avatar;
      ImageView commentItemUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (commentItemUserAvatar == null) {
        break missingId;
      }

      id = R.id.comment_text;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      return new CommentItemLayoutBinding((ConstraintLayout) rootView, commentAuthor,
          commentCreatedAt, commentItem, commentItemUserAvatar, commentText);
    }
    // getResourceName gives the package-qualified id name, so the message points at the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
