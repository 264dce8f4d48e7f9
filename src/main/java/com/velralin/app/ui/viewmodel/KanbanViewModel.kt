/*
 * Holds the state of one kanban board screen. Each column, card and sharing change is sent to the
 * board repository inside viewModelScope. A successful change reloads the whole board, so the
 * screen shows what the repository returns rather than a local edit. Board data reaches the screen
 * through uiState, which goes from Loading to either Success or Error. Short feedback from sharing
 * actions travels separately through actionMessage until the screen clears it. Factory supplies
 * the repository and board id, because the constructor takes arguments.
 */
package com.velralin.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import com.velralin.app.data.repository.BoardRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class KanbanViewModel(
    private val boardRepository: BoardRepository,
    private val boardId: Long
) : ViewModel() {

    /**
     * Starts as Loading, and init calls loadBoard right away, so Loading is the first value the
     * screen collects.
     */
    private val _uiState = MutableStateFlow<KanbanUiState>(KanbanUiState.Loading)
    val uiState: StateFlow<KanbanUiState> = _uiState

    init {
        loadBoard()
    }

    /**
     * Sets Loading before every fetch, so each reload after an edit briefly replaces the Success
     * state. On failure it falls back to a fixed text when the exception has no localized message.
     */
    fun loadBoard() {
        _uiState.value = KanbanUiState.Loading
        viewModelScope.launch {
            boardRepository.getBoardDetails(boardId).onSuccess { board ->
                _uiState.value = KanbanUiState.Success(board)
            }.onFailure { e ->
                _uiState.value = KanbanUiState.Error(e.localizedMessage ?: "Erro ao carregar colunas e cartões")
            }
        }
    }

    fun createColumn(title: String, color: String?) {
        viewModelScope.launch {
            // Only success is handled here. On failure, uiState and actionMessage stay unchanged.
            boardRepository.createColumn(boardId, title, color).onSuccess {
                loadBoard()
            }
        }
    }

    fun deleteColumn(columnId: Long) {
        viewModelScope.launch {
            boardRepository.deleteColumn(columnId).onSuccess {
                loadBoard()
            }
        }
    }

    fun createCard(columnId: Long, title: String, description: String?, priority: String, dueDate: String?, userId: Long? = null) {
        // Maps the priority text, ignoring case, to one of three stored values. For example,
        // "URGENT" becomes "alta", "Low" becomes "baixa", and any other text such as "normal"
        // becomes "media".
        val mappedPriority = when (priority.lowercase()) {
            "alta", "high", "urgente", "urgent" -> "alta"
            "baixa", "low" -> "baixa"
            else -> "media"
        }
        viewModelScope.launch {
            boardRepository.createCard(columnId, title, description, mappedPriority, dueDate, userId).onSuccess {
                loadBoard()
            }
        }
    }

    fun updateCard(cardId: Long, title: String?, description: String?, priority: String?, dueDate: String?, userId: Long?, isCompleted: Boolean? = null) {
        // Uses the same mapping as createCard, but a null priority stays null and is passed on as
        // null.
        val mappedPriority = priority?.let {
            when (it.lowercase()) {
                "alta", "high", "urgente", "urgent" -> "alta"
                "baixa", "low" -> "baixa"
                else -> "media"
            }
        }
        viewModelScope.launch {
            boardRepository.updateCard(cardId, title, description, mappedPriority, dueDate, userId, isCompleted).onSuccess {
                loadBoard()
            }
        }
    }

    fun moveCard(cardId: Long, columnId: Long, position: Int) {
        viewModelScope.launch {
            boardRepository.moveCard(cardId, columnId, position).onSuccess {
                loadBoard()
            }
        }
    }

    fun deleteCard(cardId: Long) {
        viewModelScope.launch {
            boardRepository.deleteCard(cardId).onSuccess {
                loadBoard()
            }
        }
    }

    // Sharing / collaborator invites
    private val _actionMessage = MutableStateFlow<String?>(null)
    /**
     * Holds the latest sharing result text until clearActionMessage sets it back to null.
     */
    val actionMessage: StateFlow<String?> = _actionMessage

    fun clearActionMessage() {
        _actionMessage.value = null
    }

    /**
     * Trims the email before sending it. The resulting text goes both to actionMessage and to
     * onResult, with true on success and false on failure. Only success reloads the board.
     */
    fun shareBoard(email: String, onResult: (Boolean, String) -> Unit = { _, _ -> }) {
        viewModelScope.launch {
            boardRepository.shareBoard(boardId, email.trim())
                .onSuccess { message ->
                    _actionMessage.value = message
                    onResult(true, message)
                    loadBoard()
                }
                .onFailure { error ->
                    val errMsg = error.localizedMessage ?: "Erro ao convidar membro"
                    _actionMessage.value = errMsg
                    onResult(false, errMsg)
                }
        }
    }

    /**
     * On success it shows a fixed confirmation and reloads the board. On failure only the message
     * changes.
     */
    fun removeCollaborator(userId: Long) {
        viewModelScope.launch {
            boardRepository.removeCollaborator(boardId, userId)
                .onSuccess {
                    _actionMessage.value = "Membro removido do quadro."
                    loadBoard()
                }
                .onFailure { error ->
                    _actionMessage.value = error.localizedMessage ?: "Erro ao remover membro"
                }
        }
    }

    /**
     * Behaves like removeCollaborator, but works on a pending invitation id rather than a member.
     */
    fun cancelInvitation(invitationId: Long) {
        viewModelScope.launch {
            boardRepository.cancelInvitation(boardId, invitationId)
                .onSuccess {
                    _actionMessage.value = "Convite cancelado."
                    loadBoard()
                }
                .onFailure { error ->
                    _actionMessage.value = error.localizedMessage ?: "Erro ao cancelar convite"
                }
        }
    }

    class Factory(
        private val boardRepository: BoardRepository,
        private val boardId: Long
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked, since create returns a KanbanViewModel whatever modelClass is
         * requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return KanbanViewModel(boardRepository, boardId) as T
        }
    }
}
