/*
 * Binds the likes screen layout, whose root ConstraintLayout holds a RecyclerView and a
 * SwipeRefreshLayout. inflate builds R.layout.fragment_likes and then calls bind, which casts the
 * root and looks up the two children by id. A missing child aborts with a NullPointerException
 * naming that id. The resulting fields are final and never change after construction.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

public final class FragmentLikesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout likesFragment;

  @NonNull
  public final RecyclerView likesRecyclerView;

  @NonNull
  public final SwipeRefreshLayout likesSwipeRefreshLayout;

  private FragmentLikesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout likesFragment, @NonNull RecyclerView likesRecyclerView,
      @NonNull SwipeRefreshLayout likesSwipeRefreshLayout) {
    this.rootView = rootView;
    this.likesFragment = likesFragment;
    this.likesRecyclerView = likesRecyclerView;
    this.likesSwipeRefreshLayout = likesSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLikesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLikesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params here; whether the root is attached is decided
    // by attachToParent on the next lines.
    View root = inflater.inflate(R.layout.fragment_likes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLikesBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // Reuses the root as likesFragment, so likesFragment and getRoot return the same view.
      ConstraintLayout likesFragment = (ConstraintLayout) rootView;

      // Checked before the swipe layout, so when both are missing the exception names
      // likes_recycler_view.
      id = R.id.likes_recycler_view;
      RecyclerView likesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (likesRecyclerView == null) {
        break missingId;
      }

      id = R.id.likes_swipe_refresh_layout;
      SwipeRefreshLayout likesSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (likesSwipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentLikesBinding((ConstraintLayout) rootView, likesFragment, likesRecyclerView,
          likesSwipeRefreshLayout);
    }
    // getResourceName turns the int id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
