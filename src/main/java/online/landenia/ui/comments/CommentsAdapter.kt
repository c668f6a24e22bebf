/*
 * Shows a list of comments, one row each with the author's avatar, full name, creation time and
 * text. Tapping a row opens that author's athlete screen. updateComments replaces the whole
 * backing list and redraws every row. onCreateViewHolder inflates a row and stores the parent's
 * Context, which bind needs later for Glide and for drawing initials. RecyclerView creates a
 * holder before binding it, so context is set before bind reads it.
 */
package online.landenia.ui.comments

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import online.landenia.R
import online.landenia.data.Comment
import online.landenia.tools.CommonHelpers

class CommentsAdapter : RecyclerView.Adapter<CommentsAdapter.CommentsViewHolder>() {
    /**
     * Backing list owned by the adapter. Only updateComments writes to it, and onBindViewHolder
     * reads it by position.
     */
    private val commentItems = ArrayList<Comment>()
    /**
     * Set in onCreateViewHolder. Reading it before the first row is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    inner class CommentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val authorTextView: TextView = itemView.findViewById(R.id.comment_author)
        private val createdAtTextView: TextView = itemView.findViewById(R.id.comment_created_at)
        private val textTextView: TextView = itemView.findViewById(R.id.comment_text)
        private val avatarImageView = itemView.findViewById<ImageView>(R.id.comment_item_user_avatar)

        @SuppressLint("SetTextI18n")
        fun bind(comment: Comment) {
            // Rows are recycled, so each branch sets the avatar anew. A user with a photo gets a
            // network image, and one without gets a generated circle showing initials.
            if (comment.user.photo != null) {
                val requestOptions =
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                // DiskCacheStrategy.ALL caches both the downloaded and the transformed image.
                // RoundedCorners(64) rounds the corners with a 64-pixel radius.
                Glide.with(context)
                    .load(CommonHelpers.getUserAvatarUrl(comment.user))
                    .transform(RoundedCorners(64))
                    .apply(requestOptions)
                    .into(avatarImageView)
            } else {
                // Draws a 64-pixel circular bitmap in place of a photo, containing the user's
                // initials.
                avatarImageView.setImageBitmap(
                    CommonHelpers.createCircularImageWithText(
                        context,
                        64,
                        CommonHelpers.getUserInitials(comment.user)
                    )
                )
            }
            // Joins first and last name with one space.
            authorTextView.setText(
                comment.user
                    .firstName + " " + comment.user.lastName
            )
            // Builds two spaces, a small square, two spaces, then the formatted time, so the time
            // reads as a separate tag after the author name.
            createdAtTextView.text = "  " + '\u25AA' + "  " + comment.createdAtFormatted
            textTextView.setText(comment.content)

            // The listener is reassigned on every bind, so a recycled row captures the id of the
            // comment it shows now rather than an earlier one.
            val commentLayout = itemView.findViewById<ConstraintLayout>(R.id.comment_item)
            commentLayout.setOnClickListener {
                val action =
                    CommentsFragmentDirections.actionCommentsFragmentToAthleteFragment(comment.user.id)
                // findNavController walks up from the row to the enclosing NavHost. The action is
                // defined from the comments destination, so it is meant to run while that screen
                // is current.
                itemView.findNavController().navigate(action)
            }
        }
    }

    fun updateComments(newComments: List<Comment>) {
        commentItems.clear()
        commentItems.addAll(newComments)
        // Every row is rebound, with no item animations, because the old and new lists are not
        // compared.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.comment_item_layout, parent, false)
        // Overwritten on each row creation, but all rows share this parent, so the stored value
        // stays the same.
        context = parent.context

        return CommentsViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommentsViewHolder, position: Int) {
        val commentItem = commentItems[position]
        holder.bind(commentItem)
    }

    override fun getItemCount(): Int {
        return commentItems.size
    }
}
