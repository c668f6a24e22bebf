package online.landenia.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Leave id null on insert so Room generates the key. Serializable, so it can be passed as a
 * navigation argument.
 */
@Entity(tableName = "bikes")
data class Bike(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    val name: String,
    val weight: Float?,
    val wheelCircumference: Float?,
): Serializable
