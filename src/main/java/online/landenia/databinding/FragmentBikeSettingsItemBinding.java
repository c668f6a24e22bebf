package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

/**
 * This class deals with the data binding of the Bike's settings item fragment.
 *
 */
public final class FragmentBikeSettingsItemBinding implements ViewBinding {
    /**
     * The root layout containing the bike's input fields
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The edittext instance of the field for the bike name
     */
    @NonNull
    public final EditText bikeNameInput;

    /**
     * The edittext instance of the field for the bike weight
     */
    @NonNull
    public final EditText bikeWeightInput;

    /**
     * The edittext instance of the field for the bike wheel
     */
    @NonNull
    public final EditText bikeWheelInput;

    /**
     * The button instance that saves the bike.
     */
    @NonNull
    public final Button saveBikeButton;

    /**
     * Only bind calls this, after all four children have been found. The three EditText arguments
     * are positional, so swapping them compiles but binds the wrong fields.
     */
    private FragmentBikeSettingsItemBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull EditText bikeNameInput, @NonNull EditText bikeWeightInput,
                                            @NonNull EditText bikeWheelInput, @NonNull Button saveBikeButton) {
        this.rootView = rootView;
        this.bikeNameInput = bikeNameInput;
        this.bikeWeightInput = bikeWeightInput;
        this.bikeWheelInput = bikeWheelInput;
        this.saveBikeButton = saveBikeButton;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBikeSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBikeSettingsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // attachToRoot is false so that the item root is returned. A non-null parent still
        // supplies layout params.
        View root = inflater.inflate(R.layout.fragment_bike_settings_item, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBikeSettingsItemBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup records its ID in id first, and a null result breaks out. After the block,
        // id names the first missing view in this order.
        missingId: {
            id = R.id.bike_name_input;
            EditText bikeNameInput = ViewBindings.findChildViewById(rootView, id);
            if (bikeNameInput == null) {
                break missingId;
            }

            id = R.id.bike_weight_input;
            EditText bikeWeightInput = ViewBindings.findChildViewById(rootView, id);
            if (bikeWeightInput == null) {
                break missingId;
            }

            id = R.id.bike_wheel_input;
            EditText bikeWheelInput = ViewBindings.findChildViewById(rootView, id);
            if (bikeWheelInput == null) {
                break missingId;
            }

            id = R.id.save_bike_button;
            Button saveBikeButton = ViewBindings.findChildViewById(rootView, id);
            if (saveBikeButton == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            return new FragmentBikeSettingsItemBinding((ConstraintLayout) rootView, bikeNameInput, bikeWeightInput,
                    bikeWheelInput, saveBikeButton);
        }
        // Reached only through a break. getResourceName turns the missing ID into a
        // package:type/name string for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
