/*
 * Shows the label given at construction as small 11 sp text whenever the instance is invoked.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

class KanbanLabelText(private val label: String) {
    @Composable
    operator fun invoke() {
        Text(label, fontSize = 11.sp)
    }
}
