/*
 * Serializable model of an activity that Gson fills from JSON, mapping snake_case keys with
 * @SerializedName. It carries the owner, distance, speed and elevation stats, comments and likes.
 * Display properties format the start date through CommonHelpers and replace a missing locality
 * with a dash.
 */
package online.landenia.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import online.landenia.tools.CommonHelpers

data class Activity(
    val id: Int,
    val user: User,
    val name: String,
    val description: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("user_name") val userName: String?,
    val distance: Double,
    @SerializedName("avg_speed") val avgSpeed: Double,
    @SerializedName("elevation_gain") val elevationGain: Double,
    @SerializedName("started_at") val startedAt: String,
    var locality: String?,
    val comments: List<Comment>?,
    val likes: List<Like>?,
    @SerializedName("liked_by_me") var likedByMe: Boolean
): Serializable {
    val startedAtFormatted: String
        get() = CommonHelpers.formatDate(startedAt)

    val localityFormatted: String
        get() = getLocality(locality)

    /**
     * Null or "" both give "-". Any other value, such as "Paris", is returned unchanged.
     */
    private fun getLocality(locality: String?): String {
        return if (locality.isNullOrEmpty()) "-" else locality
    }
}
