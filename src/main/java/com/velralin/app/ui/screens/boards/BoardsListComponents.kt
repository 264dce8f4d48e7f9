/*
 * Gives BoardsListScreen plain composable functions in place of stored lambdas and hand-invoked
 * builders. The label and icon wrappers forward to BoardsListSingletons, and the RowScope ones
 * pass their receiver on. The two badges build Portuguese count text, with a singular form only
 * for exactly one. BoardListItem and CreateBoardConfirmButton build their content objects and
 * invoke them with currentComposer and explicit changed flags.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.velralin.app.data.models.Board
import com.velralin.app.ui.components.ZenTopBarContent
import com.velralin.app.ui.theme.ZenTextSecondary
import com.velralin.app.ui.viewmodel.BoardsViewModel

// Names BoardsListScreen calls, joined to the bodies in BoardsListSingletons,
// BoardsListItemsContent and BoardsListCreateDialogConfirm.

@Composable
fun BoardsTopBarContent(boardsViewModel: BoardsViewModel) = ZenTopBarContent(
    "Meus Quadros",
    onRefresh = { boardsViewModel.loadBoards() },
    refreshIcon = BoardsListSingletons.refreshIcon
)

@Composable
fun BoardsFabIcon() = BoardsListSingletons.addIcon()

/**
 * retryLabel expects a RowScope receiver, so this can only be called inside a Row-scoped slot such
 * as button content.
 */
@Composable
fun RowScope.RetryLabel() = BoardsListSingletons.retryLabel(this)

@Composable
fun RowScope.CancelLabel() = BoardsListSingletons.cancelLabel(this)

@Composable
fun CreateBoardDialogTitle() = BoardsListSingletons.createDialogTitle()

@Composable
fun BoardTitleLabel() = BoardsListSingletons.titleLabel()

@Composable
fun BoardDescriptionLabel() = BoardsListSingletons.descriptionLabel()

@Composable
fun SharedBadgeLabel() = BoardsListSingletons.sharedBadgeLabel()

@Composable
fun BoardTasksBadge(board: Board) {
    // Example: totalCards 1 gives "1 tarefa", while 0 or 5 give "0 tarefas" or "5 tarefas".
    BadgeText(if (board.totalCards == 1) "1 tarefa" else "${board.totalCards} tarefas")
}

@Composable
fun BoardMembersBadge(board: Board) {
    // Counts allMembers as it is: a size of 1 gives "1 membro", and any other size takes the
    // plural.
    val count = board.allMembers.size
    BadgeText(if (count == 1) "1 membro" else "$count membros")
}

@Composable
private fun BadgeText(text: String) {
    Text(
        text,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = ZenTextSecondary,
        fontSize = 11.sp
    )
}

@Composable
fun LazyItemScope.BoardListItem(board: Board, navController: NavController) {
    // The row body reads its board by index from the list it holds. The changed bits (4 and 32)
    // mark scope and index as changed, so it never skips and always draws the current board.
    BoardsListItemsContent(listOf(board), navController).invoke(this, 0, currentComposer, 0b100100)
}

@Composable
fun CreateBoardConfirmButton(
    boardsViewModel: BoardsViewModel,
    newBoardTitle: MutableState<String>,
    newBoardDesc: MutableState<String>,
    showCreateDialog: MutableState<Boolean>
) {
    // Changed flags of 0 mark no parameter as known-changed, so the invoked lambda compares its
    // inputs to decide whether to skip.
    BoardsListCreateDialogConfirm(boardsViewModel, newBoardTitle, newBoardDesc, showCreateDialog)
        .invoke(currentComposer, 0)
}
