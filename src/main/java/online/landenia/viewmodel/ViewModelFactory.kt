/*
 * A ViewModelProvider.Factory whose create() answers with a new SharedViewModel built over the
 * given DAO and throws for every other request.
 */
package online.landenia.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import online.landenia.db.NotificationDao

/**
 * Builds SharedViewModel with the notification DAO it needs.
 */
class ViewModelFactory(private val notificationDao: NotificationDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This passes for SharedViewModel and for each of its supertypes, ViewModel included, and
        // each gets a new SharedViewModel.
        if (modelClass.isAssignableFrom(SharedViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SharedViewModel(notificationDao) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
