/*
 * Event value with one read-only property holding a Bike record.
 */
package online.landenia.events

import online.landenia.db.Bike

data class ConnectedBikeEvent(val bike: Bike)
