/*
 * Wraps the feed screen layout in an object whose fields are the root ConstraintLayout, a progress
 * bar, a RecyclerView and a SwipeRefreshLayout. inflate builds R.layout.fragment_feed and hands
 * its root to bind. bind resolves the three children by id and either returns a fully populated
 * binding or throws naming the missing id. Callers keep the binding and reach views through its
 * fields, with getRoot supplying the view to display.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

public final class FragmentFeedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout feedFragment;

  @NonNull
  public final ProgressBar feedProgressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentFeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout feedFragment, @NonNull ProgressBar feedProgressBar,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.feedFragment = feedFragment;
    this.feedProgressBar = feedProgressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind always receives the layout root; the parent only
    // supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.fragment_feed, parent, false);
    // When attachToParent is true a null parent fails here with a NullPointerException, so callers
    // must supply both or neither.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // feedFragment is the root itself, cast rather than searched for, so it needs no id check.
      ConstraintLayout feedFragment = (ConstraintLayout) rootView;

      // Lookups run in this order, and only the first failure is reported. For example, with both
      // the progress bar and the recycler view absent, the exception names feed_progress_bar
      // alone.
      id = R.id.feed_progress_bar;
      ProgressBar feedProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (feedProgressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentFeedBinding((ConstraintLayout) rootView, feedFragment, feedProgressBar,
          recyclerView, swipeRefreshLayout);
    }
    // Converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
