/*
 * Subscription listing with a success flag, an optional message and a nullable athlete list.
 */
package online.landenia.data

data class SubscriptionsResponse(
    val success: Boolean,
    val message: String?,
    val athletes: List<Athlete>?,)
