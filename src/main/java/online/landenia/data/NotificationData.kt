/*
 * Holds a notification's payload; message and athlete are non-null, while title and the linked
 * activity, like, comment and group may be null.
 */
package online.landenia.data

import java.io.Serializable

data class NotificationData(
    var title: String?,
    val message: String,
    val athlete: Athlete,
    val activity: Activity?,
    val like: Like?,
    val comment: Comment?,
    val group: Group?
): Serializable
