/*
 * Holds three prebuilt composable lambdas that task screens can pass as slot content: a refresh
 * icon, a themed divider and a retry button label.
 */
package com.velralin.app.ui.screens.tasks

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velralin.app.ui.theme.ZenBorder
import com.velralin.app.ui.theme.ZenTextSecondary

/**
 * The lambdas are created once, but ZenTextSecondary and ZenBorder are read inside them, so each
 * invocation picks up the colors of the surrounding theme.
 */
internal object MyTasksSingletons {
  // Refresh icon
  internal val refreshIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Refresh, contentDescription = "Atualizar", modifier = Modifier.size(20.dp),
        tint = ZenTextSecondary)
  }

  // Separator line
  internal val divider: @Composable () -> Unit = {
    HorizontalDivider(color = ZenBorder)
  }

  // Retry button label
  internal val retryLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Tentar Novamente")
  }
}
