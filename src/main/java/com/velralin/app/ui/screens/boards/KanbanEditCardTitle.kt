/*
 * Holds fixed bold title text in the primary text colour as a single lambda, created once on an
 * object and reused.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.velralin.app.ui.theme.ZenTextPrimary

internal object KanbanEditCardTitle {
    val content: @Composable () -> Unit = {
        Text("Editar Cartão", color = ZenTextPrimary, fontWeight = FontWeight.Bold)
    }
}
