/*
 * Passes bike queries and writes straight through to BikeDao, which Hilt injects. The observe
 * methods return Room LiveData that emits again after changes to the bikes table. The suspend
 * writes must be called from a coroutine.
 */
package online.landenia.db

import androidx.lifecycle.LiveData
import javax.inject.Inject

class BikeRepository @Inject constructor(
    private val bikeDao: BikeDao
) {
    fun observeDefaultBike(): LiveData<Bike> {
        return bikeDao.observeDefaultBike()
    }

    fun observe(id: Long): LiveData<Bike> {
        return bikeDao.observe(id)
    }

    fun observeAll(): LiveData<Array<Bike>> {
        return bikeDao.observeAll()
    }

    suspend fun add(bike: Bike) {
        bikeDao.insert(bike)
    }

    suspend fun update(vararg bikes: Bike) {
        bikeDao.update(*bikes)
    }

    suspend fun delete(id: Long) {
        bikeDao.delete(id)
    }
}
