/*
 * Polls the server for the user's notifications. It saves each unread one that is not yet in the
 * local database and posts a system notification for it. doWork checks the preconditions, then
 * runs the fetch on the IO dispatcher. A false result or any exception becomes a retry.
 * makeApiRequestForNotifications looks up each id before queuing it, so a notification is posted
 * only the first time its id is seen, and showNotification turns each new item into a tappable
 * alert.
 */
package online.landenia.workers

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.android.volley.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import online.landenia.MainActivity
import online.landenia.R
import online.landenia.api.ApiManager
import online.landenia.data.NotificationResponse
import online.landenia.data.NotificationType
import online.landenia.db.AppDatabase
import online.landenia.db.NotificationEntity
import online.landenia.tools.CommonHelpers

class NotificationCheckWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        // With no network the run is retried so WorkManager reschedules it, but a missing
        // notification permission returns failure, which ends the run without a retry.
        if (!CommonHelpers.isNetworkAvailable(applicationContext)) {
            return Result.retry()
        }

        if (!CommonHelpers.checkNotificationPermission(applicationContext)) {
            return Result.failure()
        }

        return withContext(Dispatchers.IO) {
            try {
                if (makeApiRequestForNotifications()) Result.success() else Result.retry()
            } catch (e: Exception) {
                e.printStackTrace()
                Result.retry()
            }
        }
    }

    /**
     * Returns false when the response is unsuccessful or its list is null or empty, so an account
     * with no notifications makes doWork retry instead of succeed.
     */
    private suspend fun makeApiRequestForNotifications(): Boolean {
        val api = ApiManager(applicationContext)

        val db = AppDatabase.getDatabase(applicationContext)
        val notificationDao = db.notificationDao()

        // Fetch notifications from API
        val response = api.makeApiRequest(
            Request.Method.GET,
            "/notification/get",
            NotificationResponse::class.java
        )
        val notificationsFromApi = response.notifications

        if (!response.success || notificationsFromApi == null || notificationsFromApi.isEmpty()) {
            return false
        }

        // filter unread notifications from API
        val unreadNotifications = notificationsFromApi.filter { it.readAt == null }

        // prepare list to insert into DB
        val notificationsToInsert = mutableListOf<NotificationEntity>()

        // process each unread notification
        for (notificationFromApi in unreadNotifications) {
            // prepare entity to insert
            val entity = NotificationEntity(
                notificationFromApi.id,
                notificationFromApi.data.title ?: applicationContext.getString(R.string.landenia),
                notificationFromApi.type,
                notificationFromApi.data,
                null,
                notificationFromApi.createdAt,
                notificationFromApi.updatedAt
            )

            // check if notification exists in DB
            val existing = notificationDao.getNotificationById(notificationFromApi.id)

            // Ids already stored are skipped, so a notification that stays unread on the server is
            // neither shown again nor updated. New entities are only collected here and inserted
            // after the loop. If the loop throws, nothing from this run is saved, and
            // notifications already posted may be posted again on retry.
            if (existing == null) {
                notificationsToInsert.add(entity)
                // The API object's hash code is used both as the notification id and as the
                // PendingIntent request code. When two items' codes differ, each alert keeps its
                // own intent instead of sharing one rewritten by FLAG_UPDATE_CURRENT.
                showNotification(
                    entity.title ?: "",
                    notificationFromApi.data.message,
                    notificationFromApi.hashCode(),
                    entity.type
                )
            }
        }

        if (notificationsToInsert.isNotEmpty()) {
            notificationDao.insertNotifications(notificationsToInsert)
        }

        return true
    }

    private fun showNotification(title: String, message: String?, notificationId: Int, type: String) {
        val intent = Intent(applicationContext, MainActivity::class.java).apply {
            // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, and the extra
            // names the screen it should show.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("openFragment", "NotificationsFragment")
        }

        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            notificationId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Any type the lookup does not map to these four cases gets the generic notification icon.
        val icon = when (NotificationType.fromTypeName(type)) {
            NotificationType.NEW_SUBSCRIBER -> R.drawable.profile
            NotificationType.NEW_SUBSCRIPTION_REQUEST -> R.drawable.profile
            NotificationType.NEW_COMMENT -> R.drawable.comments
            NotificationType.NEW_LIKE -> R.drawable.like
            else -> R.drawable.ic_notification
        }

        // On Android 8.0 and later the notification is only displayed if a channel with the id
        // "default" has been created.
        val builder = NotificationCompat.Builder(applicationContext, "default")
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, builder.build())
    }
}
