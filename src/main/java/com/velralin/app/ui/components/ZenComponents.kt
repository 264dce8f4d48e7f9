package com.velralin.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velralin.app.ui.theme.ZenBorder
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenRed
import com.velralin.app.ui.theme.ZenSurface
import com.velralin.app.ui.theme.ZenSurfaceElevated
import com.velralin.app.ui.theme.ZenTextPrimary

/**
 * Rounded card with a thin accent border; content is laid out as a column.
 */
@Composable
fun ZenCardContainer(
    modifier: Modifier = Modifier,
    accentColor: Color = ZenBorder,
    containerColor: Color = ZenSurface,
    contentColor: Color = ZenTextPrimary,
    content: @Composable ColumnScope.() -> Unit
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = containerColor,
        contentColor = contentColor,
        border = BorderStroke(1.dp, accentColor)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            content = content
        )
    }
}

/**
 * Grey placeholder rows shown while a list loads.
 */
@Composable
fun ZenSkeletonList(itemCount: Int) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        repeat(itemCount) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(ZenSurface)
                    .padding(16.dp)
            ) {
                Spacer(
                    Modifier
                        .fillMaxWidth(0.6f)
                        .height(14.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(ZenSurfaceElevated)
                )
                Spacer(Modifier.height(10.dp))
                Spacer(
                    Modifier
                        .fillMaxWidth(0.9f)
                        .height(10.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(ZenSurfaceElevated)
                )
            }
        }
    }
}

/**
 * Title row of a screen's top bar, with the screen's own refresh icon when it has a refresh.
 */
@Composable
fun ZenTopBarContent(title: String, onRefresh: (() -> Unit)? = null, refreshIcon: @Composable () -> Unit = {}) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = ZenTextPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        if (onRefresh != null) {
            IconButton(onClick = onRefresh, content = refreshIcon)
        }
    }
}

/**
 * Centred error message with a retry button, as the boards and notes screens show it.
 */
@Composable
fun ZenErrorState(message: String, onRetry: () -> Unit, retryLabel: @Composable RowScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(text = message, color = ZenRed, style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = onRetry,
            colors = ButtonDefaults.buttonColors(containerColor = ZenPurplePrimary),
            content = retryLabel
        )
    }
}
