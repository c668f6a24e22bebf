/*
 * Carries a success flag and the list of activities in a feed.
 */
package online.landenia.data

data class FeedResponse(
    val success: Boolean,
    val activities: List<Activity>
)
