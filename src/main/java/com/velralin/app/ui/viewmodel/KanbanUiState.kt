/*
 * Screen states for a single board: loading, the loaded board, or an error message.
 */
package com.velralin.app.ui.viewmodel

import com.velralin.app.data.models.Board

sealed class KanbanUiState {
    object Loading : KanbanUiState()
    data class Success(val board: Board) : KanbanUiState()
    data class Error(val message: String) : KanbanUiState()
}
