/*
 * Checks app start: without a stored token it lands on the login screen, creates notification
 * channels, enqueues the periodic deadline sync and asks for the notification permission; with a
 * stored token it opens on the boards screen.
 */
package com.velralin.app

import android.Manifest
import android.app.NotificationManager
import androidx.compose.ui.test.onNodeWithText
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    // The real WorkManager, as the application scheduled it at start.
    override val testWorkManager = false

    @Test
    fun startsAtLoginWithoutTokenWithChannelsPeriodicSyncAndPermissionAsked() {
        // With the permission denied, the activity is expected to request it at start.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launch()
        waitForText("Entrar")
        scenario!!.onActivity { activity ->
            val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
            assertTrue(asked.contains(Manifest.permission.POST_NOTIFICATIONS))
        }
        val channels = app.getSystemService(NotificationManager::class.java)!!.notificationChannels
        assertTrue(channels.isNotEmpty())
        // WorkManager tags each request with its worker class name, so this finds the periodic
        // deadline work.
        val periodic = WorkManager.getInstance(app).getWorkInfosByTag(
            "com.velralin.app.data.workers.TaskDeadlineWorker"
        ).get()
        assertTrue(periodic.any { it.state == WorkInfo.State.ENQUEUED })
    }

    @Test
    fun startsAtBoardsWithStoredToken() {
        // launchSignedIn stores a token before launch, so no login screen is expected.
        launchSignedIn()
        waitForText("Meus Quadros")
        compose.onNodeWithText("Quadros").assertExists()
    }
}
