/*
 * Declares the data-binding class for the recording screen, exposing its text readouts, buttons,
 * map views and containers as final fields. Unlike the view bindings above, it extends
 * ViewDataBinding and is abstract, so instances come only from the static inflate and bind
 * methods. These methods delegate to ViewDataBinding with R.layout.fragment_record. Each public
 * overload without a component argument supplies DataBindingUtil's default component and forwards
 * to a deprecated overload that takes the component explicitly. The protected constructor passes
 * the binding component, root and local field count to ViewDataBinding, then stores each view.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import online.landenia.R;

import org.osmdroid.views.MapView;

/**
 * Abstract with a protected constructor, so the object returned by inflate or bind is a concrete
 * subclass that ViewDataBinding creates for this layout.
 */
public abstract class FragmentRecordBinding extends ViewDataBinding {
  @NonNull
  public final TextView altitudeTextView;

  @NonNull
  public final MaterialButton buttonActivityType;

  @NonNull
  public final MaterialButton buttonStats;

  @NonNull
  public final FloatingActionButton centerLocationButton;

  @NonNull
  public final TextView connectionStatusOverlay;

  @NonNull
  public final LinearLayout controlsActivity;

  @NonNull
  public final LinearLayout coordinatesContainer;

  @NonNull
  public final TextView distanceTextView;

  @NonNull
  public final TextView elevationGainTextView;

  @NonNull
  public final TextView elevationLossTextView;

  @NonNull
  public final TextView latitudeTextView;

  @NonNull
  public final TextView longitudeTextView;

  @NonNull
  public final FrameLayout mapContainer;

  /**
   * An osmdroid map view; the binding only holds the reference, and callers own its lifecycle.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView pressureTextView;

  @NonNull
  public final LinearLayout recordFragment;

  @NonNull
  public final TextView speedTextView;

  @NonNull
  public final MaterialButton startButton;

  @NonNull
  public final TextView stepsCountTextView;

  @NonNull
  public final MaterialButton stopButton;

  protected FragmentRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView altitudeTextView, MaterialButton buttonActivityType, MaterialButton buttonStats,
      FloatingActionButton centerLocationButton, TextView connectionStatusOverlay,
      LinearLayout controlsActivity, LinearLayout coordinatesContainer, TextView distanceTextView,
      TextView elevationGainTextView, TextView elevationLossTextView, TextView latitudeTextView,
      TextView longitudeTextView, FrameLayout mapContainer, MapView mapView,
      TextView pressureTextView, LinearLayout recordFragment, TextView speedTextView,
      MaterialButton startButton, TextView stepsCountTextView, MaterialButton stopButton) {
    // The superclass must be initialised first with the component, root and local field count
    // before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.altitudeTextView = altitudeTextView;
    this.buttonActivityType = buttonActivityType;
    this.buttonStats = buttonStats;
    this.centerLocationButton = centerLocationButton;
    this.connectionStatusOverlay = connectionStatusOverlay;
    this.controlsActivity = controlsActivity;
    this.coordinatesContainer = coordinatesContainer;
    this.distanceTextView = distanceTextView;
    this.elevationGainTextView = elevationGainTextView;
    this.elevationLossTextView = elevationLossTextView;
    this.latitudeTextView = latitudeTextView;
    this.longitudeTextView = longitudeTextView;
    this.mapContainer = mapContainer;
    this.mapView = mapView;
    this.pressureTextView = pressureTextView;
    this.recordFragment = recordFragment;
    this.speedTextView = speedTextView;
    this.startButton = startButton;
    this.stepsCountTextView = stepsCountTextView;
    this.stopButton = stopButton;
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil currently holds, which can be null, and
    // passes root and attachToRoot through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the record layout and binds the resulting view, returning it typed
    // as this class.
    return ViewDataBinding.<FragmentRecordBinding>inflateInternal(inflater, R.layout.fragment_record, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with the default component; the parent is null and nothing is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the result is never attached to any view group.
    return ViewDataBinding.<FragmentRecordBinding>inflateInternal(inflater, R.layout.fragment_record, null, false, component);
  }

  public static FragmentRecordBinding bind(@NonNull View view) {
    // Binds an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited static bind receives the layout id so it can build the binding for this
    // layout; its result is cast to this class.
    return (FragmentRecordBinding)bind(component, view, R.layout.fragment_record);
  }
}
