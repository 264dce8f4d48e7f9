/*
 * Renders the notes screen from the view model's UI state: a skeleton list while loading, an error
 * message with a retry button on failure, or a category chip row above a two-column staggered grid
 * of notes on success. The selected category is local state. It filters the grid and is also
 * passed to createNote, so a new note goes into the category being viewed. A floating button opens
 * a dialog whose title, content and color fields are local state, and saving hands them to the
 * view model. NoteCardItem draws one note card whose pin and delete buttons call callbacks
 * supplied by its caller.
 */
package com.velralin.app.ui.screens.notes

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.velralin.app.data.models.Note
import com.velralin.app.ui.components.ZenCardContainer
import com.velralin.app.ui.components.ZenSkeletonList
import com.velralin.app.ui.theme.*
import com.velralin.app.ui.viewmodel.NotesUiState
import com.velralin.app.ui.viewmodel.NotesViewModel

// region Tela de Anotações com Filtro de Categoria
@Composable
fun NotesScreen(navController: NavController, notesViewModel: NotesViewModel) {
    // Collected as Compose state, so each value the view model emits recomposes the screen and
    // picks the branch again in the when below.
    val uiState by notesViewModel.uiState.collectAsState()

    // Held with remember, not rememberSaveable, so the dialog flag and the chosen category are
    // lost when the activity is recreated or the screen leaves composition.
    var showCreateDialog by remember { mutableStateOf(false) }
    // Null means no category filter. A non-null id both narrows the grid and becomes the category
    // of a note created from the dialog.
    var selectedCategoryId by remember { mutableStateOf<Long?>(null) }

    // Form states
    var newNoteTitle by remember { mutableStateOf("") }
    var newNoteContent by remember { mutableStateOf("") }
    // Starts on the first swatch in colorOptions, so that swatch shows the selected border on
    // first open. Saving does not reset it, so the next note starts with the last chosen color.
    var newNoteColor by remember { mutableStateOf("#8B5CF6") }
    var showColorMenu by remember { mutableStateOf(false) }

    // Pairs of hex code and label. The picker below destructures each pair and discards the label,
    // so only the hex reaches createNote.
    val colorOptions = listOf(
        "#8B5CF6" to "Roxo",
        "#EC4899" to "Rosa",
        "#3B82F6" to "Azul",
        "#10B981" to "Verde",
        "#F59E0B" to "Amarelo"
    )

    Scaffold(
        topBar = {
            Surface(color = ZenSurface, tonalElevation = 2.dp, shadowElevation = 2.dp) {
                NotesTopBar(notesViewModel)
            }
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { showCreateDialog = true },
                shape = CircleShape,
                containerColor = ZenPurplePrimary,
                contentColor = Color.White
            ) {
                Icon(Icons.Default.Add, contentDescription = "Criar Anotação")
            }
        },
        containerColor = ZenBackground
    ) { innerPadding ->

        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Binding uiState to a local val lets each is-check smart cast, which is what makes
            // state.message, state.categories and state.notes reachable in the branches.
            when (val state = uiState) {
                is NotesUiState.Loading -> {
                    // Always six placeholder rows, whatever number of notes later arrives.
                    ZenSkeletonList(itemCount = 6)
                }
                is NotesUiState.Error -> {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = state.message, color = ZenRed, style = MaterialTheme.typography.bodyLarge)
                        Spacer(Modifier.height(16.dp))
                        // Retry only calls loadNotes. The screen changes when the view model
                        // publishes its next state.
                        Button(
                            onClick = { notesViewModel.loadNotes() },
                            colors = ButtonDefaults.buttonColors(containerColor = ZenPurplePrimary)
                        ) { Text("Tentar Novamente") }
                    }
                }
                is NotesUiState.Success -> {
                    Column(modifier = Modifier.fillMaxSize()) {
                        // Horizontal categories filter
                        if (state.categories.isNotEmpty()) {
                            // Shown only when categories is non-empty. The chip that clears the
                            // filter comes first, then one chip per category keyed by id, so each
                            // chip keeps its state when the list order changes.
                            LazyRow(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Chip "Todas"
                                item {
                                    // Setting null drops the filter, so every note shows again.
                                    AllCategoriesChip(selectedCategoryId = selectedCategoryId) {
                                        selectedCategoryId = null
                                    }
                                }
                                // Categories
                                items(state.categories, key = { it.id }) { category ->
                                    CategoryChip(
                                        category = category,
                                        selectedCategoryId = selectedCategoryId
                                    ) {
                                        // Replaces any earlier selection, since only one category
                                        // id is held at a time.
                                        selectedCategoryId = category.id
                                    }
                                }
                            }
                        }

                        // Recomputed on each recomposition. With no selection every note passes.
                        // Otherwise only exact categoryId matches pass, so notes with a null
                        // categoryId appear only when no category is selected. sortedByDescending
                        // on a Boolean puts true first and is stable. For example, [A unpinned, B
                        // pinned, C unpinned] becomes [B, A, C].
                        val filteredNotes = state.notes
                            .filter { note ->
                                selectedCategoryId == null || note.categoryId == selectedCategoryId
                            }
                            .sortedByDescending { it.pinned }

                        // The same message covers both an empty note list and a selected category
                        // that has no notes.
                        if (filteredNotes.isEmpty()) {
                            Column(
                                modifier = Modifier.fillMaxSize().padding(24.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Icon(Icons.Default.Description, contentDescription = null, modifier = Modifier.size(56.dp), tint = ZenTextMuted)
                                Spacer(Modifier.height(16.dp))
                                Text(text = "Nenhuma anotação aqui", color = ZenTextPrimary, style = MaterialTheme.typography.titleMedium)
                                Spacer(Modifier.height(6.dp))
                                Text(text = "Crie anotações rápidas e fixe lembretes importantes.", color = ZenTextSecondary, style = MaterialTheme.typography.bodyMedium)
                            }
                        } else {
                            // Two fixed columns. The staggered layout lets cards of different
                            // heights pack without lining up rows.
                            LazyVerticalStaggeredGrid(
                                columns = StaggeredGridCells.Fixed(2),
                                modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp, vertical = 8.dp),
                                verticalItemSpacing = 10.dp,
                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                // Keying by id ties each item's state to its note when pinning
                                // moves it. Ids must be unique, because duplicate keys in a lazy
                                // layout throw at runtime.
                                items(filteredNotes, key = { it.id }) { note ->
                                    NoteGridItem(note, notesViewModel)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Composed after the Scaffold and shown while showCreateDialog is true. Dismissing by tapping
    // outside or pressing Cancel only hides it, so typed text is still there on the next open.
    if (showCreateDialog) {
        AlertDialog(
            onDismissRequest = { showCreateDialog = false },
            title = { Text("Nova Anotação Rápida", fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    OutlinedTextField(
                        value = newNoteTitle, onValueChange = { newNoteTitle = it },
                        modifier = Modifier.fillMaxWidth(), label = { Text("Título") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = ZenSurface,
                            unfocusedContainerColor = ZenSurface,
                            focusedBorderColor = ZenPurplePrimary
                        )
                    )
                    Spacer(Modifier.height(10.dp))
                    // Fixed at 120dp and multi-line, unlike the single-line title field.
                    OutlinedTextField(
                        value = newNoteContent, onValueChange = { newNoteContent = it },
                        modifier = Modifier.fillMaxWidth().height(120.dp), label = { Text("Conteúdo Rápido") },
                        singleLine = false,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = ZenSurface,
                            unfocusedContainerColor = ZenSurface,
                            focusedBorderColor = ZenPurplePrimary
                        )
                    )
                    Spacer(Modifier.height(12.dp))

                    // Cor Picker simples
                    Text("Cor de destaque:", color = ZenTextSecondary, fontSize = 12.sp)
                    Spacer(Modifier.height(6.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        // One 30dp circle per option. The selected one gets a 2dp white border,
                        // and the others get a 0dp transparent border, so the circle size stays
                        // the same either way.
                        colorOptions.forEach { (hex, _) ->
                            val color = try { Color(android.graphics.Color.parseColor(hex)) } catch (e: Exception) { ZenPurplePrimary }
                            // Selection is plain string equality between the stored hex and the
                            // option's hex.
                            val isSelected = newNoteColor == hex
                            Box(
                                modifier = Modifier
                                    .size(30.dp)
                                    .clip(CircleShape)
                                    .background(color)
                                    .border(
                                        width = if (isSelected) 2.dp else 0.dp,
                                        color = if (isSelected) Color.White else Color.Transparent,
                                        shape = CircleShape
                                    )
                                    .clickable { newNoteColor = hex }
                            )
                        }
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (newNoteTitle.isNotBlank()) {
                            // Title and content are trimmed before sending. selectedCategoryId
                            // passes the current filter, so a note created while no category is
                            // selected goes out with a null category. The button is also disabled
                            // while the title is blank, and this check repeats that guard inside
                            // onClick.
                            notesViewModel.createNote(newNoteTitle.trim(), newNoteContent.trim(), newNoteColor, selectedCategoryId, false)
                            // Only the text fields are cleared, so the chosen color carries over
                            // to the next note.
                            newNoteTitle = ""; newNoteContent = ""
                            showCreateDialog = false
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = ZenPurplePrimary),
                    enabled = newNoteTitle.isNotBlank()
                ) { Text("Salvar") }
            },
            dismissButton = {
                TextButton(onClick = { showCreateDialog = false }) { Text("Cancelar", color = ZenTextSecondary) }
            },
            containerColor = ZenSurfaceElevated
        )
    }
}

@Composable
fun NoteCardItem(note: Note, onTogglePin: () -> Unit, onDelete: () -> Unit) {
    // A null color falls back to the same purple hex the dialog starts with.
    val colorHex = note.color ?: "#8B5CF6"
    // A non-null but unreadable hex also ends up as the purple theme color, through the catch.
    val noteColor = try { Color(android.graphics.Color.parseColor(colorHex)) } catch (e: Exception) { ZenPurplePrimary }

    // The card background is the note color at 40% alpha, while the dot below uses it at full
    // opacity.
    ZenCardContainer(
        containerColor = noteColor.copy(alpha = 0.4f),
        contentColor = ZenSurface
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(noteColor))
            Row(verticalAlignment = Alignment.Top) {
                // The tint shows pinned state, purple when pinned and muted otherwise. The vector
                // comes from PinIcon(note).
                IconButton(onClick = onTogglePin, modifier = Modifier.size(24.dp)) {
                    Icon(
                        imageVector = PinIcon(note),
                        contentDescription = "Fixar",
                        tint = if (note.pinned) ZenPurplePrimary else ZenTextMuted,
                        modifier = Modifier.size(16.dp)
                    )
                }
                // onDelete runs directly on tap, with no confirmation step inside this composable.
                IconButton(onClick = onDelete, modifier = Modifier.size(24.dp)) {
                    Icon(Icons.Default.Close, contentDescription = "Fechar", tint = ZenTextMuted, modifier = Modifier.size(16.dp))
                }
            }
        }

        Spacer(Modifier.height(4.dp))
        Text(text = note.title, color = ZenTextPrimary, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)

        // The body is skipped when content is null, empty or only whitespace. The isNullOrBlank
        // contract lets note.content be used as non-null in the Text below.
        if (!note.content.isNullOrBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(text = note.content, color = ZenTextSecondary, style = MaterialTheme.typography.bodySmall)
        }
    }
}
// endregion
