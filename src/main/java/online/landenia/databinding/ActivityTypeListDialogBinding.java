/*
 * Binds the activity-type list dialog layout: inflate builds the view tree and bind collects the
 * list, title and divider children by id into a holder rooted at a LinearLayout. It throws with
 * the absent id's resource name if any child is missing.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

public final class ActivityTypeListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView activityTypeListDialogList;

  @NonNull
  public final TextView activityTypeListDialogTitle;

  @NonNull
  public final View divider;

  private ActivityTypeListDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView activityTypeListDialogList,
      @NonNull TextView activityTypeListDialogTitle, @NonNull View divider) {
    this.rootView = rootView;
    this.activityTypeListDialogList = activityTypeListDialogList;
    this.activityTypeListDialogTitle = activityTypeListDialogTitle;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTypeListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTypeListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to resolve the root's layout params; the view is attached separately, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_type_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTypeListDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the error.
    int id;
    missingId: {
      // id is overwritten before each lookup, so the first absent id in this order is the one
      // named in the error.
      id = R.id.activity_type_list_dialog_list;
      RecyclerView activityTypeListDialogList = ViewBindings.findChildViewById(rootView, id);
      if (activityTypeListDialogList == null) {
        break missingId;
      }

      id = R.id.activity_type_list_dialog_title;
      TextView activityTypeListDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityTypeListDialogTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is typed as a plain View, so any view type carrying this id satisfies the lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Casting the root means the layout's top element must be a LinearLayout; otherwise this
      // throws ClassCastException instead of the missing-view error.
      return new ActivityTypeListDialogBinding((LinearLayout) rootView, activityTypeListDialogList,
          activityTypeListDialogTitle, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
