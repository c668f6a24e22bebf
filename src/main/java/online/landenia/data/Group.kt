/*
 * Describes a group whose name and photo may be null, along with its creation timestamp.
 */
package online.landenia.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import online.landenia.tools.CommonHelpers

data class Group(
    val id: Int,
    val name: String?,
    val photo: String?,
    @SerializedName("created_at") val createdAt: String
): Serializable {
    /**
     * Reformatted from createdAt on every read and never stored.
     */
    val createdAtFormatted: String
        get() = CommonHelpers.formatDate(createdAt)
}
