package online.landenia.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {

    companion object {
        /**
         * Shared by all instances and built only on first use.
         */
        private val gson: Gson by lazy { Gson() }
    }

    fun fromNotificationData(notificationData: NotificationData): String {
        return gson.toJson(notificationData)
    }

    fun toNotificationData(data: String): NotificationData {
        // Malformed JSON makes fromJson throw rather than return a value.
        val type = object : TypeToken<NotificationData>() {}.type
        return gson.fromJson(data, type)
    }
}
