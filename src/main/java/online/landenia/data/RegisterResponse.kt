/*
 * Registration result made of a success flag and a non-null message.
 */
package online.landenia.data

data class RegisterResponse(
    val success: Boolean,
    val message: String,)
