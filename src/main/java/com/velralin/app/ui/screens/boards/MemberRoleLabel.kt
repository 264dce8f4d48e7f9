/*
 * Shows a member's role as small bold 10sp text in the given color, with light padding. The label
 * and color are fixed at construction, so showing a different role takes a new instance.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class MemberRoleLabel(
    private val roleLabel: String,
    private val roleColor: Color
) {
    @Composable
    operator fun invoke() {
        Text(
            text = roleLabel,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = roleColor,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
