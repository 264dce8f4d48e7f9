/*
 * Builds UpdateViewModel with the repository it holds for ViewModelProvider and rejects any other
 * requested class.
 */
package com.velralin.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralin.app.data.repository.UpdateRepository

class UpdateViewModelFactory(
    private val updateRepository: UpdateRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This check lets the unchecked cast below hold when UpdateViewModel or one of its
        // supertypes is requested.
        if (modelClass.isAssignableFrom(UpdateViewModel::class.java)) {
            return UpdateViewModel(updateRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
