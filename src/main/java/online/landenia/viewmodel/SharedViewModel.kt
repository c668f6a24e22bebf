/*
 * Keeps two views of notifications: an in-memory list that callers set and that marking as read
 * changes, and LiveData built from the DAO's unread and full flows. The unread count reads only
 * the in-memory list, while marking as read writes both that list and the stored row.
 */
package online.landenia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import online.landenia.data.Notification
import online.landenia.db.NotificationDao
import online.landenia.db.NotificationEntity

class SharedViewModel(private val notificationDao: NotificationDao) : ViewModel() {
    private val _notifications = MutableLiveData<List<Notification>>()
    val notifications: MutableLiveData<List<Notification>> get() = _notifications

    val unreadNotifications: LiveData<List<NotificationEntity>> =
        notificationDao.getUnreadNotificationsFlow().asLiveData()

    val allNotifications: LiveData<List<NotificationEntity>> =
        notificationDao.getNotificationsFlow().asLiveData()

    fun setNotifications(notifications: List<Notification>) {
        _notifications.value = notifications
    }

    /**
     * Recomputed on each read and not observable, so with three items of which one has no readAt
     * it gives 1, and with no list it gives 0.
     */
    val unreadNotificationsCount: Int
        get() = notifications.value?.filter { it.readAt == null }?.size ?: 0

    fun updateNotificationReadAt(notificationId: String) {
        viewModelScope.launch {
            // With no list set, value stays null and nothing is written.
            notifications.value = notifications.value?.map {
                if (it.id == notificationId) {
                    // The stored row and the listed item get readAt, as epoch milliseconds in text form.
                    it.readAt = System.currentTimeMillis().toString()
                    notificationDao.updateNotificationReadAt(
                        notificationId,
                        it.readAt
                    )
                }
                // Items are returned as the same objects, changed in place, so anything still
                // holding the old list sees the new readAt too.
                it
            }
        }
    }
}
