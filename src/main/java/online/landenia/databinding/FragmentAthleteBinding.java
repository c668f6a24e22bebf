/*
 * Holds typed references to the views of the fragment_athlete resource: a ConstraintLayout root
 * with avatar, name, subscribe and share controls, follower and following counts, and weekly
 * statistics. A view tree reaches bind either through the inflate overloads or from a caller that
 * already has one. bind resolves twenty-four child ids in a fixed order, then either passes them
 * to the private constructor or throws an exception naming the first missing id. Because the
 * constructor is reachable only from bind, every public field is final and non-null on any
 * instance. The root is held twice, as rootView behind getRoot and as the athleteFragment field.
 */
package online.landenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.landenia.R;

/**
 * This class deals with the data binding of the athlete profile page.
 *
 *
 */
public final class FragmentAthleteBinding implements ViewBinding {
    /**
     * The root layout of the athlete's profile page
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The image view instance of the athlete's profile picture image
     */
    @NonNull
    public final ImageView athleteAvatar;

    /**
     * The image button instance of the athlete to subscribe or unsubscribe
     */
    @NonNull
    public final ImageButton athleteButtonSubscribe;
    /**
     * FrameLayout found by its own id. The subscribe ImageButton is looked up separately, so both
     * ids must be present, and bind does not check whether one sits inside the other.
     */
    @NonNull
    public final FrameLayout athleteButtonSubscribeLayout;

    /**
     * The layout instance in which the athlete's profile data is shown
     */
    @NonNull
    public final ConstraintLayout athleteFragment;

    /**
     * The TextView instance of the athlete's name
     */
    @NonNull
    public final TextView athleteName;

    /**
     * The TextView instance of the athlete's username
     */
    @NonNull
    public final TextView athleteNickName;

    /**
     * The athlete's image button instance for sharing
     */
    @NonNull
    public final ImageButton athleteShare;

    /**
     * The LinearLayout instance containing buttons to view athlete's follower and his following
     */
    @NonNull
    public final LinearLayout followersButtonsContainer;

    /**
     * The ConstraintLayout instance of the followers container
     */
    @NonNull
    public final ConstraintLayout followersContainer;

    /**
     * the number of followers the athlete has
     */
    @NonNull
    public final TextView followersCount;

    /**
     * The LinearLayout instance containing followers count and label textViews
     */
    @NonNull
    public final LinearLayout followersInfoContainer;

    /**
     * The text view that marks the followers count field
     */
    @NonNull
    public final TextView followersLabel;

    /**
     * The LinearLayout instance of the followers section
     */
    @NonNull
    public final LinearLayout followersLayout;

    /**
     * The number of athletes that this athlete follows
     */
    @NonNull
    public final TextView followingCount;

    /**
     * The text view that marks the following count field
     */
    @NonNull
    public final TextView followingLabel;

    /**
     * The LinearLayout instance of the following section
     */
    @NonNull
    public final LinearLayout followingLayout;

    /**
     * The icon of the physical activity
     */
    @NonNull
    public final ImageView iconPhysicalActivity;

    /**
     * The layout instance of the menu container
     */
    @NonNull
    public final LinearLayout menuContainer;

    /**
     * The text view that marks the physical activity field
     */
    @NonNull
    public final TextView physicalActivityLabel;

    /**
     * The image of a graph that shows physical activity completed in the week
     */
    @NonNull
    public final ImageView statisticsGraph;

    /**
     * The value of the distance travelled in the physical activity in last week
     */
    @NonNull
    public final TextView weeklyDistance;

    /**
     * The value of the elevation of the physical activity in last week
     */
    @NonNull
    public final TextView weeklyElevation;

    /**
     * The layout instance for containing the weekly progess statistics
     */
    @NonNull
    public final LinearLayout weeklyStatsContainer;

    /**
     * The text view that marks the weekly stats field
     */
    @NonNull
    public final TextView weeklyStatsLabel;

    /**
     * The duration of physical activity completed in last week
     */
    @NonNull
    public final TextView weeklyTime;

    /**
     * Takes the root plus twenty-five views, several sharing a type (eleven TextViews, six
     * LinearLayouts). The order must match the call in bind exactly, because swapping two
     * arguments of the same type compiles and quietly binds the wrong view.
     */
    private FragmentAthleteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView athleteAvatar,
                                   @NonNull ImageButton athleteButtonSubscribe,
                                   @NonNull FrameLayout athleteButtonSubscribeLayout,
                                   @NonNull ConstraintLayout athleteFragment, @NonNull TextView athleteName,
                                   @NonNull TextView athleteNickName, @NonNull ImageButton athleteShare,
                                   @NonNull LinearLayout followersButtonsContainer,
                                   @NonNull ConstraintLayout followersContainer, @NonNull TextView followersCount,
                                   @NonNull LinearLayout followersInfoContainer, @NonNull TextView followersLabel,
                                   @NonNull LinearLayout followersLayout, @NonNull TextView followingCount,
                                   @NonNull TextView followingLabel, @NonNull LinearLayout followingLayout,
                                   @NonNull ImageView iconPhysicalActivity, @NonNull LinearLayout menuContainer,
                                   @NonNull TextView physicalActivityLabel, @NonNull ImageView statisticsGraph,
                                   @NonNull TextView weeklyDistance, @NonNull TextView weeklyElevation,
                                   @NonNull LinearLayout weeklyStatsContainer, @NonNull TextView weeklyStatsLabel,
                                   @NonNull TextView weeklyTime) {
        // Plain assignment with no checks; the non-null guarantee comes entirely from bind having
        // rejected every null before calling here.
        this.rootView = rootView;
        this.athleteAvatar = athleteAvatar;
        this.athleteButtonSubscribe = athleteButtonSubscribe;
        this.athleteButtonSubscribeLayout = athleteButtonSubscribeLayout;
        this.athleteFragment = athleteFragment;
        this.athleteName = athleteName;
        this.athleteNickName = athleteNickName;
        this.athleteShare = athleteShare;
        this.followersButtonsContainer = followersButtonsContainer;
        this.followersContainer = followersContainer;
        this.followersCount = followersCount;
        this.followersInfoContainer = followersInfoContainer;
        this.followersLabel = followersLabel;
        this.followersLayout = followersLayout;
        this.followingCount = followingCount;
        this.followingLabel = followingLabel;
        this.followingLayout = followingLayout;
        this.iconPhysicalActivity = iconPhysicalActivity;
        this.menuContainer = menuContainer;
        this.physicalActivityLabel = physicalActivityLabel;
        this.statisticsGraph = statisticsGraph;
        this.weeklyDistance = weeklyDistance;
        this.weeklyElevation = weeklyElevation;
        this.weeklyStatsContainer = weeklyStatsContainer;
        this.weeklyStatsLabel = weeklyStatsLabel;
        this.weeklyTime = weeklyTime;
    }

    /**
     * Returns the root layout, the same instance held in athleteFragment; this is the view to
     * attach or return to a host.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent: the root gets no parent-derived layout params and is left
     * detached.
     */
    @NonNull
    public static FragmentAthleteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because the root is added to it with
     * addView; with false, a null parent is allowed.
     */
    @NonNull
    public static FragmentAthleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot is false here, so the inflater returns the athlete root itself rather than
        // the parent, while a non-null parent still supplies matching layout params.
        View root = inflater.inflate(R.layout.fragment_athlete, parent, false);
        // Attaching by hand after inflation keeps the binding pointing at the athlete root even
        // when that root joins the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing id throws only after the root has already been
        // added to the parent.
        return bind(root);
    }

    /**
     * Requires a ConstraintLayout root. A root of another type fails with ClassCastException once
     * the first three lookups succeed, or with NullPointerException if one of those three is
     * missing first.
     */
    @NonNull
    public static FragmentAthleteBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup that returns null breaks out of this block with id still set to the failing
        // id, skipping the constructor call. Only that path reaches the throw below.
        missingId: {
            // Lookups run in this fixed order, so when several views are absent the error names
            // the earliest one in this sequence.
            id = R.id.athleteAvatar;
            ImageView athleteAvatar = ViewBindings.findChildViewById(rootView, id);
            if (athleteAvatar == null) {
                break missingId;
            }

            id = R.id.athleteButtonSubscribe;
            ImageButton athleteButtonSubscribe = ViewBindings.findChildViewById(rootView, id);
            if (athleteButtonSubscribe == null) {
                break missingId;
            }

            id = R.id.athleteButtonSubscribeLayout;
            FrameLayout athleteButtonSubscribeLayout = ViewBindings.findChildViewById(rootView, id);
            if (athleteButtonSubscribeLayout == null) {
                break missingId;
            }

            // The root doubles as athleteFragment. A search below rootView would not match the
            // root view itself, so it is taken by cast, which also makes bind reject a root that
            // is not a ConstraintLayout.
            ConstraintLayout athleteFragment = (ConstraintLayout) rootView;

            id = R.id.athleteName;
            TextView athleteName = ViewBindings.findChildViewById(rootView, id);
            if (athleteName == null) {
                break missingId;
            }

            id = R.id.athleteNickName;
            TextView athleteNickName = ViewBindings.findChildViewById(rootView, id);
            if (athleteNickName == null) {
                break missingId;
            }

            id = R.id.athleteShare;
            ImageButton athleteShare = ViewBindings.findChildViewById(rootView, id);
            if (athleteShare == null) {
                break missingId;
            }

            id = R.id.followersButtonsContainer;
            LinearLayout followersButtonsContainer = ViewBindings.findChildViewById(rootView, id);
            if (followersButtonsContainer == null) {
                break missingId;
            }

            // A nested ConstraintLayout is looked up like any other child; only the root is taken
            // by cast.
            id = R.id.followersContainer;
            ConstraintLayout followersContainer = ViewBindings.findChildViewById(rootView, id);
            if (followersContainer == null) {
                break missingId;
            }

            id = R.id.followersCount;
            TextView followersCount = ViewBindings.findChildViewById(rootView, id);
            if (followersCount == null) {
                break missingId;
            }

            id = R.id.followersInfoContainer;
            LinearLayout followersInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (followersInfoContainer == null) {
                break missingId;
            }

            id = R.id.followersLabel;
            TextView followersLabel = ViewBindings.findChildViewById(rootView, id);
            if (followersLabel == null) {
                break missingId;
            }

            id = R.id.followersLayout;
            LinearLayout followersLayout = ViewBindings.findChildViewById(rootView, id);
            if (followersLayout == null) {
                break missingId;
            }

            id = R.id.followingCount;
            TextView followingCount = ViewBindings.findChildViewById(rootView, id);
            if (followingCount == null) {
                break missingId;
            }

            id = R.id.followingLabel;
            TextView followingLabel = ViewBindings.findChildViewById(rootView, id);
            if (followingLabel == null) {
                break missingId;
            }

            id = R.id.followingLayout;
            LinearLayout followingLayout = ViewBindings.findChildViewById(rootView, id);
            if (followingLayout == null) {
                break missingId;
            }

            id = R.id.iconPhysicalActivity;
            ImageView iconPhysicalActivity = ViewBindings.findChildViewById(rootView, id);
            if (iconPhysicalActivity == null) {
                break missingId;
            }

            id = R.id.menuContainer;
            LinearLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
            if (menuContainer == null) {
                break missingId;
            }

            id = R.id.physicalActivityLabel;
            TextView physicalActivityLabel = ViewBindings.findChildViewById(rootView, id);
            if (physicalActivityLabel == null) {
                break missingId;
            }

            id = R.id.statisticsGraph;
            ImageView statisticsGraph = ViewBindings.findChildViewById(rootView, id);
            if (statisticsGraph == null) {
                break missingId;
            }

            id = R.id.weeklyDistance;
            TextView weeklyDistance = ViewBindings.findChildViewById(rootView, id);
            if (weeklyDistance == null) {
                break missingId;
            }

            id = R.id.weeklyElevation;
            TextView weeklyElevation = ViewBindings.findChildViewById(rootView, id);
            if (weeklyElevation == null) {
                break missingId;
            }

            id = R.id.weeklyStatsContainer;
            LinearLayout weeklyStatsContainer = ViewBindings.findChildViewById(rootView, id);
            if (weeklyStatsContainer == null) {
                break missingId;
            }

            id = R.id.weeklyStatsLabel;
            TextView weeklyStatsLabel = ViewBindings.findChildViewById(rootView, id);
            if (weeklyStatsLabel == null) {
                break missingId;
            }

            // Last required lookup: reaching the constructor call means all twenty-four searched
            // views were found.
            id = R.id.weeklyTime;
            TextView weeklyTime = ViewBindings.findChildViewById(rootView, id);
            if (weeklyTime == null) {
                break missingId;
            }

            // rootView is cast again for the first argument, so rootView and athleteFragment in
            // the new instance are the same reference.
            return new FragmentAthleteBinding((ConstraintLayout) rootView, athleteAvatar, athleteButtonSubscribe,
                    athleteButtonSubscribeLayout, athleteFragment, athleteName, athleteNickName, athleteShare,
                    followersButtonsContainer, followersContainer, followersCount, followersInfoContainer,
                    followersLabel, followersLayout, followingCount, followingLabel, followingLayout,
                    iconPhysicalActivity, menuContainer, physicalActivityLabel, statisticsGraph, weeklyDistance,
                    weeklyElevation, weeklyStatsContainer, weeklyStatsLabel, weeklyTime);
        }
        // Example: if only followingLabel is missing, the thirteen lookups before it succeed and
        // id is R.id.followingLabel at the break. getResourceName then gives a package:type/entry
        // name ending in id/followingLabel.
        String missingId = rootView.getResources().getResourceName(id);
        // Failure is reported as NullPointerException, so a caller that wants to handle a missing
        // view must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
