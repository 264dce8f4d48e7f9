/*
 * Builds the body of a card's dropdown menu: a muted heading, one item per other column that moves
 * the card there, a divider, then a red delete item. Each item runs its callback and then sets
 * showMenu to false. showMenu is a MutableState passed in from outside, so that write reaches
 * whoever created the state and closes the menu after any choice.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velralin.app.data.models.KanbanColumn
import com.velralin.app.ui.theme.ZenBorder
import com.velralin.app.ui.theme.ZenRed
import com.velralin.app.ui.theme.ZenTextMuted
import com.velralin.app.ui.theme.ZenTextPrimary

class KanbanCardMenuContent(
    private val allColumns: List<KanbanColumn>,
    private val onDelete: () -> Unit,
    private val currentColumn: KanbanColumn,
    private val onMove: (Long) -> Unit,
    private val showMenu: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        dropdownMenuScope: ColumnScope
    ) {
        Text(
            text = "Mover para:",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = ZenTextMuted,
            fontSize = 11.sp
        )
        // Every column except the card's current one is offered as a move target.
        for (targetCol in allColumns.filter { it.id != currentColumn.id }) {
            DropdownMenuItem(
                text = {
                    Text(targetCol.title, color = ZenTextPrimary, fontSize = 12.sp)
                },
                onClick = {
                    onMove(targetCol.id)
                    showMenu.value = false
                }
            )
        }
        HorizontalDivider(color = ZenBorder)
        DropdownMenuItem(
            text = {
                Text("Deletar Card", color = ZenRed, fontSize = 12.sp)
            },
            onClick = {
                onDelete()
                showMenu.value = false
            }
        )
    }
}
