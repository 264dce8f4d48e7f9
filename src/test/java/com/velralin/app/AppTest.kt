package com.velralin.app

import android.Manifest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.velralin.app.data.models.User
import com.velralin.app.data.preferences.dataStore
import com.velralin.stubs.VelraLinStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stub server on 127.0.0.1, points the app's server-URL setting at it and launches
 * MainActivity as Android does. The DataStore outlives one test in this JVM, so it is cleared first.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    val server = VelraLinStubServer()
    val app: VelraLinApplication get() = ApplicationProvider.getApplicationContext()
    var scenario: ActivityScenario<MainActivity>? = null

    /** A test WorkManager keeps the sync from running by itself; tests that check it drive it. */
    open val testWorkManager = true

    @Before
    fun startServer() {
        server.start()
        if (testWorkManager) {
            WorkManagerTestInitHelper.initializeTestWorkManager(
                app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
            )
        }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runBlocking {
            app.dataStore.edit { it.clear() }
            app.userPreferences.saveBaseUrl(server.url)
        }
    }

    @After
    fun stopServer() {
        scenario?.close()
        server.stop()
    }

    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Registers a user on the server, lets [seed] add their data before Boards loads at start,
     * stores a session for them as a sign-in does, and launches.
     */
    fun launchSignedIn(name: String = "Ana", email: String = "ana@example.com", seed: (me: Long) -> Unit = {}): Long {
        val id = server.addUser(name, email, "segredo123")
        seed(id)
        runBlocking {
            app.userPreferences.saveAuthToken(server.login(email))
            app.userPreferences.saveUser(User(id, name, email))
        }
        launch()
        return id
    }

    /** DataStore writes land asynchronously; idling the main thread in between lets them finish. */
    fun waitSaved(check: suspend () -> Boolean) = compose.waitUntil(5_000) {
        compose.waitForIdle()
        runBlocking { check() }
    }

    fun waitForText(text: String, substring: Boolean = false) {
        compose.waitUntil(15_000) {
            compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
