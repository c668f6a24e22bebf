/*
 * Declares the data-binding holder for the activity-type dialog item, exposing its icon and text
 * views. Every inflate and bind path ends in ViewDataBinding, which creates the concrete binding
 * for this layout and wires up the views.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import online.landenia.R;

/**
 * Abstract, so the ViewDataBinding machinery supplies the concrete instance and callers get one
 * only through inflate or bind.
 */
public abstract class ActivityTypeListDialogItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  /**
   * _localFieldCount goes to the superclass, which uses it to size its tracking of observable
   * fields.
   */
  protected ActivityTypeListDialogItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull ImageView icon, @NonNull TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.text = text;
  }

  @NonNull
  public static ActivityTypeListDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component fall back to DataBindingUtil's default component, so they
    // behave like the deprecated overloads called with that value.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTypeListDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTypeListDialogItemBinding>inflateInternal(inflater, R.layout.activity_type_list_dialog_item, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTypeListDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTypeListDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTypeListDialogItemBinding>inflateInternal(inflater, R.layout.activity_type_list_dialog_item, null, false, component);
  }

  @NonNull
  public static ActivityTypeListDialogItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTypeListDialogItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout's id so the view is matched against the dialog-item layout.
    return (ActivityTypeListDialogItemBinding)bind(component, view, R.layout.activity_type_list_dialog_item);
  }
}
