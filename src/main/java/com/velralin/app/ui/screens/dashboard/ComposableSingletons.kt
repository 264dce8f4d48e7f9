/*
 * Holds two reusable composable lambdas for the dashboard: a 20 dp refresh icon and a retry label.
 */
package com.velralin.app.ui.screens.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velralin.app.ui.theme.ZenTextSecondary

internal val dashboardRefreshIcon =
    @Composable {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Atualizar",
            modifier = Modifier.size(20.dp),
            tint = ZenTextSecondary,
        )
    }

/**
 * Declared as a RowScope extension so it matches content slots typed RowScope.() -> Unit, such as
 * a Material3 Button's.
 */
internal val dashboardRetryLabel: @Composable RowScope.() -> Unit =
    {
        Text("Tentar Novamente")
    }
