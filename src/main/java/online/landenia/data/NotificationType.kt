/*
 * Maps the server's backslash-separated notification type strings onto enum constants, with
 * UNKNOWN as the fallback.
 */
package online.landenia.data

enum class NotificationType(val typeName: String) {
    NEW_LIKE("App\\Notifications\\NewLike"),
    NEW_COMMENT("App\\Notifications\\NewComment"),
    NEW_SUBSCRIBER("App\\Notifications\\NewSubscriber"),
    NEW_SUBSCRIPTION_REQUEST("App\\Notifications\\NewSubscriptionRequest"),
    UNKNOWN("Unknown");
    companion object {
        /**
         * Scans entries in order, so any string that matches no typeName yields UNKNOWN instead of
         * throwing.
         */
        fun fromTypeName(typeName: String): NotificationType =
            entries.find { it.typeName == typeName } ?: UNKNOWN
    }
}
