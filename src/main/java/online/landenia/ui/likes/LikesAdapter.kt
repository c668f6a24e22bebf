/*
 * Shows one row per Like with avatar, full name, time and nickname, and tapping a row opens that
 * user's athlete screen. updateLikes replaces the whole backing list and redraws every row.
 * onCreateViewHolder inflates each row and records the parent's Context, and bind later uses that
 * Context for Glide and for the initials image. A holder therefore has to be created before any
 * bind runs, which RecyclerView's create-then-bind order provides. The avatar is loaded from a URL
 * when the user has a photo, otherwise a circular image with the user's initials is drawn.
 */
package online.landenia.ui.likes

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import online.landenia.R
import online.landenia.data.Like
import online.landenia.tools.CommonHelpers

class LikesAdapter() : RecyclerView.Adapter<LikesAdapter.LikesViewHolder>() {
    private val likeItems = ArrayList<Like>()
    /**
     * Assigned in onCreateViewHolder; reading it before any holder exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    inner class LikesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val authorTextView: TextView = itemView.findViewById<TextView>(R.id.like_item_user_name)
        private val createdAtTextView: TextView = itemView.findViewById<TextView>(R.id.like_item_created_at)
        private val avatarImageView: ImageView = itemView.findViewById<ImageView>(R.id.like_item_user_avatar)
        private val localityTextView: TextView = itemView.findViewById<TextView>(R.id.like_item_user_locality)

        fun bind(like: Like) {
            // A null photo skips the network load entirely and draws initials locally.
            if (like.user.photo != null) {
                val requestOptions = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                Glide.with(context)
                    .load(CommonHelpers.getUserAvatarUrl(like.user))
                    .transform(RoundedCorners(64))
                    .apply(requestOptions)
                    .into(avatarImageView)
            } else {
                avatarImageView.setImageBitmap(
                    CommonHelpers.createCircularImageWithText(context, 64, CommonHelpers.getUserInitials(like.user))
                )
            }

            authorTextView.text = like.user.firstName + " " + like.user.lastName
            createdAtTextView.text = "  ▪  " + like.createdAtFormatted
            localityTextView.text = "@" + like.user.nickname

            val likeItemLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.like_item)
            // The listener is set again on every bind, so a recycled row always navigates to the
            // user it currently shows.
            likeItemLayout.setOnClickListener {
                val action = LikesFragmentDirections.actionLikesFragmentToAthleteFragment(like.user.id)
                itemView.findNavController().navigate(action)
            }
        }
    }

    /**
     * The list is cleared before adding, so passing likeItems itself would leave it empty;
     * LikesFragment passes a fresh copy.
     */
    fun updateLikes(newLikes: List<Like>) {
        likeItems.clear()
        likeItems.addAll(newLikes)
        // Redraws every row with no per-item animation, since the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikesViewHolder {
        var view: View = LayoutInflater.from(parent.context).inflate(R.layout.fragment_likes_item_layout, parent, false)

        context = parent.context

        return LikesViewHolder(view)
    }

    override fun onBindViewHolder(holder: LikesViewHolder, position: Int) {
        holder.bind(likeItems[position])
    }

    override fun getItemCount() = likeItems.size
}
