/*
 * Holds a small 11 sp fixed text label as one lambda, created once on an object and reused.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object KanbanNoAssigneeLabel {
    val content: @Composable () -> Unit = {
        Text("Nenhum", fontSize = 11.sp)
    }
}
