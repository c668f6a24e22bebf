/*
 * Shows a list of activities as feed rows in a RecyclerView, and updateFeed replaces the whole
 * list before the rows are redrawn. onCreateViewHolder stores the parent context, which bind, the
 * lazy request queue and every click handler later read. This means no holder can bind before one
 * has been created. Each bind fills in names, the avatar, the activity image, stats, counts and
 * the like state. It then sets listeners that open the comments, athlete or likes screens, post a
 * like with a bearer token from AppPreferences, or open a share chooser. In dark theme the
 * activity image is colour-inverted.
 */
package online.landenia.ui.feed

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import online.landenia.R
import online.landenia.data.Activity
import online.landenia.data.AppPreferences
import online.landenia.tools.CommonHelpers
import org.json.JSONObject

class FeedAdapter : RecyclerView.Adapter<FeedAdapter.FeedViewHolder>() {

    /**
     * Backs every row; click handlers index into it by adapter position, and a successful like
     * changes an element's likedByMe in place.
     */
    private val activities = ArrayList<Activity>()

    /**
     * Set only in onCreateViewHolder; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    // One queue, started at the first like, sends every like of this list
    private val requestQueue by lazy { Volley.newRequestQueue(context.applicationContext) }

    /**
     * Replaces rather than merges, and notifyDataSetChanged makes every visible row rebind, so an
     * empty list clears the feed.
     */
    fun updateFeed(newItems : List<Activity>) {
        this.activities.clear()
        this.activities.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.feed_item_layout, parent, false)

        // Each new holder overwrites it with its parent's context.
        this.context = parent.context;

        return FeedViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        val activity = activities[position]
        holder.bind(activity)
    }

    override fun getItemCount() = activities.size

    /**
     * Inner so bind and its listeners can reach the adapter's context, activities list and request
     * queue.
     */
    inner class FeedViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(activity: Activity) {
            val pref = AppPreferences(context)

            // Read once per bind; the like request sends this captured value, so a token saved
            // later is used only after the row binds again.
            val token = pref.getValue("token", "null")

            val likeButton = itemView.findViewById<TextView>(R.id.buttonLike)
            val username = itemView.findViewById<TextView>(R.id.activityUserName)
            // Populate your views with activity data
            val userAvatar = itemView.findViewById<ImageView>(R.id.activity_item_user_avatar)
            itemView.findViewById<TextView>(R.id.feed_item_title_text_view).text = activity.name
            username.text = activity.userName
            itemView.findViewById<TextView>(R.id.activityStartedAt).text = "  ▪  " + activity.startedAtFormatted
            itemView.findViewById<TextView>(R.id.localityText).text = activity.localityFormatted

            // With a photo, the avatar loads from its URL with a corner radius of 64 and full disk
            // caching; otherwise a bitmap of the user's initials is drawn, with 64 passed as its
            // size.
            if (activity.user.photo != null) {
                val url = CommonHelpers.getUserAvatarUrl(activity.user)

                Glide.with(context)
                    .load(url)
                    .transform(RoundedCorners(64))
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(userAvatar)

                userAvatar.visibility = View.VISIBLE
            } else {

                val initials = CommonHelpers.getUserInitials(activity.user)
                val image = CommonHelpers.createCircularImageWithText(context, 64, initials)
                userAvatar.setImageBitmap(image)
            }

            // Masks uiMode to the night bits, so only an explicit night mode counts as dark and an
            // undefined one is treated as light.
            val isDarkTheme = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            // Load image using Glide
            val imageFeedImage = itemView.findViewById<ImageView>(R.id.feed_item_image_view)
            Glide.with(context)
                .load(activity.imageUrl)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageFeedImage)
                
            // Runs on every bind, so a recycled row has its filter set or cleared to match the
            // current theme.
            applyImageInversionIfNeeded(imageFeedImage, isDarkTheme)
            
            itemView.findViewById<TextView>(R.id.activityDistance).text = context.getString(R.string.activity_distance, activity.distance.toString())
            itemView.findViewById<TextView>(R.id.activityAvgSpeed).text = context.getString(R.string.activity_average_speed, activity.avgSpeed.toString())
            itemView.findViewById<TextView>(R.id.activityAvgElevation).text = context.getString(R.string.activity_elevation, activity.elevationGain.toString())

            itemView.findViewById<TextView>(R.id.buttonComments).text = activity.comments?.size.toString()
            likeButton.text = activity.likes?.size.toString()

            if (activity.likedByMe) {
                likeButton.setHint("Liked")
                // setTextColor to orange_700
                likeButton.setTextColor(ContextCompat.getColor(context, R.color.orange_700))

                // Wrapping and mutating before tinting keeps the orange filter on this copy
                // instead of on every user of the shared like drawable.
                val likeIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.like)!!)
                likeIcon.mutate().setColorFilter(ContextCompat.getColor(context, R.color.orange_700), PorterDuff.Mode.SRC_IN)

                likeButton.setCompoundDrawablesWithIntrinsicBounds(likeIcon, null, null, null)
            } else {
                // A reused row may still show the liked look of the activity it showed before
                likeButton.setTextColor(ContextCompat.getColor(context, R.color.grey_dark))
                likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0)
            }

            itemView.findViewById<Button>(R.id.buttonComments).setOnClickListener {
                // The position is read at click time, so the row's current item is used even if
                // the list changed after binding.
                val index = absoluteAdapterPosition
                val clickedActivity = activities[index]

                val action = FeedFragmentDirections.actionFeedFragmentToCommentsFragment(clickedActivity)
                itemView.findNavController().navigate(action)
            }

            username.setOnClickListener {
                // Uses the user id captured when the row was bound; the avatar listener below does
                // the same.
                val action = FeedFragmentDirections.actionFeedFragmentToAthleteFragment(activity.user.id)
                itemView.findNavController().navigate(action)
            }

            userAvatar.setOnClickListener {
                val action = FeedFragmentDirections.actionFeedFragmentToAthleteFragment(activity.user.id)
                itemView.findNavController().navigate(action)
            }

            likeButton.setOnClickListener {
                val index = absoluteAdapterPosition
                val clickedActivity = activities[index]

                val action = FeedFragmentDirections.actionFeedFragmentToLikesFragment(clickedActivity)

                // Already liked or own activity: show the list of likes instead
                if (clickedActivity.likedByMe || activity.user.id == (pref.getValue("userId", "0")?.toInt() ?: 0)) {
                    itemView.findNavController().navigate(action)
                    return@setOnClickListener
                }

                // Left empty, so the POST body is an empty JSON object.
                val params = HashMap<String, String?>()

                val url = "https://app.example/api/activity/${activity.id}/like"

                val color = ContextCompat.getColor(context, R.color.orange_700)

                // Volley runs the request off the main thread and delivers both callbacks on the
                // main thread, so they may update likeButton directly.
                val request = object : JsonObjectRequest(Method.POST, url, JSONObject(params.toMap()), { response ->
                    // Parse the JSON response and handle the data from the API
                    if (response.has("success") && response.get("success") == true) {
                        // The server's count replaces the local number rather than adding one to
                        // it.
                        likeButton.text = response.getString("count")
                        likeButton.setTextColor(color)

                        val likeIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.like)!!)
                        likeIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)

                        // Once set, the next tap on this item, and the next bind of it, take the
                        // likes-list path instead of posting again.
                        clickedActivity.likedByMe = true;

                        likeButton.setCompoundDrawablesWithIntrinsicBounds(likeIcon, null, null, null)
                    } else {
                        // Handle invalid response format
                        Toast.makeText(context, "Invalid response format", Toast.LENGTH_LONG).show()
                    }
                },
                    { error ->
                        if (error.networkResponse?.statusCode == 401) {
                            // Only a 401 status removes the token; other errors are just logged
                            // when they carry a message.
                            Toast.makeText(context, "Unauthorized access", Toast.LENGTH_LONG).show()
                            Log.e("FEED", "Unauthorized access")

                            // Clear the refused token from shared preferences
                            pref.removeValue("token")

                        } else {
                            // Handle other Volley errors
                            error.message?.let {
                                Log.e("FEED", it)
                            }
                        }
                    }) {
                    // Sends the token captured at bind time as a bearer Authorization header.
                    override fun getHeaders(): MutableMap<String, String> {
                        val headers = HashMap<String, String>()
                        headers["Authorization"] = "Bearer $token"
                        return headers
                    }
                }

                requestQueue.add(request)
            }

            itemView.findViewById<Button>(R.id.buttonShare).setOnClickListener {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"

                // Defaults to the own-activity text; it is replaced when the activity's author is
                // not the stored user.
                var shareBody = context.getString(R.string.share_link_text_my, "https://app.example/activities/${activity.id}")

                // Other user athlete
                if (activity.user.id != (pref.getValue("userId", "0")?.toInt() ?: 0)) {
                    shareBody = context.getString(R.string.share_link_text_athlete, activity.userName, "https://app.example/activities/${activity.id}")
                }

                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)

                // The chooser lets the user pick which app receives the text.
                itemView.context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_link_text)))
            }
        }
    }

    /**
     * Each colour channel becomes 255 minus its value while alpha is kept, so red 200 turns into
     * 55. The filter is cleared in light theme because an ImageView keeps its filter across
     * rebinds.
     */
    fun applyImageInversionIfNeeded(imageView: ImageView, isDarkTheme: Boolean) {
        if (isDarkTheme) {
            val matrix = ColorMatrix()
            matrix.set(floatArrayOf(
                -1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
                0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
                0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
            ))
            imageView.colorFilter = ColorMatrixColorFilter(matrix)
        } else {
            imageView.clearColorFilter()
        }
    }
}
