/*
 * Bundles a message and athlete with an optional activity, like, comment and group.
 */
package online.landenia.data

import java.io.Serializable

/**
 * Implements Serializable, so any non-null field value must also be serializable.
 */
data class Data(
    val message: String,
    val athlete: Athlete,
    val activity: Activity?,
    val like: Like?,
    val comment: Comment?,
    val group: Group?
): Serializable
