/*
 * Turns NotificationData and the objects it embeds into JSON strings and back with Gson, for Room
 * storage. Every Converters instance shares one Gson, which is created on first use. Each nullable
 * converter maps null to null in both directions and passes non-null values through Gson.
 */
package online.landenia.data

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so the shared Gson is built once even if the
         * first accesses happen at the same time.
         */
        private val gson: Gson by lazy { Gson() }
    }

    /**
     * Unlike the converters below, this pair takes and returns non-null values.
     */
    fun fromNotificationData(notificationData: NotificationData): String {
        return gson.toJson(notificationData)
    }

    fun toNotificationData(data: String): NotificationData {
        // The anonymous TypeToken subclass records the full NotificationData type for Gson to
        // target.
        val type = object : TypeToken<NotificationData>() {}.type
        return gson.fromJson(data, type)
    }

    // Room converters for the objects embedded in NotificationData, stored as JSON text.
    @TypeConverter
    fun fromAthlete(athlete: Athlete?): String? = athlete?.let { gson.toJson(it) }

    @TypeConverter
    fun toAthlete(data: String?): Athlete? = data?.let { gson.fromJson(it, Athlete::class.java) }

    @TypeConverter
    fun fromActivity(activity: Activity?): String? = activity?.let { gson.toJson(it) }

    @TypeConverter
    fun toActivity(data: String?): Activity? = data?.let { gson.fromJson(it, Activity::class.java) }

    @TypeConverter
    fun fromLike(like: Like?): String? = like?.let { gson.toJson(it) }

    @TypeConverter
    fun toLike(data: String?): Like? = data?.let { gson.fromJson(it, Like::class.java) }

    @TypeConverter
    fun fromComment(comment: Comment?): String? = comment?.let { gson.toJson(it) }

    @TypeConverter
    fun toComment(data: String?): Comment? = data?.let { gson.fromJson(it, Comment::class.java) }

    @TypeConverter
    fun fromGroup(group: Group?): String? = group?.let { gson.toJson(it) }

    @TypeConverter
    fun toGroup(data: String?): Group? = data?.let { gson.fromJson(it, Group::class.java) }
}
