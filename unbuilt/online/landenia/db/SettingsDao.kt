/*
 * Room data-access interface for key/value rows in the Setting table. All calls suspend, so they
 * run from coroutines. get returns null for an unknown key, and save replaces any row that
 * conflicts with the new one.
 */
package online.landenia.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SettingsDao {
    @Query("SELECT value FROM Setting WHERE `key` = :key")
    suspend fun get(key: String): String?

    @Query("SELECT * FROM Setting")
    suspend fun getAll(): List<Setting>

    /**
     * Insert or update a setting
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(setting: Setting)

    @Query("DELETE FROM Setting WHERE `key` = :key")
    suspend fun delete(key: String)
}
