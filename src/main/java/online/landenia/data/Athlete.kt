/*
 * Serializable athlete profile that Gson fills from JSON and that implements UserInterface, adding
 * subscription counts and a follow flag. It formats createdAt through CommonHelpers and joins the
 * first and last names.
 */
package online.landenia.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import online.landenia.tools.CommonHelpers

data class Athlete(
    override val id: Int,
    override val nickname: String?,
    override val photo: String?,
    @SerializedName("first_name") override val firstName: String,
    @SerializedName("last_name") override val lastName: String,
    @SerializedName("created_at") override val createdAt: String,
    val activities: Int?,
    val subscriptions: Int,
    val subscribers: Int,
    @SerializedName("is_subscribed") val isSubscribed: Boolean?
): UserInterface, Serializable {
    val createdAtFormatted: String
        get() = CommonHelpers.formatDate(createdAt)

    /**
     * For example, "Ana" and "Lee" give "Ana Lee".
     */
    val fullName: String
        get() = "${firstName} ${lastName}"
}
