/*
 * Builds the pieces of the settings screen: the top bar and the bodies of the theme,
 * notifications, update and about cards. Each card body emits its children straight into the
 * column the caller supplies. The cards take current values and change callbacks instead of
 * holding state, so a selection changes only when the caller passes the new value back.
 * SettingsOption is the shared bordered, selectable box for the three theme choices and the five
 * reminder offsets; SwitchRow pairs a label with a switch.
 */
package com.velralin.app.ui.screens.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velralin.app.R
import com.velralin.app.data.preferences.UserPreferences
import com.velralin.app.ui.components.ZenTopBarContent
import com.velralin.app.ui.components.InAppUpdateHandler
import com.velralin.app.ui.theme.ZenBorder
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenSurface
import com.velralin.app.ui.theme.ZenSurfaceElevated
import com.velralin.app.ui.theme.ZenTextPrimary
import com.velralin.app.ui.theme.ZenTextSecondary
import com.velralin.app.ui.viewmodel.UpdateViewModel

// Passed as a value to Scaffold's topBar slot.
val SettingsTopBar: @Composable () -> Unit = {
    Surface(color = ZenSurface, tonalElevation = 2.dp, shadowElevation = 2.dp) {
        // Only a title is passed, with no refresh action.
        ZenTopBarContent("Ajustes")
    }
}

// Reminder offsets in minutes, stored as strings, with their labels.
private val reminderOffsets = listOf("15" to "15 min", "30" to "30 min", "60" to "1 h", "120" to "2 h", "1440" to "1 dia")

/**
 * Common heading style for every card title in this file.
 */
@Composable
private fun CardTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, color = ZenTextPrimary, fontWeight = FontWeight.Bold)
}

// Bordered choice box shared by the theme and reminder offset options.
@Composable
private fun SettingsOption(
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    // With enabled false the surface ignores clicks. The selected flag both marks the surface as
    // selected and picks the tinted fill and the purple border.
    Surface(
        selected = isSelected,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(10.dp),
        color = if (isSelected) ZenPurplePrimary.copy(alpha = 0.12f) else ZenSurfaceElevated,
        border = BorderStroke(1.dp, if (isSelected) ZenPurplePrimary else ZenBorder)
    ) {
        Box(contentAlignment = Alignment.Center) { content() }
    }
}

@Composable
internal fun ThemeModeCard(currentMode: String, onModeChange: (String) -> Unit) {
    CardTitle("Tema")
    Spacer(Modifier.height(12.dp))
    // Intrinsic height lets the text-only "Escuro" box match the icon boxes beside it.
    Row(
        modifier = Modifier.height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // weight(1f) gives the three options equal widths, and fillMaxHeight stretches each one to
        // the row's intrinsic height.
        val optionModifier = Modifier
            .weight(1f)
            .fillMaxHeight()
        // Compared against the preference constants; a currentMode that matches none of them
        // leaves all three options unselected.
        val isLight = currentMode == UserPreferences.THEME_LIGHT
        val isDark = currentMode == UserPreferences.THEME_DARK
        val isSystem = currentMode == UserPreferences.THEME_SYSTEM
        // Each click only reports its mode constant upward; the highlight moves once currentMode
        // comes back changed.
        SettingsOption(isLight, { onModeChange(UserPreferences.THEME_LIGHT) }, optionModifier) {
            LightOptionContent(isLight).Content()
        }
        SettingsOption(isDark, { onModeChange(UserPreferences.THEME_DARK) }, optionModifier) {
            OptionLabelContent(isDark, "Escuro").Content()
        }
        SettingsOption(isSystem, { onModeChange(UserPreferences.THEME_SYSTEM) }, optionModifier) {
            SystemOptionContent(isSystem).Content()
        }
    }
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, style = MaterialTheme.typography.bodyMedium, color = ZenTextPrimary)
        // The semantics label repeats the row text, so a screen reader announces the switch by
        // name.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.semantics { contentDescription = label },
            colors = SwitchDefaults.colors(checkedTrackColor = ZenPurplePrimary)
        )
    }
}

/**
 * notifyDueSoon and assignedEnabled drive the two switches; the reminder offset only matters for
 * due-soon reminders, so its choices are disabled while dueSoonEnabled is false.
 */
@Composable
internal fun NotificationsCard(
    notifyDueSoon: Boolean,
    onDueSoonChange: (Boolean) -> Unit,
    onAssignedChange: (Boolean) -> Unit,
    selectedOffset: String,
    onOffsetChange: (String) -> Unit,
    assignedEnabled: Boolean,
    dueSoonEnabled: Boolean
) {
    CardTitle("Notificações")
    Spacer(Modifier.height(8.dp))
    SwitchRow("Prazos próximos", notifyDueSoon, onDueSoonChange)
    SwitchRow("Novas atribuições", assignedEnabled, onAssignedChange)
    Spacer(Modifier.height(8.dp))
    Text("Lembrar antes do prazo", style = MaterialTheme.typography.bodyMedium, color = ZenTextSecondary)
    Spacer(Modifier.height(8.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // Keys are compared as strings. A selectedOffset of "60" highlights the 1 h box, and one
        // not in the list, such as "45", highlights none. Clicks pass the key, not the label.
        reminderOffsets.forEach { (minutes, label) ->
            SettingsOption(
                isSelected = minutes == selectedOffset,
                onClick = { onOffsetChange(minutes) },
                modifier = Modifier.weight(1f),
                enabled = dueSoonEnabled
            ) {
                OptionLabelContent(minutes == selectedOffset, label).Content()
            }
        }
    }
}

@Composable
internal fun ColumnScope.UpdateCard(updateViewModel: UpdateViewModel) {
    // Content runs with the UpdateSectionContent instance as receiver, while this function's
    // ColumnScope stays in scope.
    with(UpdateSectionContent(updateViewModel)) { Content() }
    // Shows the dialogs (checking, up to date, available, downloading, error) of the check above.
    InAppUpdateHandler(updateViewModel)
}

@Composable
internal fun AboutCard(updateViewModel: UpdateViewModel) {
    CardTitle("Sobre")
    Spacer(Modifier.height(6.dp))
    // The name comes from the string resource; the version name and code below are read from the
    // update view model.
    Text(stringResource(R.string.app_name), style = MaterialTheme.typography.bodyMedium, color = ZenTextPrimary)
    Text(
        "Versão ${updateViewModel.currentVersionName} (${updateViewModel.currentVersionCode})",
        style = MaterialTheme.typography.bodySmall,
        color = ZenTextSecondary
    )
}
