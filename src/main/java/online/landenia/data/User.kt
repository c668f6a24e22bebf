package online.landenia.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, so the activities, comments and likes that hold it can be written out.
 */
data class User(
    override val id: Int,
    override val nickname: String?,
    override val photo: String?,
    @SerializedName("first_name") override val firstName: String,
    @SerializedName("last_name") override val lastName: String,
    @SerializedName("created_at") override val createdAt: String
): UserInterface, Serializable
