/*
 * Records one like: who gave it, the likeable_id it targets, and when.
 */
package online.landenia.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import online.landenia.tools.CommonHelpers

data class Like(
    val id: Int,
    val user: User,
    @SerializedName("likeable_id") val likeableId: Int,
    @SerializedName("created_at") val createdAt: String,
) : Serializable {
    /**
     * Derived from createdAt on each read and never stored.
     */
    val createdAtFormatted: String
        get() = CommonHelpers.formatDate(createdAt)
}
