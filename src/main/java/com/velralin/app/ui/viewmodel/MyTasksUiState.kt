/*
 * Screen states for a task list: loading, the loaded cards, or an error message to show.
 */
package com.velralin.app.ui.viewmodel

import com.velralin.app.data.models.KanbanCard

sealed class MyTasksUiState {
    object Loading : MyTasksUiState()
    data class Success(val tasks: List<KanbanCard>) : MyTasksUiState()
    data class Error(val message: String) : MyTasksUiState()
}
