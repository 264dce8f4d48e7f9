package com.velralin.app.ui.screens.boards

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Same rendering as KanbanLabelText12: the label at 11sp, not 16sp.
 */
class KanbanLabelText16(private val label: String) {
    @Composable
    operator fun invoke() {
        Text(label, fontSize = 11.sp)
    }
}
