/*
 * Wraps a notification fetch: a success flag and a nullable list of notifications.
 */
package online.landenia.data

data class NotificationResponse(
    val success: Boolean,
    val notifications: List<Notification>?,)
