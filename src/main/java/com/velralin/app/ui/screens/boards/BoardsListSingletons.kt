/*
 * Holds fixed icon and text lambdas as vals on one object, so each lambda is built once and the
 * same instance is passed on every recomposition. None of them reads outside state: colours come
 * from the theme constants and the text is fixed Portuguese UI copy. Each receiver type matches
 * the slot it fills, with RowScope for button content and plain lambdas for icons, titles and
 * field labels.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velralin.app.ui.theme.ZenBlue
import com.velralin.app.ui.theme.ZenTextPrimary
import com.velralin.app.ui.theme.ZenTextSecondary

// Shared, non-capturing composable contents used by the boards list screen.
internal object BoardsListSingletons {

    /**
     * Fixed at 20 dp and tinted with the secondary text colour, so it stays muted whatever content
     * colour surrounds it.
     */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Refresh,
            contentDescription = "Atualizar",
            modifier = Modifier.size(20.dp),
            tint = ZenTextSecondary
        )
    }

    /**
     * With no tint or size given, the icon takes Material's default icon size and the content
     * colour of its container.
     */
    internal val addIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "Novo Quadro")
    }

    /**
     * The RowScope receiver lets these labels go straight into a Material button's content slot.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text("Tentar Novamente")
    }

    internal val createLabel: @Composable RowScope.() -> Unit = {
        Text("Criar Quadro")
    }

    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("Cancelar", color = ZenTextSecondary)
    }

    internal val createDialogTitle: @Composable () -> Unit = {
        Text("Criar Novo Quadro", color = ZenTextPrimary, fontWeight = FontWeight.Bold)
    }

    internal val titleLabel: @Composable () -> Unit = {
        Text("Nome do Quadro")
    }

    internal val descriptionLabel: @Composable () -> Unit = {
        Text("Descrição (opcional)")
    }

    /**
     * The padding sits on the text itself, so any container around the badge gets the 6 by 2 dp
     * inset without adding its own.
     */
    internal val sharedBadgeLabel: @Composable () -> Unit = {
        Text(
            "Compartilhado",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = ZenBlue,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
