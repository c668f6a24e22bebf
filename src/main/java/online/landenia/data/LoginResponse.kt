/*
 * Login result with a success flag, a non-null message, and a nullable token and user id.
 */
package online.landenia.data

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    val success: Boolean,
    val message: String,
    val token: String?,
    @SerializedName("user_id") val userId: Int?
)
