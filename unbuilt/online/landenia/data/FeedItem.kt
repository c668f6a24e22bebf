/*
 * Holds one feed entry and builds it from a JSON object, copying flat fields directly and reading
 * comment and like data from nested objects. Only likes is a var, so that field alone can be
 * replaced after construction.
 */
package online.landenia.data

import org.json.JSONObject

data class FeedItem(
    val id: Int,
    val userId: Int,
    val name: String,
    val description: String,
    val imageUrl: String,
    val userName: String,
    val distance: Double,
    val avgSpeed: Double,
    val elevationGain: Double,
    val timestamp: String,
    val comments: Comments,
    var likes: Likes
) {
    companion object {
        /**
         * Reads every key with the strict get methods of org.json, which throw JSONException when
         * a key is absent, so one missing field fails the whole item instead of falling back to a
         * default.
         */
        fun fromJson(json: JSONObject): FeedItem {


            val id = json.getInt("id")
            val userId = json.getInt("userId")
            val name = json.getString("name")
            val description = json.getString("description")
            val imageUrl = json.getString("imageUrl")
            val userName = json.getString("userName")
            val distance = json.getDouble("distance")
            val avgSpeed = json.getDouble("avgSpeed")
            val elevationGain = json.getDouble("elevationGain")
            // Reads the value from the key "startedAt", not "timestamp", and keeps it as an
            // unparsed string.
            val timestamp = json.getString("startedAt")

            val comments = Comments(
                count = json.getJSONObject("comments").getInt("count")
            )
            // Looks up the nested "likes" object twice, once per field; both count and likedByMe
            // must be present.
            val likes = Likes(
                count = json.getJSONObject("likes").getInt("count"),
                likedByMe = json.getJSONObject("likes").getBoolean("likedByMe")
            )

            return FeedItem(
                id = id,
                userId = userId,
                name = name,
                description = description,
                imageUrl = imageUrl,
                userName = userName,
                distance = distance,
                avgSpeed = avgSpeed,
                elevationGain = elevationGain,
                timestamp = timestamp,
                comments = comments,
                likes = likes
            )
        }
    }

}
