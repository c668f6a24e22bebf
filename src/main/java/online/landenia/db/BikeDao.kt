package online.landenia.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface BikeDao {
    /**
     * The default bike is the first one added; the value is null while there is no bike.
     */
    @Query("SELECT * FROM bikes ORDER BY id ASC LIMIT 1")
    fun observeDefaultBike(): LiveData<Bike>

    @Query("SELECT * FROM bikes WHERE id = :id")
    fun observe(id: Long): LiveData<Bike>

    @Query("SELECT * FROM bikes ORDER BY id ASC")
    fun observeAll(): LiveData<Array<Bike>>

    @Insert
    suspend fun insert(bike: Bike)

    @Update
    suspend fun update(vararg bikes: Bike)

    @Query("DELETE FROM bikes WHERE id = :id")
    suspend fun delete(id: Long)
}
