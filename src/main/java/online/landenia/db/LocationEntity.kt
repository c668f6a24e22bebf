/*
 * Stores one timestamped coordinate per row; leaving id at 0 lets Room generate it on insert.
 */
package online.landenia.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "locations")
data class LocationEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long,
)
