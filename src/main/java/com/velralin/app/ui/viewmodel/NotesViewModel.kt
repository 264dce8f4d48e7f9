/*
 * Keeps a notes screen's state in one StateFlow, filled from NoteRepository and starting as
 * Loading. loadNotes fetches the notes and then the categories, and publishes either both lists
 * together or a single error. Create, update, delete and pin calls each run in viewModelScope and
 * call loadNotes again only when the repository reports success, so the screen always shows a
 * fresh fetch rather than a locally patched list. A failed change leaves the current state as it
 * is.
 */
package com.velralin.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralin.app.data.models.Note
import com.velralin.app.data.repository.NoteRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class NotesViewModel(
    private val noteRepository: NoteRepository
) : ViewModel() {

    /**
     * Only this class writes the state; callers get it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow<NotesUiState>(NotesUiState.Loading)
    val uiState: StateFlow<NotesUiState> = _uiState

    init {
        loadNotes()
    }

    fun loadNotes() {
        // Loading is set before the coroutine starts, so every reload, including one after a
        // change, shows Loading first.
        _uiState.value = NotesUiState.Loading
        viewModelScope.launch {
            val notesResult = noteRepository.getNotes()
            val categoriesResult = noteRepository.getNoteCategories()
            
            // Both calls must succeed. If the notes load but the categories fail, the loaded notes
            // are dropped and the Error state is shown.
            if (notesResult.isSuccess && categoriesResult.isSuccess) {
                _uiState.value = NotesUiState.Success(
                    notes = notesResult.getOrNull() ?: emptyList(),
                    categories = categoriesResult.getOrNull() ?: emptyList()
                )
            } else {
                _uiState.value = NotesUiState.Error("Erro ao carregar anotações")
            }
        }
    }

    fun createNote(title: String, content: String?, color: String?, categoryId: Long?, isPinned: Boolean) {
        viewModelScope.launch {
            val result = noteRepository.createNote(title, content, color, categoryId, isPinned)
            if (result.isSuccess) {
                val newNote = result.getOrNull()
                // A success that holds a null note does not trigger a reload.
                if (newNote != null) {
                    loadNotes()
                }
            }
        }
    }

    fun updateNote(noteId: Long, title: String?, content: String?, color: String?, categoryId: Long?, isPinned: Boolean?) {
        viewModelScope.launch {
            val result = noteRepository.updateNote(noteId, title, content, color, categoryId, isPinned)
            if (result.isSuccess) {
                val updatedNote = result.getOrNull()
                if (updatedNote != null) {
                    loadNotes()
                }
            }
        }
    }

    fun deleteNote(noteId: Long) {
        viewModelScope.launch {
            val result = noteRepository.deleteNote(noteId)
            if (result.isSuccess) {
                loadNotes()
            }
        }
    }
    
    fun togglePin(noteId: Long) {
        viewModelScope.launch {
            val result = noteRepository.togglePinNote(noteId)
            if (result.isSuccess) {
                val note = result.getOrNull()
                if (note != null) {
                    loadNotes()
                }
            }
        }
    }

    class Factory(private val noteRepository: NoteRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked, so this factory returns a NotesViewModel for any class it
            // is asked for.
            return NotesViewModel(noteRepository) as T
        }
    }
}
