/*
 * Supplies one icon lambda with a BoxScope receiver, held on an object so the same instance is
 * reused across recompositions.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velralin.app.ui.theme.ZenPurplePrimary

/**
 * The BoxScope receiver matches BadgedBox's content slot, so the lambda can be passed there
 * directly; the icon is 20 dp and tinted with the purple primary colour.
 */
internal object KanbanMembersIcon {
    // Content of the members badge (BadgedBox).
    val content: @Composable BoxScope.() -> Unit = {
        Icon(
            Icons.Default.Group,
            contentDescription = "Membros e Compartilhamento",
            modifier = Modifier.size(20.dp),
            tint = ZenPurplePrimary
        )
    }
}
