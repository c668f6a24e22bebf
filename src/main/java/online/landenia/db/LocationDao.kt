/*
 * Gives Room access to the locations table: it reads all rows oldest first by timestamp, inserts
 * one or many points, and deletes every row.
 */
package online.landenia.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LocationDao {
    @Query("SELECT * FROM locations ORDER BY timestamp ASC")
    suspend fun getAllLocations(): List<LocationEntity>

    @Insert
    suspend fun insertLocation(location: LocationEntity)

    @Insert
    suspend fun insertLocations(locations: List<LocationEntity>)

    @Query("DELETE FROM locations")
    suspend fun deleteAllLocations()
}
