/*
 * Holds one comment with its author and timestamps, mapping snake_case JSON keys onto Kotlin
 * property names through Gson's SerializedName.
 */
package online.landenia.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import online.landenia.tools.CommonHelpers

data class Comment(
    val id: Int,
    @SerializedName("activities_id") val activitiesId: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("parent_id") val parentId: Int?,
    val content: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String,
    val user: User
): Serializable {
    /**
     * Computed on every read and has no backing field, so Gson's field-based mapping skips it and
     * data-class equals ignores it.
     */
    val createdAtFormatted: String
        get() = CommonHelpers.formatDate(createdAt)

    val updatedAtFormatted: String
        get() = CommonHelpers.formatDate(updatedAt)
}
