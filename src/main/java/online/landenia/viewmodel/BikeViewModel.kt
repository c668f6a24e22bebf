/*
 * Exposes bike records from the repository as LiveData and hands add, update and delete to it in
 * viewModelScope coroutines, so each write finishes after the call returns and is cancelled if the
 * ViewModel is cleared. Binding callbacks are kept in a registry.
 */
package online.landenia.viewmodel

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import online.landenia.db.Bike
import online.landenia.db.BikeRepository

class BikeViewModel @Inject constructor(
    private val bikeRepository: BikeRepository
) : ViewModel(), Observable {
    /**
     * Built once at construction, so every observer shares this single LiveData.
     */
    val defaultBike:LiveData<Bike> = bikeRepository.observeDefaultBike()

    fun getBike (id:Long) : LiveData<Bike> {
        return bikeRepository.observe(id)
    }

    fun getBikes () : LiveData<Array<Bike>>{
        return bikeRepository.observeAll()
    }

    fun addBike (bike: Bike) {
        viewModelScope.launch {
            bikeRepository.add(bike)
        }
    }

    /**
     * All bikes go to the repository in one call, and with no arguments an empty array is still
     * passed.
     */
    fun updateBike (vararg bikes: Bike) {
        viewModelScope.launch {
            bikeRepository.update(*bikes)
        }
    }

    fun deleteBike (id:Long) {
        viewModelScope.launch {
            bikeRepository.delete(id)
        }
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.remove(callback)
    }

    private val callbacks: PropertyChangeRegistry = PropertyChangeRegistry()
}
