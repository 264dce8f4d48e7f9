/*
 * Tests the settings screen. Each test signs in, opens "Ajustes" and waits for "Sign Out" as the
 * sign that the screen is up. It then checks what the controls change: the preferences stored in
 * app.userPreferences, the window's status bar colour, the unique one-off sync work in
 * WorkManager, and the update check and download dialogs, whose outcome follows the version fields
 * and failing flag set on `server`.
 */
package com.velralin.app

import android.content.Intent
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.work.WorkManager
import com.velralin.app.ui.theme.DarkZenColors
import com.velralin.app.ui.theme.LightZenColors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class SettingsTest : AppTest() {

    private fun openSettings() {
        launchSignedIn()
        waitForText("Meus Quadros")
        compose.onNode(hasText("Ajustes") and hasClickAction()).performClick()
        waitForText("Sign Out")
    }

    /**
     * Scrolls first because options further down are off-screen; hasClickAction keeps plain labels
     * with the same text from matching.
     */
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    /**
     * Ids of the work under the one-off sync name; a changed list shows that a new sync was
     * enqueued.
     */
    private fun syncIds() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("task_deadline_sync_once").get().map { it.id }

    private fun statusBarColor(): Int {
        var color = 0
        // onActivity runs the block before returning, so color holds the window's value when it is
        // read.
        scenario!!.onActivity { color = it.window.statusBarColor }
        return color
    }

    @Test
    fun lightThemeIsSavedAndApplied() {
        openSettings()
        // Before any choice, the status bar uses the dark theme background.
        assertEquals(DarkZenColors.background.toArgb(), statusBarColor())
        click("Claro")
        // Both the stored mode and the applied window colour must change; waitSaved polls until
        // they do.
        waitSaved { app.userPreferences.themeMode.first() == "light" && statusBarColor() == LightZenColors.background.toArgb() }
    }

    @Test
    fun reminderOffsetAndDueSoonSwitchAreSaved() {
        openSettings()
        click("2 h")
        // assertIsSelected throws until the chip is selected; runCatching turns that into a
        // condition for polling.
        compose.waitUntil(5_000) { runCatching { compose.onNodeWithText("2 h").assertIsSelected() }.isSuccess }
        val before = syncIds()
        compose.onNodeWithContentDescription("Prazos próximos").performScrollTo().performClick()
        waitSaved { !app.userPreferences.notifyDueSoon.first() }
        // Turning the switch off must reschedule the one-off sync, which gives a new work id.
        assertNotEquals(before, syncIds())
        // The "2 h" choice is stored as minutes: 2 × 60 = "120".
        assertEquals("120", runBlocking { app.userPreferences.reminderOffset.first() })
        // With due-soon notifications off, the offset choices are expected to be disabled.
        compose.onNodeWithText("1 dia").assertIsNotEnabled()
    }

    @Test
    fun forcedNewerVersionIsDownloadedAndInstallerOpened() {
        // Version code 9 is above the installed 8 shown in the about section, so the check reports
        // an update.
        server.versionCode = 9
        server.versionName = "1.0.8"
        server.forceUpdate = true
        openSettings()
        click("Verificar atualizações")
        waitForText("Nova atualização disponível!")
        compose.onNodeWithText("Versão 1.0.8", substring = true).assertExists()
        // A forced update offers no way to dismiss the dialog.
        compose.onNodeWithText("Cancelar").assertDoesNotExist()
        compose.onNodeWithText("Baixar e Instalar Agora").performClick()
        var intent: Intent? = null
        compose.waitUntil(15_000) {
            // nextStartedActivity takes the next recorded start, so keep polling until the
            // download finishes and the installer is started.
            intent = shadowOf(app).nextStartedActivity
            intent != null
        }
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("application/vnd.android.package-archive", intent!!.type)
        assertEquals("content", intent!!.data!!.scheme)
        // A content URI from the app's FileProvider with a read grant, so the installer can open
        // the file.
        assertEquals("com.velralin.app.fileprovider", intent!!.data!!.authority)
        assertTrue(intent!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The saved file must match the served bytes exactly.
        assertArrayEquals(server.apkBytes, File(app.filesDir, "updates/velralin-update.apk").readBytes())
    }

    @Test
    fun upToDateCheckErrorAndDownloadErrorDialogs() {
        openSettings()
        click("Verificar atualizações")
        waitForText("Você já está atualizado!")
        compose.onNodeWithText("OK").performClick()
        // With failing set, the check request errors and the error dialog appears.
        server.failing = true
        click("Verificar atualizações")
        waitForText("Erro na verificação")
        compose.onNodeWithText("Não foi possível verificar atualizações.").assertExists()
        compose.onNodeWithText("OK").performClick()
        server.failing = false
        server.versionCode = 9
        click("Verificar atualizações")
        waitForText("Baixar e Instalar Agora")
        // The download now fails too, because the server serves the APK only while failing is off.
        server.failing = true
        compose.onNodeWithText("Baixar e Instalar Agora").performClick()
        waitForText("Não foi possível baixar ou instalar a atualização.")
    }

    @Test
    fun aboutShowsVersionAndAccountShowsEmail() {
        openSettings()
        // The installed version name and code, and the signed-in account's e-mail.
        compose.onNodeWithText("Versão 1.0.7 (8)").assertExists()
        compose.onNodeWithText("ana@example.com").assertExists()
    }
}
