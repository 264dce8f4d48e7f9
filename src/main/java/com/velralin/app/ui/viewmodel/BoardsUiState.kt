/*
 * The states `BoardsViewModel` publishes: loading, a loaded list of boards, or an error message.
 */
package com.velralin.app.ui.viewmodel

import com.velralin.app.data.models.Board

sealed class BoardsUiState {
    object Loading : BoardsUiState()
    data class Success(val boards: List<Board>) : BoardsUiState()
    data class Error(val message: String) : BoardsUiState()
}
