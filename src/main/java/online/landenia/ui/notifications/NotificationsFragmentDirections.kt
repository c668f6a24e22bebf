/*
 * Builds NavDirections objects for three navigation actions that leave the notifications screen.
 * Each object pairs an action id from R with a Bundle of arguments. Callers can reach only the
 * companion factory functions, because the direction classes and the outer constructor are
 * private. The navigation controller then reads actionId and arguments from the returned object.
 */
package online.landenia.ui.notifications

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import online.landenia.R
import online.landenia.data.Activity

/**
 * The private constructor means no instance is created; the class only groups the companion
 * factories.
 */
class NotificationsFragmentDirections private constructor() {
  /**
   * Carries one Activity to the comments destination; because it is a data class, two directions
   * holding equal activities compare equal.
   */
  private data class ActionNotificationsFragmentToCommentsFragment(
    public val landeniaActivity: Activity,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_notificationsFragment_to_commentsFragment

    /**
     * Builds a fresh Bundle on each read and stores the activity under the key "landeniaActivity".
     */
    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Activity's class is checked at runtime, with Parcelable tried before Serializable, so a
        // type implementing both is stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
          result.putParcelable("landeniaActivity", this.landeniaActivity as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
          result.putSerializable("landeniaActivity", this.landeniaActivity as Serializable)
        } else {
          // Reached only when Activity implements neither interface, so the failure shows up when
          // arguments are read, not when the direction is constructed.
          throw UnsupportedOperationException(Activity::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * AthleteId defaults to 0 when the caller passes none, and the receiving side reads it under the
   * key "AthleteId".
   */
  private data class ActionNotificationsFragmentToAthleteFragment(
    public val AthleteId: Int = 0,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_notificationsFragment_to_athleteFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("AthleteId", this.AthleteId)
        return result
      }
  }

  /**
   * Uses the same argument layout and key as the comments action, so the likes destination reads
   * the activity the same way the comments destination does.
   */
  private data class ActionNotificationsFragmentToLikesFragment(
    public val landeniaActivity: Activity,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_notificationsFragment_to_likesFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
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

  public companion object {
    public fun actionNotificationsFragmentToCommentsFragment(landeniaActivity: Activity): NavDirections
        =
        ActionNotificationsFragmentToCommentsFragment(landeniaActivity)

    /**
     * The default of 0 matches the data class default, so callers can navigate without an athlete
     * id.
     */
    public fun actionNotificationsFragmentToAthleteFragment(AthleteId: Int = 0): NavDirections =
        ActionNotificationsFragmentToAthleteFragment(AthleteId)

    public fun actionNotificationsFragmentToLikesFragment(landeniaActivity: Activity): NavDirections
        =
        ActionNotificationsFragmentToLikesFragment(landeniaActivity)
  }
}
