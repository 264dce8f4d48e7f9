/*
 * Describes the notes screen's three states: loading, loaded notes together with their categories,
 * or an error carrying a message to show.
 */
package com.velralin.app.ui.viewmodel

import com.velralin.app.data.models.Note
import com.velralin.app.data.models.NoteCategory

// ─────────────────────────────────────────────────────────────────────────────
// UI States
// ─────────────────────────────────────────────────────────────────────────────

sealed class NotesUiState {
    object Loading : NotesUiState()
    data class Success(
        val notes: List<Note>,
        val categories: List<NoteCategory>
    ) : NotesUiState()
    data class Error(val message: String) : NotesUiState()
}
