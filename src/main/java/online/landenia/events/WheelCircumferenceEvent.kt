/*
 * Event value whose circumference may be null and whose variance defaults to null.
 */
package online.landenia.events

data class WheelCircumferenceEvent(val circumference: Float?, val variance: Double? = null)
