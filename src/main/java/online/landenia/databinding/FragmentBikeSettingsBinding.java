package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

/**
 * This class deals with the data binding for the settings provided for the bike.
 *
 */
public final class FragmentBikeSettingsBinding implements ViewBinding {
    /**
     * The layout instance which contains the settings options for a bike
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     *  The button instance for adding a new bike
     */
    @NonNull
    public final Button addBikeButton;

    /**
     *  The recyclerview listing the bikes
     */
    @NonNull
    public final RecyclerView bikeRecyclerView;

    /**
     * Only bind calls this, after both children have been found, so neither field is ever null.
     */
    private FragmentBikeSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button addBikeButton,
                                        @NonNull RecyclerView bikeRecyclerView) {
        this.rootView = rootView;
        this.addBikeButton = addBikeButton;
        this.bikeRecyclerView = bikeRecyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBikeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBikeSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot stays false so that the returned view is the settings root. A non-null
        // parent still supplies its layout params.
        View root = inflater.inflate(R.layout.fragment_bike_settings, parent, false);
        // A true attachToParent requires a non-null parent, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBikeSettingsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is set before each lookup, so on a break it names the first missing view.
        missingId: {
            id = R.id.addBikeButton;
            Button addBikeButton = ViewBindings.findChildViewById(rootView, id);
            if (addBikeButton == null) {
                break missingId;
            }

            id = R.id.bikeRecyclerView;
            RecyclerView bikeRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (bikeRecyclerView == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new FragmentBikeSettingsBinding((LinearLayout) rootView, addBikeButton, bikeRecyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
