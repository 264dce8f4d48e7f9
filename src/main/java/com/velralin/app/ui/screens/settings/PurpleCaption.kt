/*
 * Shows a short caption in small light-purple text with slight padding, used on the settings
 * screen to display a line such as the user's email.
 */
package com.velralin.app.ui.screens.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velralin.app.ui.theme.ZenPurpleLight

@Composable
internal fun PurpleCaption(text: String) {
    Text(
        text     = text,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color    = ZenPurpleLight,
        fontSize = 11.sp
    )
}
