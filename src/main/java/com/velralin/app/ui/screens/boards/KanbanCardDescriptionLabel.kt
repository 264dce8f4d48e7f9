/*
 * Holds a fixed text label lambda on an object, so one instance is reused wherever it is passed.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object KanbanCardDescriptionLabel {
    val content: @Composable () -> Unit = {
        Text("Descrição detalhada")
    }
}
