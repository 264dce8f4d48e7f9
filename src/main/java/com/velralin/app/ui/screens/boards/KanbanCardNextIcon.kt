/*
 * Draws a 16dp forward arrow tinted with the primary purple, for moving a card to the next column.
 * Its content description names the next column's title, so accessibility services announce the
 * destination. Only the title of the stored column is read.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velralin.app.data.models.KanbanColumn
import com.velralin.app.ui.theme.ZenPurplePrimary

class KanbanCardNextIcon(
    private val nextColumn: KanbanColumn
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = "Mover para ${nextColumn.title}",
            modifier = Modifier.size(16.dp),
            tint = ZenPurplePrimary
        )
    }
}
