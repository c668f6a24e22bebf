/*
 * Gives typed, non-null access to the views of the comments screen, so callers need no per-view id
 * lookups or casts. Both inflate overloads build the tree from R.layout.fragment_comments and pass
 * its root to bind. bind finds each required descendant by id and throws a NullPointerException
 * naming the first id it cannot find. The result only holds references set once in the private
 * constructor, and getRoot returns the outer ConstraintLayout.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

public final class FragmentCommentsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCommentsSendComment;

  @NonNull
  public final ConstraintLayout commentsFragment;

  @NonNull
  public final RecyclerView commentsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout commentsSwipeRefreshLayout;

  @NonNull
  public final EditText editTextNewComment;

  @NonNull
  public final LinearLayout layoutNewComment;

  @NonNull
  public final View view;

  private FragmentCommentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCommentsSendComment, @NonNull ConstraintLayout commentsFragment,
      @NonNull RecyclerView commentsRecyclerView,
      @NonNull SwipeRefreshLayout commentsSwipeRefreshLayout, @NonNull EditText editTextNewComment,
      @NonNull LinearLayout layoutNewComment, @NonNull View view) {
    this.rootView = rootView;
    this.buttonCommentsSendComment = buttonCommentsSendComment;
    this.commentsFragment = commentsFragment;
    this.commentsRecyclerView = commentsRecyclerView;
    this.commentsSwipeRefreshLayout = commentsSwipeRefreshLayout;
    this.editTextNewComment = editTextNewComment;
    this.layoutNewComment = layoutNewComment;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and is added to no view
    // group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. The parent is still passed so that layout params can be derived from it.
    View root = inflater.inflate(R.layout.fragment_comments, parent, false);
    // Attaching is done by hand after inflation, so attachToParent true requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // The labeled block lets any failed lookup break straight to the throw below, with id still
    // holding the id that failed; only a complete set of views reaches the return.
    missingId: {
      id = R.id.buttonCommentsSendComment;
      Button buttonCommentsSendComment = ViewBindings.findChildViewById(rootView, id);
      if (buttonCommentsSendComment == null) {
        break missingId;
      }

      // A cast, not a lookup: a root that is not a ConstraintLayout makes bind throw
      // ClassCastException instead of the missing-view error.
      ConstraintLayout commentsFragment = (ConstraintLayout) rootView;

      id = R.id.comments_recycler_view;
      RecyclerView commentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commentsRecyclerView == null) {
        break missingId;
      }

      id = R.id.comments_swipe_refresh_layout;
      SwipeRefreshLayout commentsSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentsSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.editTextNewComment;
      EditText editTextNewComment = ViewBindings.findChildViewById(rootView, id);
      if (editTextNewComment == null) {
        break missingId;
      }

      id = R.id.layoutNewComment;
      LinearLayout layoutNewComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewComment == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new FragmentCommentsBinding((ConstraintLayout) rootView, buttonCommentsSendComment,
          commentsFragment, commentsRecyclerView, commentsSwipeRefreshLayout, editTextNewComment,
          layoutNewComment, view);
    }
    // getResourceName turns the numeric id into package:type/entry form, so the message names the
    // view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
