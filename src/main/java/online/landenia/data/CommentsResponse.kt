/*
 * Carries a success flag and the list of comments returned together.
 */
package online.landenia.data

data class CommentsResponse(
    val success: Boolean,
    val comments: List<Comment>
)
