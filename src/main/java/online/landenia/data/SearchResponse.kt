/*
 * Search result with a success flag, an optional message, and nullable athlete and group lists.
 */
package online.landenia.data

data class SearchResponse(
    val success: Boolean,
    val message: String?,
    val athletes: List<Athlete>?,
    val groups: List<Group>?,)
