/*
 * Keeps a single back-arrow icon lambda on an object, so one instance is reused across
 * recompositions.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velralin.app.ui.theme.ZenTextPrimary

internal object KanbanBackIcon {
    /**
     * The auto-mirrored arrow flips in right-to-left layouts; it is 20 dp and tinted with the
     * primary text colour.
     */
    val content: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Voltar",
            modifier = Modifier.size(20.dp),
            tint = ZenTextPrimary
        )
    }
}
