/*
 * Looks up the views of the fragment_record layout by id and hands them to the
 * FragmentRecordBinding base. mapBindings walks the inflated tree and fills a 20-slot array: slot
 * 0 is the root, and slots 1 to 19 come from sViewsWithIds. Because the layout has no variables,
 * the dirty-flag cycle only marks work and clears it again. invalidateAll sets a flag and requests
 * a rebind, and executeBindings resets the flag to zero.
 */
package online.landenia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import online.landenia.R;

import org.osmdroid.views.MapView;

/**
 * Concrete binding for R.layout.fragment_record, as the data-binding compiler would generate it. The
 * layout declares no variables, so there is nothing to bind beyond the views themselves.
 */
public class FragmentRecordBindingImpl extends FragmentRecordBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each view id to its slot in the array returned by mapBindings. The constructor casts
    // slot N to the type it expects there, so slot numbers and casts must stay in step.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.altitudeTextView, 1);
    sViewsWithIds.put(R.id.buttonActivityType, 2);
    sViewsWithIds.put(R.id.buttonStats, 3);
    sViewsWithIds.put(R.id.center_location_button, 4);
    sViewsWithIds.put(R.id.connectionStatusOverlay, 5);
    sViewsWithIds.put(R.id.controlsActivity, 6);
    sViewsWithIds.put(R.id.coordinatesContainer, 7);
    sViewsWithIds.put(R.id.distanceTextView, 8);
    sViewsWithIds.put(R.id.elevationGainTextView, 9);
    sViewsWithIds.put(R.id.elevationLossTextView, 10);
    sViewsWithIds.put(R.id.latitudeTextView, 11);
    sViewsWithIds.put(R.id.longitudeTextView, 12);
    sViewsWithIds.put(R.id.mapContainer, 13);
    sViewsWithIds.put(R.id.mapView, 14);
    sViewsWithIds.put(R.id.pressureTextView, 15);
    sViewsWithIds.put(R.id.speedTextView, 16);
    sViewsWithIds.put(R.id.start_button, 17);
    sViewsWithIds.put(R.id.stepsCountTextView, 18);
    sViewsWithIds.put(R.id.stop_button, 19);
  }

  /**
   * All bits start set, so the binding reports pending work until executeBindings runs;
   * invalidateAll narrows the flags to a single bit.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public FragmentRecordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 20 is the slot count: the root plus the 19 mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
  }

  private FragmentRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0, the root, is cast to LinearLayout. A view of another type in any slot fails here
    // with ClassCastException.
    super(bindingComponent, root, 0,
        (TextView) bindings[1], (MaterialButton) bindings[2], (MaterialButton) bindings[3],
        (FloatingActionButton) bindings[4], (TextView) bindings[5], (LinearLayout) bindings[6],
        (LinearLayout) bindings[7], (TextView) bindings[8], (TextView) bindings[9],
        (TextView) bindings[10], (TextView) bindings[11], (TextView) bindings[12],
        (FrameLayout) bindings[13], (MapView) bindings[14], (TextView) bindings[15],
        (LinearLayout) bindings[0], (TextView) bindings[16], (MaterialButton) bindings[17],
        (TextView) bindings[18], (MaterialButton) bindings[19]);
    this.recordFragment.setTag(null);
    setRootTag(root);
    // Marks the binding pending and schedules a rebind, which only clears the flags.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True from invalidateAll until the next executeBindings.
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so a field change never requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
