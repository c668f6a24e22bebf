/*
 * Maps a notification to a Room row, with the payload fields flattened into data_-prefixed
 * columns, and converts it back to the Notification model.
 */
package online.landenia.db

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import online.landenia.data.Notification
import online.landenia.data.NotificationData

@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey val id: String,
    val title: String?,
    val type: String,
    @Embedded(prefix = "data_") val data: NotificationData,
    val readAt: String?,
    var createdAt: String,
    var updatedAt: String?
) {
    /**
     * Rebuilds the payload with the entity's own title as the first NotificationData argument, and
     * passes a fixed 0 as Notification's second argument.
     */
    fun toNotification(): Notification = Notification(
        id,
        0,
        type,
        NotificationData(
            title,
            data.message,
            data.athlete,
            data.activity,
            data.like,
            data.comment,
            data.group
        ),
        readAt,
        createdAt,
        updatedAt
    )
}
