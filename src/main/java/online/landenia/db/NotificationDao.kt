/*
 * Gives Room access to the notifications table, listed newest first by createdAt, with one-shot
 * and Flow forms of both the full list and the unread list. Unread means readAt is null. Inserting
 * a row whose id already exists replaces the stored row.
 */
package online.landenia.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationDao {
    @Query("SELECT * FROM notifications ORDER BY createdAt DESC")
    suspend fun getNotifications(): List<NotificationEntity>

    /**
     * The Flow emits the list again each time the notifications table changes.
     */
    @Query("SELECT * FROM notifications ORDER BY createdAt DESC")
    fun getNotificationsFlow(): Flow<List<NotificationEntity>>

    @Query("SELECT * FROM notifications WHERE readAt IS NULL ORDER BY createdAt DESC")
    suspend fun getUnreadNotifications(): List<NotificationEntity>

    @Query("SELECT * FROM notifications WHERE readAt IS NULL ORDER BY createdAt DESC")
    fun getUnreadNotificationsFlow(): Flow<List<NotificationEntity>>

    @Query("SELECT * FROM notifications WHERE id = :notificationId")
    suspend fun getNotificationById(notificationId: String): NotificationEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotifications(notifications: List<NotificationEntity>)

    /**
     * Passing null makes the notification unread again; an id with no row updates nothing.
     */
    @Query("UPDATE notifications SET readAt = :readAt WHERE id = :notificationId")
    suspend fun updateNotificationReadAt(notificationId: String, readAt: String?)
}
