/*
 * Renders one selector option as a single centered text label. It is ZenPurplePrimary and bold
 * when isSelected is true, and ZenTextSecondary at normal weight otherwise. Unlike the icon cards,
 * it has no icon, and it uses 10.dp vertical padding and 11.sp text.
 */
package com.velralin.app.ui.screens.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenTextSecondary

/**
 * Conteúdo de uma opção que exibe apenas o seu label de texto.
 */
internal class OptionLabelContent(
    private val isSelected: Boolean,
    private val label: String
) {
    @Composable
    fun Content() {
        // The label is shown exactly as passed, with 4.dp of horizontal padding on each side.
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 10.dp),
            color = if (isSelected) ZenPurplePrimary else ZenTextSecondary,
            fontSize = 11.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}
