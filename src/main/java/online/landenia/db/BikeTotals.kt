/*
 * Carries a name with its distance, duration and count totals.
 */
package online.landenia.db

data class BikeTotals(
    val name: String,
    val distance: Double,
    val duration: Double,
    val count: Int,
)
