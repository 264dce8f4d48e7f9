/*
 * Hosts the Compose UI and starts deadline syncing. On creation it asks for the notification
 * permission on Android 13 and later if it is not yet granted, and requests one deadline sync. It
 * then sets content whose theme and start route come from flows on the application's
 * UserPreferences. The permission launcher requests another sync when the user grants the
 * permission, so a grant leads to two sync requests in one launch.
 */
package com.velralin.app

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.collectAsState
import androidx.core.content.ContextCompat
import com.velralin.app.data.preferences.UserPreferences
import com.velralin.app.data.workers.TaskDeadlineWorker
import com.velralin.app.ui.navigation.Screen
import com.velralin.app.ui.navigation.VelraLinNavGraph
import com.velralin.app.ui.theme.VelraLinTheme

class MainActivity : ComponentActivity() {

    /**
     * Registered as a property initializer so it exists before the activity is started, which the
     * Activity Result API requires; onCreate can then launch it.
     */
    private val requestNotificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // The sync in onCreate ran before the user answered the dialog, so a grant triggers a
            // second one.
            TaskDeadlineWorker.syncOnce(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val app = application as VelraLinApplication

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); older versions
        // skip the request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissionStatus = ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            )
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                requestNotificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // Runs unconditionally, even while the permission dialog is pending or after a denial.
        TaskDeadlineWorker.syncOnce(this)

        setContent {
            // Tema preferenciasına göre dinamik tema sağlayıcı
            val themeMode = app.userPreferences.themeMode.collectAsState(initial = UserPreferences.THEME_DARK).value
            // For example, THEME_LIGHT gives false and THEME_SYSTEM follows the device, while
            // THEME_DARK or any unknown value falls to else and gives dark; the initial THEME_DARK
            // means the first frame is dark until the stored value arrives.
            val isDarkTheme = when (themeMode) {
                UserPreferences.THEME_LIGHT -> false
                UserPreferences.THEME_SYSTEM -> isSystemInDarkTheme()
                else -> true
            }
            VelraLinTheme(darkTheme = isDarkTheme) {
                // Oturum kontrolü başlangıç rotasını belirler
                val token = app.userPreferences.authToken.collectAsState(initial = null).value
                // The first composition sees token as null, so it starts at Login.route until the
                // stored token is emitted; a blank token is treated the same as none.
                val startDest = if (token.isNullOrBlank()) Screen.Login.route else Screen.Boards.route

                VelraLinNavGraph(
                    app = app,
                    startDestination = startDest
                )
            }
        }
    }
}
