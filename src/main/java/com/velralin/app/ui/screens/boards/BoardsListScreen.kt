/*
 * Renders the boards screen and the card used to draw a single board. BoardsListScreen collects
 * the view model's UI state and shows one of four views: a skeleton while loading, an error
 * message with a retry button that calls loadBoards, an empty-state hint, or a lazy list with one
 * item per board. The floating button only flips a local flag that opens the create dialog. The
 * dialog's flag and its two text fields are held as MutableState objects, and those holders
 * themselves, not their current values, are handed to the confirm button, which gives it write
 * access to them. BoardCardItem draws a board as a clickable card, taking its accent from the
 * board's color string and adding badges for sharing, tasks and members.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.velralin.app.data.models.Board
import com.velralin.app.ui.components.ZenCardContainer
import com.velralin.app.ui.components.ZenSkeletonList
import com.velralin.app.ui.theme.ZenBackground
import com.velralin.app.ui.theme.ZenBlue
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenRed
import com.velralin.app.ui.theme.ZenSurface
import com.velralin.app.ui.theme.ZenSurfaceElevated
import com.velralin.app.ui.theme.ZenTextMuted
import com.velralin.app.ui.theme.ZenTextPrimary
import com.velralin.app.ui.theme.ZenTextSecondary
import com.velralin.app.ui.viewmodel.BoardsUiState
import com.velralin.app.ui.viewmodel.BoardsViewModel

/**
 * BoardsListScreen — listagem de Boards.
 */
@Composable
fun BoardsListScreen(
    navController: NavController,
    boardsViewModel: BoardsViewModel
) {
    // collectAsState subscribes to the uiState flow for as long as this composable stays in the
    // composition, and each new emission recomposes the screen so the when block below picks a
    // view again.
    val uiState by boardsViewModel.uiState.collectAsState()
    // These fields use plain remember, so the dialog flag and typed text survive recomposition but
    // are reset on configuration changes such as rotation.
    // The dialog's confirm logic (BoardsListCreateDialogConfirm) writes these states itself.
    val showCreateDialogState = remember { mutableStateOf(false) }
    val newBoardTitleState = remember { mutableStateOf("") }
    val newBoardDescState = remember { mutableStateOf("") }
    // These delegated vars read and write the same MutableState objects as the holders above. A
    // change made here, by the floating button or the text fields, or through a holder passed to
    // the confirm button, is seen on both sides.
    var showCreateDialog by showCreateDialogState
    var newBoardTitle by newBoardTitleState
    var newBoardDesc by newBoardDescState

    Scaffold(
        topBar = {
            Surface(color = ZenSurface, tonalElevation = 2.dp, shadowElevation = 2.dp) {
                BoardsTopBarContent(boardsViewModel)
            }
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { showCreateDialog = true },
                shape = CircleShape,
                containerColor = ZenPurplePrimary,
                contentColor = Color.White
            ) {
                BoardsFabIcon()
            }
        },
        containerColor = ZenBackground
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // uiState is a delegated property and cannot be smart-cast. Binding it to a local val
            // lets each branch smart-cast it, which is what makes state.message and state.boards
            // reachable.
            when (val state = uiState) {
                is BoardsUiState.Loading -> {
                    // Five placeholder rows are shown while loading. The count is fixed and does
                    // not depend on how many boards will arrive.
                    ZenSkeletonList(itemCount = 5)
                }
                is BoardsUiState.Error -> {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = state.message,
                            color = ZenRed,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        Spacer(Modifier.height(16.dp))
                        // Retry only calls loadBoards on the same view model. The screen changes
                        // only when a new state reaches it through the flow collected above, so
                        // this button keeps no progress of its own.
                        Button(
                            onClick = { boardsViewModel.loadBoards() },
                            colors = ButtonDefaults.buttonColors(containerColor = ZenPurplePrimary)
                        ) {
                            RetryLabel()
                        }
                    }
                }
                is BoardsUiState.Success -> {
                    // A Success state with zero boards gets its own hint view instead of an empty
                    // LazyColumn, so an empty account looks different from a failed load.
                    if (state.boards.isEmpty()) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Dashboard,
                                contentDescription = null,
                                modifier = Modifier.size(64.dp),
                                tint = ZenTextMuted
                            )
                            Spacer(Modifier.height(16.dp))
                            Text(
                                text = "Nenhum quadro encontrado",
                                color = ZenTextPrimary,
                                style = MaterialTheme.typography.titleLarge
                            )
                            Spacer(Modifier.height(8.dp))
                            Text(
                                text = "Toque no botão '+' abaixo para criar seu primeiro quadro Kanban.",
                                color = ZenTextSecondary,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    } else {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Keying items by board id keeps each item's composition state tied to
                            // its board when boards are added, removed or reordered. LazyColumn
                            // requires unique keys, so two boards with the same id would make it
                            // throw.
                            items(state.boards, key = { it.id }) { board ->
                                BoardListItem(board = board, navController = navController)
                            }
                        }
                    }
                }
            }
        }
    }

    // Diálogo Criar Novo Quadro
    if (showCreateDialog) {
        // The dialog is composed only while the flag is true. Tapping outside, pressing back and
        // pressing Cancel all clear only the flag. The typed title and description stay in state,
        // so they reappear the next time the dialog opens.
        AlertDialog(
            onDismissRequest = { showCreateDialog = false },
            confirmButton = {
                CreateBoardConfirmButton(
                    boardsViewModel = boardsViewModel,
                    newBoardTitle = newBoardTitleState,
                    newBoardDesc = newBoardDescState,
                    showCreateDialog = showCreateDialogState
                )
            },
            dismissButton = {
                TextButton(onClick = { showCreateDialog = false }) {
                    CancelLabel()
                }
            },
            title = {
                CreateBoardDialogTitle()
            },
            text = {
                Column {
                    // The title field is single-line, so the Enter key adds no newline to the
                    // title.
                    OutlinedTextField(
                        value = newBoardTitle,
                        onValueChange = { newBoardTitle = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { BoardTitleLabel() },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = ZenSurface,
                            unfocusedContainerColor = ZenSurface,
                            focusedBorderColor = ZenPurplePrimary
                        )
                    )
                    Spacer(Modifier.height(12.dp))
                    // singleLine is false here, so the description can hold line breaks and the
                    // field grows as text is added.
                    OutlinedTextField(
                        value = newBoardDesc,
                        onValueChange = { newBoardDesc = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { BoardDescriptionLabel() },
                        singleLine = false,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = ZenSurface,
                            unfocusedContainerColor = ZenSurface,
                            focusedBorderColor = ZenPurplePrimary
                        )
                    )
                }
            },
            containerColor = ZenSurfaceElevated
        )
    }
}

@Composable
fun BoardCardItem(board: Board, onClick: () -> Unit) {
    // android.graphics.Color.parseColor throws IllegalArgumentException on strings it cannot
    // parse, and the catch then falls back to ZenPurplePrimary. A null color never reaches that
    // path, because the elvis operator first swaps in the fixed hex literal, which parses
    // normally.
    val itemColor = try {
        Color(android.graphics.Color.parseColor(board.color ?: "#8B5CF6"))
    } catch (e: Exception) {
        ZenPurplePrimary
    }

    // clickable makes the whole card one tap target, so onClick fires for any tap on it. The
    // card's accent uses the board color at 0.3 alpha, while the dot below uses the same color at
    // full strength.
    ZenCardContainer(
        modifier = Modifier.clickable { onClick() },
        accentColor = itemColor.copy(alpha = 0.3f),
        containerColor = ZenSurface
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The size is set before the clip and the background, so the background fills
                // exactly a 14dp circle.
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .clip(CircleShape)
                        .background(itemColor)
                )
                Spacer(Modifier.width(10.dp))
                Text(
                    text = board.title,
                    color = ZenTextPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
            }
            // The shared badge is drawn only when isShared is true. When it is absent,
            // SpaceBetween still keeps the title at the left edge.
            if (board.isShared) {
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = ZenBlue.copy(alpha = 0.2f),
                    border = BorderStroke(1.dp, ZenBlue.copy(alpha = 0.4f))
                ) {
                    SharedBadgeLabel()
                }
            }
        }

        // isNullOrBlank skips both a null description and one made only of whitespace, together
        // with its spacer, so the card shows no empty gap. Inside the branch Kotlin smart-casts
        // description to non-null for Text. maxLines cuts longer descriptions off after 2 lines.
        if (!board.description.isNullOrBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = board.description,
                color = ZenTextSecondary,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The task and member badges sit in the same elevated rounded surface and are
                // spaced 10dp apart by the row around them.
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = ZenSurfaceElevated
                ) {
                    BoardTasksBadge(board = board)
                }

                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = ZenSurfaceElevated
                ) {
                    BoardMembersBadge(board = board)
                }
            }

            // This label has no click handler of its own. A tap on it reaches onClick through the
            // card's clickable modifier, just like a tap anywhere else on the card.
            Text(
                text = "Abrir Kanban →",
                color = ZenPurplePrimary,
                style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold)
            )
        }
    }
}
