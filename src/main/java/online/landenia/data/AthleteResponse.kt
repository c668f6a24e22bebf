/*
 * Holds a success flag together with one Athlete in a single response object.
 */
package online.landenia.data

data class AthleteResponse(
    val success: Boolean,
    val athlete: Athlete
)
