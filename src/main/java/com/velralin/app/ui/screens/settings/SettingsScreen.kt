/*
 * Builds the settings screen as a scrolling column of cards fed by AuthViewModel state flows and
 * UpdateViewModel, ending with a sign-out button. The notification toggles and reminder offset are
 * read as collected state, and each change writes all three values back through
 * updateNotificationSettings. The due-soon and offset changes then reach
 * TaskDeadlineWorker.syncOnce. Enabling due-soon reminders on Android 13 or later first checks
 * POST_NOTIFICATIONS and, when it is missing, asks for it through an activity-result launcher.
 * Sign-out calls logout before navigating to the login route.
 */
package com.velralin.app.ui.screens.settings

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.NavController

import com.velralin.app.data.workers.TaskDeadlineWorker
import com.velralin.app.ui.components.ZenCardContainer
import com.velralin.app.ui.navigation.Screen
import com.velralin.app.ui.theme.ZenBackground
import com.velralin.app.ui.theme.ZenPurpleLight
import com.velralin.app.ui.theme.ZenRed
import com.velralin.app.ui.viewmodel.AuthViewModel
import com.velralin.app.ui.viewmodel.UpdateViewModel

@Composable
fun SettingsScreen(
    navController: NavController,
    authViewModel: AuthViewModel,
    updateViewModel: UpdateViewModel
) {
    // The context is captured by the permission check and the syncOnce calls inside the callbacks
    // below.
    val context     = LocalContext.current
    // currentUser may be null, so the account card below renders its caption only when both the
    // user and its email are present.
    val currentUser by authViewModel.currentUser.collectAsState()

    // ── Toggle states ─────────────────────────────────────────────
    val notifyAssigned   by authViewModel.notifyAssigned.collectAsState()
    // These collected values are what the callbacks pass back unchanged when a different setting
    // changes. For example, toggling assigned keeps the current due-soon flag and offset.
    val notifyDueSoon    by authViewModel.notifyDueSoon.collectAsState()
    val reminderOffset   by authViewModel.reminderOffset.collectAsState()

    // ── Notification permission launcher ──────────────────────────
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) TaskDeadlineWorker.syncOnce(context)
    }

    // SettingsTopBar is passed as a composable value, not invoked here.
    Scaffold(
        topBar = SettingsTopBar,
        containerColor = ZenBackground
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The leading and trailing spacers add to the 16 dp spacedBy gaps, giving extra room
            // at the top and bottom of the scroll.
            Spacer(Modifier.height(4.dp))

            ZenCardContainer {
                // With no user or no email, the card is still shown but stays empty.
                currentUser?.email?.let {
                    Surface(color = ZenPurpleLight.copy(alpha = 0.15f)) {
                        PurpleCaption(it)
                    }
                }
            }

            // This state is collected inside the column content, so a theme change recomposes from
            // here with the new mode.
            val themeMode by authViewModel.themeMode.collectAsState()
            ZenCardContainer {
                ThemeModeCard(
                    currentMode = themeMode,
                    onModeChange = { authViewModel.setThemeMode(it) }
                )
            }

            ZenCardContainer {
                NotificationsCard(
                    notifyDueSoon = notifyDueSoon,
                    onDueSoonChange = { enabled ->
                        authViewModel.updateNotificationSettings(
                            notifyAssigned = notifyAssigned,
                            notifyDueSoon = enabled,
                            reminderOffset = reminderOffset
                        )
                        // Also request OS permission if needed
                        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // On API 33 and above, posting notifications is a runtime permission.
                            // If it is missing, the sync is deferred to the launcher callback,
                            // which runs only when the user grants it; a denial leaves the setting
                            // saved but skips the sync.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                                != android.content.pm.PackageManager.PERMISSION_GRANTED
                            ) notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            else TaskDeadlineWorker.syncOnce(context)
                        } else {
                            // This branch is taken when due-soon is turned off or the device is
                            // below API 33, where no runtime notification permission is needed, so
                            // the sync runs at once.
                            TaskDeadlineWorker.syncOnce(context)
                        }
                    },
                    onAssignedChange = { enabled ->
                        authViewModel.updateNotificationSettings(
                            notifyAssigned = enabled,
                            notifyDueSoon = notifyDueSoon,
                            reminderOffset = reminderOffset
                        )
                    },
                    selectedOffset = reminderOffset,
                    onOffsetChange = { offset ->
                        authViewModel.updateNotificationSettings(
                            notifyAssigned = notifyAssigned,
                            notifyDueSoon = notifyDueSoon,
                            reminderOffset = offset
                        )
                        TaskDeadlineWorker.syncOnce(context)
                    },
                    assignedEnabled = notifyAssigned,
                    dueSoonEnabled = notifyDueSoon
                )
            }

            ZenCardContainer {
                UpdateCard(updateViewModel)
            }

            ZenCardContainer {
                AboutCard(updateViewModel)
            }

            // ── Logout Button ─────────────────────────────────────
            OutlinedButton(
                onClick = {
                    authViewModel.logout()
                    navController.navigate(Screen.Login.route) {
                        // popUpTo(0) with inclusive pops the existing back stack before Login is
                        // pushed, so Back from the login screen does not return to signed-in
                        // screens.
                        popUpTo(0) { inclusive = true }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = ZenRed),
                border = androidx.compose.foundation.BorderStroke(1.dp, ZenRed.copy(alpha = 0.6f))
            ) { Text("Sign Out", fontWeight = FontWeight.Bold) }

            Spacer(Modifier.height(20.dp))
        }
    }
}
