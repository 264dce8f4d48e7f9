/*
 * Keeps the board list state and refills it from `BoardRepository`. `loadBoards` sets `Loading` at
 * once, then a coroutine replaces it with `Success` or `Error`. `init` runs it once, and
 * `createBoard` runs it again after a successful create. `Factory` builds the view model around a
 * given repository.
 */
package com.velralin.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralin.app.data.repository.BoardRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class BoardsViewModel(private val boardRepository: BoardRepository) : ViewModel() {

    /**
     * Starts in `Loading`, the same value `init`'s first `loadBoards` sets.
     */
    private val _uiState = MutableStateFlow<BoardsUiState>(BoardsUiState.Loading)
    val uiState: StateFlow<BoardsUiState> = _uiState

    init {
        loadBoards()
    }

    fun loadBoards() {
        // Set before launching, so a retry or refresh goes back to the loading view until the
        // result arrives.
        _uiState.value = BoardsUiState.Loading
        viewModelScope.launch {
            // When the failure has no localized message, the fixed text "Erro ao buscar quadros"
            // is shown instead.
            boardRepository.getBoards().onSuccess { boards ->
                _uiState.value = BoardsUiState.Success(boards)
            }.onFailure { e ->
                _uiState.value = BoardsUiState.Error(e.localizedMessage ?: "Erro ao buscar quadros")
            }
        }
    }

    fun createBoard(title: String, description: String?, color: String?) {
        viewModelScope.launch {
            // On failure the list stays as it is, as with the other create actions.
            boardRepository.createBoard(title, description, color).onSuccess {
                loadBoards()
            }
        }
    }

    class Factory(private val boardRepository: BoardRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns a `BoardsViewModel` whatever class is asked for, through an unchecked cast.
            return BoardsViewModel(boardRepository) as T
        }
    }
}
