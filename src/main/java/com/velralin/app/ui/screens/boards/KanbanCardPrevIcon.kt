/*
 * Draws a 16dp back arrow in the muted text color, for moving a card to the previous column. Its
 * content description carries that column's title. Auto-mirrored arrows flip direction in
 * right-to-left layouts.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velralin.app.data.models.KanbanColumn
import com.velralin.app.ui.theme.ZenTextMuted

class KanbanCardPrevIcon(
    private val prevColumn: KanbanColumn
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Mover para ${prevColumn.title}",
            modifier = Modifier.size(16.dp),
            tint = ZenTextMuted
        )
    }
}
