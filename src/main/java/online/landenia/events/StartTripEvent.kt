/*
 * Event value holding only the Long identifier of a trip.
 */
package online.landenia.events

data class StartTripEvent(val tripId: Long)
