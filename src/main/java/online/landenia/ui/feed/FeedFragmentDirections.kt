/*
 * Builds the navigation directions for leaving the feed screen toward the comments, likes, athlete
 * and notifications destinations. Callers use only the companion functions. Each one returns a
 * NavDirections whose actionId picks the navigation action and whose arguments getter packs the
 * payload into a new Bundle each time it is read. The two actions that carry an Activity pick
 * Parcelable or Serializable storage at runtime, the athlete action stores an Int, and the
 * notifications action carries nothing.
 */
package online.landenia.ui.feed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import online.landenia.R
import online.landenia.data.Activity

/**
 * The private constructor means no instance is ever made; the companion object is the only entry
 * point.
 */
class FeedFragmentDirections private constructor() {
  private data class ActionFeedFragmentToCommentsFragment(
    val landeniaActivity: Activity
  ) : NavDirections {
    override val actionId: Int = R.id.action_feedFragment_to_commentsFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check is made on the Activity class, not on the instance, so every call takes the
        // same branch; if Activity implemented both interfaces, Parcelable would win.
        if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
          // The key "landeniaActivity" must match the argument name the destination reads back.
          result.putParcelable("landeniaActivity", this.landeniaActivity as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
          result.putSerializable("landeniaActivity", this.landeniaActivity as Serializable)
        } else {
          // Reached only when Activity implements neither interface, so reading arguments throws
          // instead of navigating.
          throw UnsupportedOperationException(Activity::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Same payload and key as the comments action, only a different actionId; LikesFragment reads
   * this key back through its navArgs.
   */
  private data class ActionFeedFragmentToLikesFragment(
    val landeniaActivity: Activity
  ) : NavDirections {
    override val actionId: Int = R.id.action_feedFragment_to_likesFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
          result.putParcelable("landeniaActivity", this.landeniaActivity as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
          result.putSerializable("landeniaActivity", this.landeniaActivity as Serializable)
        } else {
          throw UnsupportedOperationException(Activity::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionFeedFragmentToAthleteFragment(
    val AthleteId: Int = 0
  ) : NavDirections {
    override val actionId: Int = R.id.action_feedFragment_to_athleteFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("AthleteId", this.AthleteId)
        return result
      }
  }

  companion object {
    fun actionFeedFragmentToCommentsFragment(landeniaActivity: Activity): NavDirections =
        ActionFeedFragmentToCommentsFragment(landeniaActivity)

    /**
     * Carries only the action id, with no arguments.
     */
    fun actionFeedFragmentToNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_feedFragment_to_notificationsFragment)

    fun actionFeedFragmentToAthleteFragment(athleteId: Int = 0): NavDirections =
        ActionFeedFragmentToAthleteFragment(athleteId)

    fun actionFeedFragmentToLikesFragment(landeniaActivity: Activity): NavDirections =
        ActionFeedFragmentToLikesFragment(landeniaActivity)
  }
}
