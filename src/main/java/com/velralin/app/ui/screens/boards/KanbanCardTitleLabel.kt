/*
 * Holds a fixed text label as one lambda, created once on an object and reused.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object KanbanCardTitleLabel {
    val content: @Composable () -> Unit = {
        Text("Título da Tarefa")
    }
}
