/*
 * Draws a button whose click creates a note through the view model when the title is not blank,
 * using the shared form states. It then clears the title and content and sets showCreateDialog to
 * false.
 */
package com.velralin.app.ui.screens.notes

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.viewmodel.NotesViewModel

internal class NotesScreenCreateButton (
    private val notesViewModel: NotesViewModel,
    private val newNoteTitle: MutableState<String>,
    private val newNoteContent: MutableState<String>,
    private val newNoteColor: MutableState<String>,
    private val selectedCategoryId: MutableState<Long?>,
    private val newNotePinned: MutableState<Boolean>,
    private val showCreateDialog: MutableState<Boolean>,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        Button(
            onClick = {
                if (newNoteTitle.value.isNotBlank()) {
                    notesViewModel.createNote(
                        title = newNoteTitle.value.trim(),
                        content = newNoteContent.value.trim().ifEmpty { null },
                        color = newNoteColor.value,
                        categoryId = selectedCategoryId.value,
                        isPinned = newNotePinned.value,
                    )
                    // Only title and content are reset here, so color, category and pinned carry
                    // over to the next note.
                    newNoteTitle.value = ""
                    newNoteContent.value = ""
                    showCreateDialog.value = false
                }
            },
            colors = ButtonDefaults.buttonColors(containerColor = ZenPurplePrimary),
        ) { NotesScreenCreateLabel() }
    }
}
