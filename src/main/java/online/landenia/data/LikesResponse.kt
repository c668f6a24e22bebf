/*
 * Carries a success flag and the list of likes returned together.
 */
package online.landenia.data

data class LikesResponse(
    val success: Boolean,
    val likes: List<Like>
)
