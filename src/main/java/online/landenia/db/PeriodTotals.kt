/*
 * Holds a period label with total distance, total duration and trip count.
 */
package online.landenia.db

data class PeriodTotals(
    val period: String,
    val totalDistance: Double,
    val totalDuration: Double,
    val tripCount: Int,
)
