/*
 * Shows one board as a horizontally scrolling row of column panels, each a lazy list of cards,
 * with dialogs to create and edit cards, add columns and manage members and invitations.
 * KanbanViewModel.uiState is copied into a remembered currentBoard on every Success, so the last
 * loaded board stays drawn while a reload passes through Loading. Error replaces it with a retry
 * view, and the skeleton shows only before any board has loaded. Open dialogs are plain local
 * state (createInColumn, editingCard, showNewColumn, showMembers); each confirm calls one
 * view-model method and then clears its own state. Card moves built here append to the end of the
 * target column.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.velralin.app.data.models.Board
import com.velralin.app.data.models.KanbanCard
import com.velralin.app.data.models.KanbanColumn
import com.velralin.app.data.models.User
import com.velralin.app.ui.components.ZenCardContainer
import com.velralin.app.ui.components.ZenErrorState
import com.velralin.app.ui.components.ZenSkeletonList
import com.velralin.app.ui.theme.PriorityHighColor
import com.velralin.app.ui.theme.PriorityLowColor
import com.velralin.app.ui.theme.PriorityMediumColor
import com.velralin.app.ui.theme.ZenAmber
import com.velralin.app.ui.theme.ZenBackground
import com.velralin.app.ui.theme.ZenBlue
import com.velralin.app.ui.theme.ZenGreen
import com.velralin.app.ui.theme.ZenPurpleLight
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenRed
import com.velralin.app.ui.theme.ZenSurface
import com.velralin.app.ui.theme.ZenSurfaceElevated
import com.velralin.app.ui.theme.ZenTextMuted
import com.velralin.app.ui.theme.ZenTextPrimary
import com.velralin.app.ui.theme.ZenTextSecondary
import com.velralin.app.ui.viewmodel.KanbanUiState
import com.velralin.app.ui.viewmodel.KanbanViewModel

// Colours offered for a new column, from the Zen palette.
private val columnColors = listOf("#8B5CF6", "#3B82F6", "#10B981", "#F59E0B", "#EF4444", "#EC4899")

// Value sent to the view model, and the label shown on the chip.
private val priorityOptions = listOf("baixa" to "Baixa", "media" to "Média", "alta" to "Alta")

/**
 * A null hex falls back to the default palette string before parsing; any text that parseColor
 * rejects, such as "abc", throws and yields ZenPurplePrimary instead.
 */
private fun parseHexColor(hex: String?): Color = try {
    Color(android.graphics.Color.parseColor(hex ?: "#8B5CF6"))
} catch (e: Exception) {
    ZenPurplePrimary
}

// Server dates may come as ISO timestamps; keep "AAAA-MM-DD HH:MM" at most.
private fun shortDate(value: String) = value.take(16).replace('T', ' ')

/**
 * KanbanBoardScreen — colunas e cartões de um quadro, com membros e convites.
 */
@Composable
fun KanbanBoardScreen(
    navController: NavController,
    kanbanViewModel: KanbanViewModel,
    boardTitle: String
) {
    val uiState by kanbanViewModel.uiState.collectAsState()
    // Result text of member actions, shown inside the members dialog and cleared when that dialog
    // closes.
    val actionMessage by kanbanViewModel.actionMessage.collectAsState()
    // Every change reloads through Loading; the last loaded board stays shown meanwhile, so
    // scroll positions, open menus and dialogs are not lost. The skeleton is for the first load.
    var currentBoard by remember { mutableStateOf<Board?>(null) }
    (uiState as? KanbanUiState.Success)?.let { currentBoard = it.board }
    var showMembers by remember { mutableStateOf(false) }
    var showNewColumn by remember { mutableStateOf(false) }
    // Id of the column a new card goes into; a non-null value means the create dialog is open.
    var createInColumn by remember { mutableStateOf<Long?>(null) }
    // Card being edited; a non-null value means the edit dialog is open, initialised from this
    // snapshot of the card.
    var editingCard by remember { mutableStateOf<KanbanCard?>(null) }

    Scaffold(
        topBar = {
            Surface(color = ZenSurface, tonalElevation = 2.dp, shadowElevation = 2.dp) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(
                        onClick = { navController.popBackStack() },
                        content = KanbanBackIcon.content
                    )
                    // Falls back to the title passed in by navigation until a board has loaded.
                    Text(
                        text = currentBoard?.title ?: boardTitle,
                        modifier = Modifier.weight(1f),
                        color = ZenTextPrimary,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleLarge
                    )
                    IconButton(onClick = { showMembers = true }) {
                        // Built from currentBoard, which is still null before the first successful
                        // load.
                        KanbanBadgedBox(currentBoard)()
                    }
                }
            }
        },
        containerColor = ZenBackground
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // Copied into locals because delegated state properties cannot be smart-cast.
            val state = uiState
            val board = currentBoard
            // Error is checked before the kept board, so a failed reload replaces the board that
            // was on screen.
            if (state is KanbanUiState.Error) {
                ZenErrorState(state.message, onRetry = { kanbanViewModel.loadBoard() }) { Text("Tentar Novamente") }
            } else if (board == null) {
                // Reached only before the first Success; later Loading states keep drawing
                // currentBoard.
                ZenSkeletonList(itemCount = 4)
            } else {
                // Columns are drawn in the order the board lists them.
                val columns = board.columns
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .horizontalScroll(rememberScrollState())
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    for (column in columns) {
                        // For moves, the position is the target column's card count in this
                        // composition's snapshot: a column holding 3 cards gives 3, and an id not
                        // found in columns gives 0.
                        KanbanColumnPanel(
                            column = column,
                            allColumns = columns,
                            onDeleteColumn = { kanbanViewModel.deleteColumn(column.id) },
                            onAddCard = { createInColumn = column.id },
                            onDeleteCard = { cardId -> kanbanViewModel.deleteCard(cardId) },
                            onMoveCard = { cardId, targetId ->
                                // Appends the card at the end of the target column.
                                val position = columns.find { it.id == targetId }?.cards?.size ?: 0
                                kanbanViewModel.moveCard(cardId, targetId, position)
                            },
                            onCardClick = { editingCard = it }
                        )
                    }
                    // Same 280dp width as a column panel, so it sits as one more column at the end
                    // of the row.
                    OutlinedButton(onClick = { showNewColumn = true }, modifier = Modifier.width(280.dp)) {
                        Icon(Icons.Default.Add, contentDescription = null, tint = ZenPurplePrimary)
                        Spacer(Modifier.width(6.dp))
                        Text("Nova Coluna", color = ZenPurplePrimary)
                    }
                }
            }
        }
    }

    // Empty before the first load, which leaves only the no-assignee chip in the card dialogs.
    val members = currentBoard?.allMembers.orEmpty()
    // The create path ignores the completion flag, which stays false because the checkbox is only
    // shown when editing.
    createInColumn?.let { columnId ->
        KanbanCardDialog(null, members, onDismiss = { createInColumn = null }) { title, desc, priority, due, userId, _ ->
            kanbanViewModel.createCard(columnId, title, desc, priority, due, userId)
            createInColumn = null
        }
    }
    editingCard?.let { card ->
        KanbanCardDialog(card, members, onDismiss = { editingCard = null }) { title, desc, priority, due, userId, done ->
            kanbanViewModel.updateCard(card.id, title, desc, priority, due, userId, done)
            // Clearing it removes the dialog from composition, so the next edit builds a fresh
            // dialog from that card's values.
            editingCard = null
        }
    }
    if (showNewColumn) {
        NewColumnDialog(onDismiss = { showNewColumn = false }) { title, color ->
            kanbanViewModel.createColumn(title, color)
            // Closing removes the dialog from composition, so its remembered title and colour
            // reset for the next column.
            showNewColumn = false
        }
    }
    val board = currentBoard
    // Needs a loaded board: tapping the members button before the first load sets the flag, but
    // nothing opens until a board arrives.
    if (showMembers && board != null) {
        MembersDialog(board, actionMessage, kanbanViewModel) {
            // Clearing the action message as well means the next opening starts without the
            // previous result.
            showMembers = false
            kanbanViewModel.clearActionMessage()
        }
    }
}

@Composable
private fun PurpleButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    // Shared purple confirm button for the dialogs; enabled false greys it out and ignores clicks.
    Button(
        onClick = onClick,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = ZenPurplePrimary)
    ) {
        Text(text)
    }
}

@Composable
private fun KanbanColumnPanel(
    column: KanbanColumn,
    allColumns: List<KanbanColumn>,
    onDeleteColumn: () -> Unit,
    onAddCard: () -> Unit,
    onDeleteCard: (Long) -> Unit,
    onMoveCard: (Long, Long) -> Unit,
    onCardClick: (KanbanCard) -> Unit
) {
    val cards = column.cards
    // Fixed 280dp wide and full height; the card list takes the leftover height so the add button
    // stays at the bottom.
    Column(
        modifier = Modifier
            .width(280.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(14.dp))
            .background(ZenSurface)
            .padding(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Colour dot from the column's hex string, purple when that string is missing or
            // cannot be parsed.
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(parseHexColor(column.color))
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = column.title,
                modifier = Modifier.weight(1f),
                color = ZenTextPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            // Card count of the column as currently loaded.
            Text(cards.size.toString(), color = ZenTextMuted, style = MaterialTheme.typography.labelMedium)
            // Deletes through the callback straight away; the screen passes the column id to
            // deleteColumn.
            IconButton(onClick = onDeleteColumn) {
                Icon(Icons.Default.Delete, "Excluir coluna", Modifier.size(18.dp), tint = ZenTextMuted)
            }
        }
        Spacer(Modifier.height(8.dp))
        // weight(1f) gives the list the height left after the header and the add button.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Key and content type are built from the card list, and the row body comes from
            // KanbanColumnItemContent, invoked with this LazyItemScope and the row index.
            items(
                cards.size,
                key = KanbanColumnItemsKey({ it.id }, cards),
                contentType = KanbanColumnItemsContentType(KanbanColumnItemsDefaultContentType, cards)
            ) { index ->
                KanbanColumnItemContent(cards, column, allColumns, onDeleteCard, onMoveCard, onCardClick)(this, index)
            }
        }
        // Only records this column's id in the screen's createInColumn, and the create dialog does
        // the rest.
        TextButton(onClick = onAddCard, modifier = Modifier.fillMaxWidth()) {
            Icon(Icons.Default.Add, contentDescription = null, tint = ZenPurplePrimary)
            Spacer(Modifier.width(6.dp))
            Text("Adicionar Cartão", color = ZenPurplePrimary)
        }
    }
}

/**
 * Draws one card with its priority chip, due date, assignee and buttons to move it one column left
 * or right. onMove receives only the target column id, so the position is left to the caller.
 */
@Composable
fun KanbanCardItem(
    card: KanbanCard,
    column: KanbanColumn,
    allColumns: List<KanbanColumn>,
    onDelete: () -> Unit,
    onMove: (Long) -> Unit,
    onClick: () -> Unit
) {
    // Held as a MutableState object rather than a delegate, so the same state object can be passed
    // into KanbanCardMenuContent along with the callbacks.
    val showMenu = remember { mutableStateOf(false) }
    // Anything other than "high" or "low" falls to Média with the medium colour.
    val (priorityLabel, priorityColor) = when (card.normalizedPriority) {
        "high" -> "Alta" to PriorityHighColor
        "low" -> "Baixa" to PriorityLowColor
        else -> "Média" to PriorityMediumColor
    }
    // indexOfFirst gives -1 when this column is not in the list.
    val index = allColumns.indexOfFirst { it.id == column.id }
    val prevColumn = allColumns.getOrNull(index - 1)
    // Worked case: columns A, B, C with the card in B give index 1, so prev is A and next is C,
    // while in A getOrNull(-1) leaves no prev. With index -1, prev is getOrNull(-2), also null,
    // and the guard here stops getOrNull(0) from offering the first column as next.
    val nextColumn = if (index >= 0) allColumns.getOrNull(index + 1) else null

    // The whole card is clickable, and the priority colour at 40% alpha tints its accent.
    ZenCardContainer(
        modifier = Modifier.clickable { onClick() },
        accentColor = priorityColor.copy(alpha = 0.4f),
        containerColor = ZenSurfaceElevated
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Completed cards get a check icon, a muted colour and a strike-through title.
            if (card.isCompleted) {
                Icon(Icons.Default.CheckCircle, "Cartão concluído", Modifier.size(16.dp), tint = ZenGreen)
                Spacer(Modifier.width(6.dp))
            }
            Text(
                text = card.title,
                modifier = Modifier.weight(1f),
                color = if (card.isCompleted) ZenTextMuted else ZenTextPrimary,
                fontWeight = FontWeight.SemiBold,
                textDecoration = if (card.isCompleted) TextDecoration.LineThrough else null,
                style = MaterialTheme.typography.bodyLarge
            )
            Box {
                IconButton(onClick = { showMenu.value = true }, modifier = Modifier.size(28.dp)) {
                    Icon(Icons.Default.MoreVert, "Opções do cartão", Modifier.size(18.dp), tint = ZenTextMuted)
                }
                DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                    KanbanCardMenuContent(allColumns, onDelete, column, onMove, showMenu)(this)
                }
            }
        }
        // Null or blank descriptions take no space; other descriptions are cut to two lines with
        // an ellipsis.
        if (!card.description.isNullOrBlank()) {
            Text(
                text = card.description,
                color = ZenTextSecondary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The chip background is the priority colour at 15% alpha, with the label in full
            // colour.
            Surface(shape = RoundedCornerShape(6.dp), color = priorityColor.copy(alpha = 0.15f)) {
                Text(
                    text = priorityLabel,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    color = priorityColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The due date is shortened to at most 16 characters, with the T separator replaced by
            // a space.
            card.dueDate?.let {
                Spacer(Modifier.width(6.dp))
                Text(shortDate(it), color = ZenTextMuted, fontSize = 10.sp)
            }
            // The weighted spacer pushes the move buttons to the right edge.
            Spacer(Modifier.weight(1f))
            // Each move button appears only when a neighbouring column exists.
            if (prevColumn != null) {
                IconButton(onClick = { onMove(prevColumn.id) }, modifier = Modifier.size(28.dp)) {
                    KanbanCardPrevIcon(prevColumn)()
                }
            }
            if (nextColumn != null) {
                IconButton(onClick = { onMove(nextColumn.id) }, modifier = Modifier.size(28.dp)) {
                    KanbanCardNextIcon(nextColumn)()
                }
            }
        }
        // The assignee name is shown only when the card carries an assignedUser object.
        card.assignedUser?.let {
            Text(it.name, color = ZenPurpleLight, fontSize = 11.sp)
        }
    }
}

/**
 * Create (card == null) and edit dialog. onConfirm gets title, description, priority value,
 * due date, assignee id and completion; blank optional fields arrive as null.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun KanbanCardDialog(
    card: KanbanCard?,
    members: List<User>,
    onDismiss: () -> Unit,
    onConfirm: (String, String?, String, String?, Long?, Boolean) -> Unit
) {
    // editing switches the title, the confirm label and whether the completion checkbox is shown.
    val editing = card != null
    // Maps the card's normalized priority back to the values priorityOptions sends: high to alta,
    // low to baixa, and everything else, including a new card, to media.
    val initialPriority = when (card?.normalizedPriority) {
        "high" -> "alta"
        "low" -> "baixa"
        else -> "media"
    }
    // remember has no key, so these fields are read from card only when the dialog enters
    // composition; the screen removes the dialog on close, so each opening starts fresh.
    var title by remember { mutableStateOf(card?.title ?: "") }
    var description by remember { mutableStateOf(card?.description ?: "") }
    var priority by remember { mutableStateOf(initialPriority) }
    // An existing due date is shown already shortened, so saving it unchanged sends the shortened
    // text.
    var dueDate by remember { mutableStateOf(card?.dueDate?.let(::shortDate) ?: "") }
    // Falls back to the nested assignee's id when userId is null; null means no one is assigned.
    var userId by remember { mutableStateOf(card?.userId ?: card?.assignedUser?.id) }
    var completed by remember { mutableStateOf(card?.isCompleted ?: false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            PurpleButton(if (editing) "Salvar" else "Criar") {
                // A blank title does nothing, like the board dialog.
                if (title.isNotBlank()) {
                    // The title is trimmed. The description and due date become null when blank
                    // after trimming, and otherwise the due date is sent as typed.
                    onConfirm(title.trim(), description.trim().ifEmpty { null }, priority, dueDate.trim().ifEmpty { null }, userId, completed)
                }
            }
        },
        dismissButton = { CancelButton(onDismiss) },
        title = if (editing) KanbanEditCardTitle.content else {
            { Text("Novo Cartão", color = ZenTextPrimary, fontWeight = FontWeight.Bold) }
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = KanbanCardTitleLabel.content,
                    singleLine = true
                )
                // Not single-line, so the description can grow over several lines.
                OutlinedTextField(
                    value = description,
                    onValueChange = { description = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = KanbanCardDescriptionLabel.content
                )
                Text("Prioridade", color = ZenTextSecondary, style = MaterialTheme.typography.labelMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for ((value, label) in priorityOptions) {
                        // Exactly one chip is selected, the one whose value equals priority, since
                        // priority always starts as one of the three values.
                        FilterChip(
                            selected = priority == value,
                            onClick = { priority = value },
                            label = { KanbanLabelText(label)() }
                        )
                    }
                }
                OutlinedTextField(
                    value = dueDate,
                    onValueChange = { dueDate = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Prazo") },
                    placeholder = { Text("AAAA-MM-DD ou AAAA-MM-DD HH:MM") },
                    singleLine = true
                )
                Text("Responsável", color = ZenTextSecondary, style = MaterialTheme.typography.labelMedium)
                // FlowRow wraps the chips onto more lines when the members do not fit on one.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Selected when userId is null; choosing it clears the assignee.
                    FilterChip(
                        selected = userId == null,
                        onClick = { userId = null },
                        label = KanbanNoAssigneeLabel.content
                    )
                    for (member in members) {
                        // A member is selected when userId equals their id, so an assignee id that
                        // is not among the members leaves no chip selected.
                        FilterChip(
                            selected = userId == member.id,
                            onClick = { userId = member.id },
                            label = { KanbanMemberName(member)() }
                        )
                    }
                }
                if (editing) {
                    // toggleable on the whole row makes the label part of the touch target; the
                    // Checkbox gets a null onCheckedChange so it is not a second, separate
                    // control.
                    Row(
                        modifier = Modifier.toggleable(completed, role = Role.Checkbox) { completed = it },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Checkbox(checked = completed, onCheckedChange = null)
                        Spacer(Modifier.width(8.dp))
                        Text("Concluído", color = ZenTextPrimary)
                    }
                }
            }
        },
        containerColor = ZenSurfaceElevated
    )
}

@Composable
private fun CancelButton(onClick: () -> Unit) {
    // Cancel button shared by the card and column dialogs.
    TextButton(onClick = onClick) {
        Text("Cancelar", color = ZenTextSecondary)
    }
}

@Composable
private fun NewColumnDialog(onDismiss: () -> Unit, onCreate: (String, String) -> Unit) {
    var title by remember { mutableStateOf("") }
    // Starts on the first palette colour, so a new column always gets one of the listed colours.
    var color by remember { mutableStateOf(columnColors.first()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            PurpleButton("Criar") { if (title.isNotBlank()) onCreate(title.trim(), color) }
        },
        dismissButton = { CancelButton(onDismiss) },
        title = { Text("Criar Nova Coluna", color = ZenTextPrimary, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Nome da Coluna") },
                    singleLine = true
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (hex in columnColors) {
                        // Each swatch shows a 2dp border only when it is the selected colour, and
                        // tapping it selects it.
                        Box(
                            modifier = Modifier
                                .size(28.dp)
                                .clip(CircleShape)
                                .background(parseHexColor(hex))
                                .border(2.dp, if (hex == color) ZenTextPrimary else Color.Transparent, CircleShape)
                                .clickable { color = hex }
                        )
                    }
                }
            }
        },
        containerColor = ZenSurfaceElevated
    )
}

@Composable
private fun MembersDialog(
    board: Board,
    actionMessage: String?,
    kanbanViewModel: KanbanViewModel,
    onDismiss: () -> Unit
) {
    // Invite field text, kept only while the dialog is composed.
    var email by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("Fechar", color = ZenTextSecondary)
            }
        },
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The member icon comes from KanbanMembersIcon, reused as the Box content.
                Box(content = KanbanMembersIcon.content)
                Spacer(Modifier.width(8.dp))
                Text("Membros do Quadro", color = ZenTextPrimary, fontWeight = FontWeight.Bold)
            }
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Members are listed from the board snapshot passed in, so the list changes only
                // after the screen's currentBoard is updated.
                for (user in board.allMembers) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(user.name, color = ZenTextPrimary, style = MaterialTheme.typography.bodyMedium)
                            Text(user.email, color = ZenTextMuted, style = MaterialTheme.typography.bodySmall)
                        }
                        // The owner gets no remove button; if owner is null, every member is shown
                        // as a collaborator with one.
                        if (user.id == board.owner?.id) {
                            MemberRoleLabel("Dono", ZenPurplePrimary)()
                        } else {
                            MemberRoleLabel("Colaborador", ZenBlue)()
                            // Removes the member by user id through the view model.
                            IconButton(onClick = { kanbanViewModel.removeCollaborator(user.id) }) {
                                Icon(Icons.Default.PersonRemove, contentDescription = "Remover membro", tint = ZenRed)
                            }
                        }
                    }
                }
                // Pending invitations are listed by email after the members, each with a button
                // that cancels it by invitation id.
                for (invitation in board.pendingInvitations) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = invitation.email,
                            modifier = Modifier.weight(1f),
                            color = ZenTextSecondary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        MemberRoleLabel("Pendente", ZenAmber)()
                        IconButton(onClick = { kanbanViewModel.cancelInvitation(invitation.id) }) {
                            Icon(Icons.Default.Close, contentDescription = "Cancelar convite", tint = ZenRed)
                        }
                    }
                }
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("E-mail do membro") },
                    singleLine = true
                )
                // The field is cleared only when the invitation went through.
                PurpleButton("Convidar", enabled = email.isNotBlank()) {
                    // The callback's second value is not used here; when the first value is false,
                    // the typed email stays in the field for another try.
                    kanbanViewModel.shareBoard(email) { ok, _ -> if (ok) email = "" }
                }
                // Shown under the invite button whenever the view model holds a message.
                actionMessage?.let {
                    Text(it, color = ZenPurpleLight, style = MaterialTheme.typography.bodySmall)
                }
            }
        },
        containerColor = ZenSurfaceElevated
    )
}
