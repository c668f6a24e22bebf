/*
 * Binds notification records to list rows. Each row shows the creation time, the message and the
 * sender's avatar, is tinted by read state, and gets tap or button behaviour chosen by the
 * notification's type. The hosting screen passes new lists through updateData, which also creates
 * the ApiManager that the confirm and decline buttons call, so updateData must run before any
 * unread subscription-request row is clicked. Those buttons send a request to the sender's
 * subscribe path. On a successful response they tell the shared view model the notification is
 * read and restyle the row in place. Navigation goes through the row view's NavController, using
 * the notifications screen's directions.
 */
package online.landenia.ui.notifications

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import online.landenia.R
import online.landenia.api.ApiManager
import online.landenia.data.Notification
import online.landenia.data.NotificationType
import online.landenia.models.ApiResponse
import online.landenia.tools.CommonHelpers
import online.landenia.viewmodel.SharedViewModel

/**
 * The list is replaced as a whole by updateData and never edited in place.
 */
class NotificationsAdapter (
    private var values: List<Notification>,
    private val context: Context,
    private val sharedViewModel: SharedViewModel
) :
    RecyclerView.Adapter<NotificationsAdapter.NotificationsViewHolder>() {

    // Created on the first data update
    private lateinit var apiManager: ApiManager

    /**
     * It is an inner class so bind can reach the outer apiManager and sharedViewModel. Because
     * apiManager is read when a button is clicked rather than when the row is bound, a click uses
     * whichever ApiManager the latest updateData created.
     */
    inner class NotificationsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder and reused for every notification the recycled row
         * shows.
         */
        private val notificationItem: ConstraintLayout =
            itemView.findViewById(R.id.notification_item)
        private val avatarImageView: ImageView =
            itemView.findViewById(R.id.notification_item_user_avatar)
        private val titleTextView: TextView =
            itemView.findViewById(R.id.notification_item_title)
        private val contentTextView: TextView =
            itemView.findViewById(R.id.notification_item_message)
        private val notificationButtons: LinearLayout =
            itemView.findViewById(R.id.notification_item_buttons)

        /**
         * The buttons are hidden first, and every branch of the type switch below sets or clears
         * the row's click listener. So a recycled row never keeps the behaviour of the
         * notification it showed before.
         */
        fun bind(notification: Notification) {

            // Unread rows get the highlight colour. Read rows get the surface colour. The action
            // buttons show only where a subscription request sets them visible below.
            notificationButtons.visibility = View.GONE
            if (notification.readAt == null) {
                notificationItem.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, R.color.notification_background)
                )
            } else {
                notificationItem.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, R.color.colorSurface)
                )
            }

            // The title slot holds the formatted creation time, not a heading.
            titleTextView.text = notification.createdAtFormatted
            contentTextView.text = notification.data.message

            // With a photo, Glide loads the avatar URL with a 64-pixel corner radius and caches
            // both source and resized images on disk. Without one, CommonHelpers draws a circle of
            // size 64 holding the athlete's initials.
            if (notification.data.athlete.photo != null) {
                val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                val avatarUrl = CommonHelpers.getUserAvatarUrl(notification.data.athlete)
                Glide.with(itemView.context)
                    .load(avatarUrl)
                    .transform(RoundedCorners(64))
                    .apply(options)
                    .into(avatarImageView)
            } else {
                val userInitials = CommonHelpers.getUserInitials(notification.data.athlete)
                val circleBitmap = CommonHelpers.createCircularImageWithText(itemView.context, 64, userInitials)
                avatarImageView.setImageBitmap(circleBitmap)
            }

            // Passed as request parameters to both the confirm and the decline call, so the
            // notification id travels alongside the athlete path.
            val extraData : MutableMap<String, Any?> = mutableMapOf()
            extraData["notificationId"] = notification.id
            // Types that fromTypeName does not map fall through to else. They get a log line and
            // no click listener.
            when (NotificationType.fromTypeName(notification.type)) {

                NotificationType.NEW_SUBSCRIBER -> {
                    notificationItem.setOnClickListener {
                        val action =
                            NotificationsFragmentDirections.actionNotificationsFragmentToAthleteFragment(notification.data.athlete.id)
                        itemView.findNavController().navigate(action)
                    }
                }

                // A subscription request shows confirm and decline buttons only while unread. Once
                // read, the row behaves like a new-subscriber row and only opens the sender's
                // profile.
                NotificationType.NEW_SUBSCRIPTION_REQUEST -> {
                    if (notification.readAt == null) {
                        notificationButtons.visibility = View.VISIBLE
                        itemView.findViewById<Button>(R.id.notification_item_button_confirm)
                            .setOnClickListener {
                                // Confirm uses PATCH and decline uses DELETE on the same subscribe
                                // path of the sender athlete.
                                apiManager.makeApiRequest(
                                    method = Request.Method.PATCH,
                                    path = "/athlete/${notification.data.athlete.id}/subscribe",
                                    responseClass = ApiResponse::class.java,
                                    onSuccess = { response ->
                                        if (response.success) {
                                            // The row takes the read look, and the notification is
                                            // marked read, so later binds keep it.
                                            sharedViewModel.updateNotificationReadAt(notification.id)
                                            notificationItem.setBackgroundColor(
                                                ContextCompat.getColor(
                                                    itemView.context,
                                                    R.color.colorSurface
                                                )
                                            )
                                            // Hiding the buttons removes both answers from this
                                            // row once one succeeds.
                                            notificationButtons.visibility = View.GONE
                                        }
                                    },
                                    onError = { error -> CommonHelpers.showDialog(itemView.context, error.message.toString()) },
                                    params = extraData
                                )
                            }
                        itemView.findViewById<Button>(R.id.notification_item_button_decline)
                            .setOnClickListener {
                                // Decline takes the same success path as confirm. Only a response
                                // with success set marks the notification read and restyles the
                                // row. A response without it changes nothing, and an error shows
                                // its message in a dialog.
                                apiManager.makeApiRequest(
                                    method = Request.Method.DELETE,
                                    path = "/athlete/${notification.data.athlete.id}/subscribe",
                                    responseClass = ApiResponse::class.java,
                                    onSuccess = { response ->
                                        if (response.success) {
                                            sharedViewModel.updateNotificationReadAt(notification.id)
                                            notificationItem.setBackgroundColor(
                                                ContextCompat.getColor(itemView.context, R.color.colorSurface
                                            ))
                                            notificationButtons.visibility = View.GONE
                                        }
                                    },
                                    onError = { error -> CommonHelpers.showDialog(itemView.context, error.message.toString()) },
                                    params = extraData
                                )
                            }

                    }

                    // This is set whether or not the buttons were shown, so a tap outside them
                    // opens the sender's athlete screen.
                    notificationItem.setOnClickListener {
                        val action =
                            NotificationsFragmentDirections.actionNotificationsFragmentToAthleteFragment(notification.data.athlete.id)
                        itemView.findNavController().navigate(action)
                    }
                }

                // Likes and comments open the screen for the notification's activity, which is
                // passed as the navigation argument.
                NotificationType.NEW_LIKE -> {
                    notificationItem.setOnClickListener {
                        // Notifications without an activity leave the tap with no effect.
                        notification.data.activity?.let { activity ->
                            val action =
                                NotificationsFragmentDirections.actionNotificationsFragmentToLikesFragment(
                                    activity
                                )
                            itemView.findNavController().navigate(action)
                        }
                    }
                }

                NotificationType.NEW_COMMENT ->  {
                    notificationItem.setOnClickListener {
                        notification.data.activity?.let { activity ->
                            val action =
                                NotificationsFragmentDirections.actionNotificationsFragmentToCommentsFragment(
                                    activity
                                )
                            itemView.findNavController().navigate(action)
                        }
                    }
                }

                else -> {
                    // Clearing the listener stops a recycled row from acting on a previous
                    // notification's tap.
                    Log.d(this::class.java.simpleName, "Unknown notification type!")
                    notificationItem.setOnClickListener(null)
                }
            }

        }

    }

    /**
     * attachToRoot is false because the RecyclerView adds the row itself. The parent is still
     * passed so the item layout's parameters resolve against it.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): NotificationsAdapter.NotificationsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_notifications_item, parent, false)
        return NotificationsViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationsViewHolder, position: Int) {
        holder.bind(values[position])
    }

    override fun getItemCount(): Int {
        return values.size
    }

    /**
     * A new ApiManager is built on every call, and every row is redrawn because the whole list may
     * differ.
     */
    fun updateData(newValues: List<Notification>) {
        apiManager = ApiManager(context)
        values = newValues
        notifyDataSetChanged()
    }

}
