/*
 * Holds typed references to the views of the feed_item_layout resource, whose root is a CardView
 * with text, image and button children. The inflate overloads turn the layout into a view tree and
 * pass it to bind. bind looks up each child by resource id in a fixed order, then either builds
 * the holder or throws an exception naming the first id it could not find. The constructor only
 * stores what bind found, so every field is final and non-null once an instance exists, and
 * getRoot returns the card itself.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

/**
 * This class deals with the data binding of a layout
 *
 *
 */
public final class FeedItemLayoutBinding implements ViewBinding {
    /**
     * The instance of the cardview
     */
    @NonNull
    private final CardView rootView;

    /**
     * The instance of the textview for average elevation of an activity
     */
    @NonNull
    public final TextView activityAvgElevation;

    /**
     * The instance of the textview for average speed of an activity
     */
    @NonNull
    public final TextView activityAvgSpeed;

    /**
     * The instance of the textview for distance of an activity
     */
    @NonNull
    public final TextView activityDistance;

    /**
     * The instance of the image view for activity's user image
     */
    @NonNull
    public final ImageView activityItemUserAvatar;

    /**
     * The instance of the textview for time of an activity
     */
    @NonNull
    public final TextView activityStartedAt;

    /**
     * The instance of the textview for username of an activity
     */
    @NonNull
    public final TextView activityUserName;

    /**
     * The instance of the button of comments
     */
    @NonNull
    public final Button buttonComments;

    /**
     * The instance of the button of thumbsup
     */
    @NonNull
    public final Button buttonLike;

    /**
     * The instance of the share button
     */
    @NonNull
    public final Button buttonShare;

    /**
     * Same object as rootView: bind fills it by casting the root instead of searching for a child,
     * so the card is reachable both through this field and through getRoot.
     */
    @NonNull
    public final CardView feedItemCardView;

    /**
     * The instance of the image view for activity's thumbnail image
     */
    @NonNull
    public final ImageView feedItemImageView;

    /**
     * The instance of the textview for displaying activity name
     */
    @NonNull
    public final TextView feedItemTitleTextView;

    /**
     * Text view bound to R.id.localityText, the last id bind looks up, so it is reported missing
     * only when every earlier lookup succeeded.
     */
    @NonNull
    public final TextView localityText;

    /**
     * Private, so instances come only from bind, which has already checked each argument for null.
     * The argument order must match the call in bind exactly: several neighbours share the
     * TextView or Button type, and swapping them would still compile but bind the wrong view.
     */
    private FeedItemLayoutBinding(@NonNull CardView rootView, @NonNull TextView activityAvgElevation,
                                  @NonNull TextView activityAvgSpeed, @NonNull TextView activityDistance,
                                  @NonNull ImageView activityItemUserAvatar, @NonNull TextView activityStartedAt,
                                  @NonNull TextView activityUserName, @NonNull Button buttonComments,
                                  @NonNull Button buttonLike, @NonNull Button buttonShare,
                                  @NonNull CardView feedItemCardView, @NonNull ImageView feedItemImageView,
                                  @NonNull TextView feedItemTitleTextView, @NonNull TextView localityText) {
        this.rootView = rootView;
        this.activityAvgElevation = activityAvgElevation;
        this.activityAvgSpeed = activityAvgSpeed;
        this.activityDistance = activityDistance;
        this.activityItemUserAvatar = activityItemUserAvatar;
        this.activityStartedAt = activityStartedAt;
        this.activityUserName = activityUserName;
        this.buttonComments = buttonComments;
        this.buttonLike = buttonLike;
        this.buttonShare = buttonShare;
        this.feedItemCardView = feedItemCardView;
        this.feedItemImageView = feedItemImageView;
        this.feedItemTitleTextView = feedItemTitleTextView;
        this.localityText = localityText;
    }

    /**
     * Returns the card that bind was given, the same instance held in feedItemCardView.
     */
    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is left
     * detached.
     */
    @NonNull
    public static FeedItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The caller must pass a non-null parent whenever attachToParent is true, because the attach
     * step calls addView on it; with false, a null parent is allowed.
     */
    @NonNull
    public static FeedItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params suited to
        // parent without attaching. The inflater then returns the card itself rather than the
        // parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.feed_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a view inflated elsewhere, provided it is a CardView root whose children
     * carry all twelve looked-up ids. Otherwise a missing id throws NullPointerException, or the
     * root cast throws ClassCastException.
     */
    @NonNull
    public static FeedItemLayoutBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Any failed lookup breaks out of this labelled block, skipping the return, with id still
        // holding the id that failed. Success returns from inside the block, so the code after it
        // runs only on failure.
        missingId: {
            id = R.id.activityAvgElevation;
            TextView activityAvgElevation = ViewBindings.findChildViewById(rootView, id);
            if (activityAvgElevation == null) {
                break missingId;
            }

            id = R.id.activityAvgSpeed;
            TextView activityAvgSpeed = ViewBindings.findChildViewById(rootView, id);
            if (activityAvgSpeed == null) {
                break missingId;
            }

            id = R.id.activityDistance;
            TextView activityDistance = ViewBindings.findChildViewById(rootView, id);
            if (activityDistance == null) {
                break missingId;
            }

            id = R.id.activity_item_user_avatar;
            ImageView activityItemUserAvatar = ViewBindings.findChildViewById(rootView, id);
            if (activityItemUserAvatar == null) {
                break missingId;
            }

            id = R.id.activityStartedAt;
            TextView activityStartedAt = ViewBindings.findChildViewById(rootView, id);
            if (activityStartedAt == null) {
                break missingId;
            }

            id = R.id.activityUserName;
            TextView activityUserName = ViewBindings.findChildViewById(rootView, id);
            if (activityUserName == null) {
                break missingId;
            }

            id = R.id.buttonComments;
            Button buttonComments = ViewBindings.findChildViewById(rootView, id);
            if (buttonComments == null) {
                break missingId;
            }

            id = R.id.buttonLike;
            Button buttonLike = ViewBindings.findChildViewById(rootView, id);
            if (buttonLike == null) {
                break missingId;
            }

            id = R.id.buttonShare;
            Button buttonShare = ViewBindings.findChildViewById(rootView, id);
            if (buttonShare == null) {
                break missingId;
            }

            // The card is the root itself, so it is taken by cast; a search below rootView would
            // not match the root view.
            CardView feedItemCardView = (CardView) rootView;

            id = R.id.feed_item_image_view;
            ImageView feedItemImageView = ViewBindings.findChildViewById(rootView, id);
            if (feedItemImageView == null) {
                break missingId;
            }

            id = R.id.feed_item_title_text_view;
            TextView feedItemTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (feedItemTitleTextView == null) {
                break missingId;
            }

            id = R.id.localityText;
            TextView localityText = ViewBindings.findChildViewById(rootView, id);
            if (localityText == null) {
                break missingId;
            }

            return new FeedItemLayoutBinding((CardView) rootView, activityAvgElevation, activityAvgSpeed,
                    activityDistance, activityItemUserAvatar, activityStartedAt, activityUserName, buttonComments,
                    buttonLike, buttonShare, feedItemCardView, feedItemImageView, feedItemTitleTextView,
                    localityText);
        }
        // Example: if only the avatar image is absent, the six lookups before it succeed and id
        // equals R.id.activity_item_user_avatar at the break. getResourceName then yields a
        // package:type/entry name ending in id/activity_item_user_avatar, which goes into the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
