/*
 * Models one server notification that Gson reads from snake_case JSON keys and that implements
 * java.io.Serializable; readAt is the only var, so the read time can be changed in place.
 */
package online.landenia.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import online.landenia.tools.CommonHelpers

data class Notification(
    @SerializedName("id") val id: String,
    @SerializedName("notifiable_id") val notifiableId: Int,
    @SerializedName("type") val type: String,
    @SerializedName("data") val data: NotificationData,
    @SerializedName("read_at") var readAt: String?,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String?,): Serializable {
    /**
     * Recomputed on every access by passing the raw createdAt string to CommonHelpers.formatDate;
     * nothing is cached.
     */
    val createdAtFormatted: String
        get() = CommonHelpers.formatDate(createdAt)
}
