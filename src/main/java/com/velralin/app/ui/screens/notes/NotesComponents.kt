/*
 * Small building blocks for the notes screen: a top bar whose refresh reloads notes, filter chips
 * for all notes or one category, a note card bound to view model actions, and helpers for the pin
 * icon and labels. Category selection is a single nullable id held by the caller. The chips
 * compare against that id, and NotesScreenCategoryClick writes it.
 */
package com.velralin.app.ui.screens.notes

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.velralin.app.data.models.Note
import com.velralin.app.data.models.NoteCategory
import com.velralin.app.ui.components.ZenTopBarContent
import com.velralin.app.ui.theme.ZenTextSecondary
import com.velralin.app.ui.viewmodel.NotesViewModel

@Composable
internal fun NotesTopBar(notesViewModel: NotesViewModel) = ZenTopBarContent(
    "Anotações",
    onRefresh = { notesViewModel.loadNotes() }
) {
    Icon(Icons.Default.Refresh, contentDescription = "Atualizar", modifier = Modifier.size(20.dp), tint = ZenTextSecondary)
}

@Composable
internal fun AllCategoriesChip(selectedCategoryId: Long?, onClick: () -> Unit) {
    // Selected only when no category id is set, so null is the all-categories state.
    FilterChip(selected = selectedCategoryId == null, onClick = onClick, label = { Text("Todas") })
}

@Composable
internal fun CategoryChip(category: NoteCategory, selectedCategoryId: Long?, onClick: () -> Unit) {
    // Selected when this category's id equals the chosen one; with a null selection no category
    // chip is selected.
    FilterChip(selected = category.id == selectedCategoryId, onClick = onClick, label = NotesScreenCategoryLabel(category))
}

@Composable
internal fun NoteGridItem(note: Note, notesViewModel: NotesViewModel) {
    // note.id is captured in each callback, so pin and delete act on this card's note.
    NoteCardItem(
        note,
        onTogglePin = { notesViewModel.togglePin(note.id) },
        onDelete = { notesViewModel.deleteNote(note.id) }
    )
}

/**
 * Filled pin for pinned notes, outlined otherwise.
 */
internal fun PinIcon(note: Note): ImageVector = if (note.pinned) Icons.Filled.PushPin else Icons.Outlined.PushPin

/**
 * Returns a click handler rather than running it. Its write to the shared state recomposes the
 * composables that read selectedCategoryId.
 */
internal fun NotesScreenCategoryClick(category: NoteCategory, selectedCategoryId: MutableState<Long?>): () -> Unit =
    { selectedCategoryId.value = category.id }

internal fun NotesScreenCategoryLabel(category: NoteCategory): @Composable () -> Unit = { Text(category.name) }

@Composable
internal fun NotesScreenCreateLabel() {
    Text("Salvar")
}
