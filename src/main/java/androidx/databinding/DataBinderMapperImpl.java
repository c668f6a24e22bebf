package androidx.databinding;

import android.view.View;

import online.landenia.R;
import online.landenia.databinding.FragmentRecordBindingImpl;

/**
 * The mapper that DataBindingUtil loads by this name, as the data-binding compiler would generate it
 * for the app. fragment_record is the only data-binding layout the app inflates.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.fragment_record) {
      Object tag = view.getTag();
      if ("layout/fragment_record_0".equals(tag)) {
        return new FragmentRecordBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_record is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/fragment_record_0".equals(tag) ? R.layout.fragment_record : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return localId == online.landenia.BR._all ? "_all" : null;
  }
}
