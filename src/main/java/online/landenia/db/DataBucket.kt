/*
 * Pairs an integer bucket key with a count of entries.
 */
package online.landenia.db

data class DataBucket(
    val bucket: Int,
    val count: Int,
)
