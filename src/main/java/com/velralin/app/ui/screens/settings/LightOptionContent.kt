/*
 * Renders the body of the "Claro" card: a light-mode icon stacked above its label, centered in a
 * padded column. A single Boolean fixed at construction sets the look. When it is true, the icon
 * tint and text color use ZenPurplePrimary and the text is bold. Otherwise both use
 * ZenTextSecondary at normal weight. The flag is a private val, so showing a new selection needs a
 * new instance.
 */
package com.velralin.app.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenTextSecondary

/**
 * Conteúdo do cartão "Claro" do theme selector.
 */
internal class LightOptionContent(private val isLightSelected: Boolean) {
    /**
     * Content reads only the constructor flag, so every call on the same instance emits the same
     * tree.
     */
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The null contentDescription marks the icon as decorative, so the "Claro" text below
            // carries the meaning.
            Icon(
                imageVector = Icons.Default.LightMode,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = if (isLightSelected) ZenPurplePrimary else ZenTextSecondary
            )
            // The gap separates the 22.dp icon from the label inside the 12.dp vertical padding.
            Spacer(modifier = Modifier.height(6.dp))
            // Color and weight follow the same flag as the icon tint, so the icon and label always
            // switch together.
            Text(
                text = "Claro",
                color = if (isLightSelected) ZenPurplePrimary else ZenTextSecondary,
                fontSize = 12.sp,
                fontWeight = if (isLightSelected) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
