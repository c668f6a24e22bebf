/*
 * Shows athlete search results as a list of rows, each with name, nickname, avatar and, for
 * athletes not yet subscribed, a subscribe button. The hosting screen passes each new result list
 * to updateAthletes, which diffs it against the current list so only changed rows are redrawn.
 * Each row's bind wires a tap to open that athlete's page and the button to post a subscribe
 * request. The context and API client that rows use are taken from the parent whenever a holder is
 * created.
 */
package online.landenia.ui.search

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

class SearchAdapter: RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {
    /**
     * Backing list for adapter positions; it is replaced as a whole only inside updateAthletes.
     */
    private val athleteItems = mutableListOf<Athlete>()
    /**
     * Assigned in onCreateViewHolder, so it is set before any bind or click can reach it.
     */
    private lateinit var apiManager: ApiManager
    private lateinit var context: Context

    /**
     * Inner so rows can reach the adapter's context and apiManager. Holders are recycled across
     * athletes, so bind sets text, image and button state anew on every call.
     */
    inner class SearchViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        // Define your views here
        private val searchItem = itemView.findViewById<ConstraintLayout>(R.id.search_item)
        private val avatarImageView = itemView.findViewById<ImageView>(R.id.search_item_user_avatar)
        private val userNameTextView = itemView.findViewById<TextView>(R.id.search_item_user_name)
        private val nickNameTextView = itemView.findViewById<TextView>(R.id.search_item_user_nickname)
        private val hintTextView = itemView.findViewById<TextView>(R.id.search_item_user_hint)
        private val subscribeButton = itemView.findViewById<Button>(R.id.search_item_button_subscribe)

        fun bind(athlete: Athlete) {
            // A first name A and last name B show as "A B".
            userNameTextView.text = "${athlete.firstName} ${athlete.lastName}"
            nickNameTextView.text = athlete.nickname

            // Set click listener for the search item
            searchItem.setOnClickListener {
                // The id is captured per bind call, so rebinding replaces the listener with one
                // carrying the current athlete's id.
                val action = SearchFragmentDirections.actionSearchFragmentToAthleteFragment(athlete.id)
                itemView.findNavController().navigate(action)
            }

            // Load the user avatar using Glide
            if (athlete.photo != null) {
                val requestOptions = RequestOptions().diskCacheStrategy(
                    DiskCacheStrategy.ALL)

                // Glide caches both the fetched and the transformed image on disk (ALL) and rounds
                // corners with a 64-pixel radius.
                Glide.with(context)
                    .load(CommonHelpers.getUserAvatarUrl(athlete))
                    .transform(RoundedCorners(64))
                    .apply(requestOptions)
                    .into(avatarImageView)
            } else {
                // Both branches set the image, so a recycled row never keeps the previous
                // athlete's avatar.
                val userInitials = CommonHelpers.getUserInitials(athlete)
                // Create a circular image with text
                val circularImage = CommonHelpers.createCircularImageWithText(context, 64, userInitials)

                // Set the circular image to the ImageView
                avatarImageView.setImageBitmap(circularImage)
            }

            // Null counts as not subscribed, so an unknown state still offers the button.
            if (athlete.isSubscribed != true) {
                subscribeButton.visibility = View.VISIBLE
                subscribeButton.setOnClickListener {
                    apiManager.makeApiRequest(
                        method = Request.Method.POST,
                        path="/athlete/${athlete.id}/subscribe",
                        responseClass=ApiResponse::class.java,
                        onSuccess={response ->
                            if (response.success) {
                                // The button is hidden only on success. The server message is
                                // shown in a dialog either way, and so is a request error.
                                subscribeButton.visibility = View.GONE
                            }

                            CommonHelpers.showDialog(context, response.message.toString())
                        },
                        onError={ error -> CommonHelpers.showDialog(context, error.message.toString()) }
                    )
                }
            } else {
                // A reused row may still show the button, and the listener, of an earlier athlete
                subscribeButton.visibility = View.GONE
            }
        }
    }

    /**
     * Identity is the athlete id and content is full equality, so a row with the same id but
     * changed fields is rebound in place rather than removed and reinserted.
     */
    inner class AthletesDiffCallback(
        private val oldList: List<Athlete>,
        private val newList: List<Athlete>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    /**
     * The callback holds athleteItems itself, not a copy, so the diff must be computed before the
     * list is cleared. Updates are dispatched after the new items are in, so rebinds read new
     * data. Example: ids [1,2] to [2,3] gives a removal at 0 and an insertion at 1.
     */
    fun updateAthletes(newAthletes: List<Athlete>) {
        val diffCallback = AthletesDiffCallback(athleteItems, newAthletes)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        athleteItems.clear()
        athleteItems.addAll(newAthletes)

        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the view itself. Each call also
     * refreshes context and builds a new ApiManager; these are adapter fields, so every row uses
     * the latest ones.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_search_item, parent, false)
        context = parent.context
        apiManager = ApiManager(context)
        return SearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        holder.bind(athleteItems[position])
    }

    override fun getItemCount(): Int = athleteItems.size
}
