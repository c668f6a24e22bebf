/*
 * Shows athletes as rows with name, nickname, avatar and a subscribe button, and lets the user
 * open an athlete or subscribe to one. New lists arrive through updateAthletes, which diffs them
 * against the current rows by id so only changed rows are redrawn. The adapter keeps a Context and
 * an ApiManager captured when rows are created. Each row's bind uses them for image loading,
 * dialogs and the subscribe POST request.
 */
package online.landenia.ui.subscriptions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import online.landenia.R
import online.landenia.api.ApiManager
import online.landenia.data.Athlete
import online.landenia.models.ApiResponse
import online.landenia.tools.CommonHelpers

class SubscriptionsAdapter : RecyclerView.Adapter<SubscriptionsAdapter.SubscriptionsViewHolder>() {
    /**
     * Set in onCreateViewHolder; bind relies on it, which works because RecyclerView creates a
     * holder before binding it.
     */
    private lateinit var context: Context

    // Create ApiManager instance for communication with API
    private lateinit var apiManager: ApiManager

    /**
     * Backing list the adapter owns; it changes only through updateAthletes.
     */
    private val athleteItems = ArrayList<Athlete>()

    fun updateAthletes(newAthletes: List<Athlete>) {
        // The callback holds a reference to athleteItems itself, not a copy, so the diff must be
        // computed before the list is cleared; for old ids [1, 2] and new ids [2, 3], row 1 is
        // removed, row 3 inserted and row 2 kept.
        val diffCallback = AthletesDiffCallback(athleteItems, newAthletes)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        athleteItems.clear()
        athleteItems.addAll(newAthletes)
        // Dispatching after the swap means the RecyclerView reads the new contents when it
        // rebinds.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.fragment_subscriptions_item, parent, false)
        context = parent.context
        // A new ApiManager replaces the previous one on every holder creation, and all rows share
        // whichever instance was made last.
        apiManager = ApiManager(context)
        return SubscriptionsViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubscriptionsViewHolder, position: Int) {
        val athlete = athleteItems[position]
        holder.bind(athlete)
    }

    override fun getItemCount() = athleteItems.size

    inner class SubscriptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val subscriptionItem: ConstraintLayout = itemView.findViewById(R.id.subscription_item)
        private val avatarImageView: ImageView = itemView.findViewById(R.id.subscription_item_user_avatar)
        private val userNameTextView: TextView = itemView.findViewById(R.id.subscription_item_user_name)
        private val nickNameTextView: TextView = itemView.findViewById(R.id.subscription_item_user_nickname)
        private val hintTextView: TextView = itemView.findViewById(R.id.subscription_item_user_hint)
        private val subscribeButton: Button = itemView.findViewById(R.id.subscription_item_button_subscribe)

        fun bind(athlete: Athlete) {
            userNameTextView.text = "${athlete.firstName} ${athlete.lastName}"
            nickNameTextView.text = athlete.nickname
            // The id is captured per bind, so a reused row navigates to the athlete it currently
            // shows.
            subscriptionItem.setOnClickListener {
                // Launch athlete fragment
                val action = SubscriptionsFragmentDirections.actionSubscriptionsFragmentToAthleteFragment(athlete.id)
                itemView.findNavController().navigate(action)
            }

            // Athletes with a photo get their avatar URL loaded with rounded corners, caching both
            // original and transformed images on disk; others get an initials bitmap of size 64.
            if (athlete.photo != null) {
                val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                Glide.with(context)
                    .load(CommonHelpers.getUserAvatarUrl(athlete))
                    .transform(RoundedCorners(64)) // Adjust the radius value as per your need
                    .apply(requestOptions)
                    .into(avatarImageView)
            }
            else {
                val userInitials = CommonHelpers.getUserInitials(athlete)
                val userAvatar = CommonHelpers.createCircularImageWithText(context, 64, userInitials)
                avatarImageView.setImageBitmap(userAvatar)
            }

            // A null isSubscribed counts as not subscribed, so the button is shown.
            if (athlete.isSubscribed != true) {
                subscribeButton.visibility = View.VISIBLE
                subscribeButton.setOnClickListener {
                    // Отправляем запрос на подписку на атлета
                    apiManager.makeApiRequest(
                        Request.Method.POST,
                        "/athlete/${athlete.id}/subscribe",
                        ApiResponse::class.java,
                        { response ->
                            // Handle response
                            if (response.success) {
                                // Only a successful response hides the button; the server message
                                // is shown in a dialog either way.
                                subscribeButton.visibility = View.GONE
                            }
                            CommonHelpers.showDialog(context, "${response.message}")
                        },
                        { error ->
                            CommonHelpers.showDialog(context, error.message.toString())
                        })
                }
            } else {
                // A reused row may still show the button, and the listener, of an earlier athlete
                subscribeButton.visibility = View.GONE
            }
        }
    }

    /**
     * Rows match by id, and a matched row is rebound only when Athlete's equality reports a
     * change.
     */
    inner class AthletesDiffCallback(private val oldList: List<Athlete>, private val newList: List<Athlete>) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].id == newList[newItemPosition].id
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
}
