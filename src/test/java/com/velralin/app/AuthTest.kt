/*
 * Drives sign-in, registration, sign-out and the bottom tabs through the real screens against the
 * stub server that `AppTest` starts. Each test seeds users on the server and launches. It then
 * types into fields found by their label and waits for the messages the screens show. It checks
 * the stored token, the stored user and whether the server still accepts the token. The `type` and
 * `click` helpers scroll to their node first, while `tab` clicks the bottom bar directly.
 */
package com.velralin.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class AuthTest : AppTest() {

    /**
     * Fields are found by their label text, and scrolling first reaches fields lower on the form.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performScrollTo().performTextInput(text)

    /**
     * Adding `hasClickAction` picks the button when the same text also appears on a node that
     * cannot be clicked.
     */
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    private fun tab(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    /**
     * Reads the stored token once; null means no session is saved.
     */
    private fun token() = runBlocking { app.userPreferences.authToken.first() }

    @Test
    fun typedServerAddressIsSavedAndUsedForSignIn() {
        server.addUser("Ana", "ana@example.com", "segredo123")
        // Another address is saved first, so the field opens showing it and the test can check
        // that the typed one replaces it.
        runBlocking { app.userPreferences.saveBaseUrl("http://127.0.0.1:9") }
        launch()
        waitForText("http://127.0.0.1:9")
        compose.onNodeWithText("Endereço do servidor").performTextReplacement(server.url)
        // Waits for the typed address to be persisted, so the sign-in that follows goes to
        // `server.url`.
        waitSaved { app.userPreferences.baseUrl.first() == server.url }
        // `StringBuffer` is used because the handler may be called off the test thread.
        val logged = StringBuffer()
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged.append(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        // Every message logged under OkHttp's client logger during sign-in is collected into
        // `logged`.
        okHttpLog.addHandler(handler)
        type("E-mail", "ana@example.com")
        type("Senha", "segredo123")
        click("Entrar")
        waitForText("Meus Quadros")
        okHttpLog.removeHandler(handler)
        // A release build logs no request or response bodies, so neither the password nor the token.
        assertFalse("segredo123" in logged || token()!! in logged)
        // The locally saved token must be one the server issued and still accepts.
        assertTrue(server.isTokenValid(token()!!))
        assertEquals("ana@example.com", runBlocking { app.userPreferences.currentUser.first() }?.email)
        compose.waitForIdle()
        // Back from the boards screen finishes the activity, so the sign-in screen is not left
        // underneath.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        scenario!!.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun signInShowsBlankFieldsAndServerMessages() {
        server.addUser("Ana", "ana@example.com", "segredo123")
        launch()
        waitForText("Entrar")
        click("Entrar")
        waitForText("Preencha todos os campos.")
        type("E-mail", "ana@example.com")
        type("Senha", "errada")
        click("Entrar")
        waitForText("E-mail ou senha inválidos.")
        assertNull(token())
    }

    @Test
    fun registerShowsFormAndServerErrorsThenPendingApproval() {
        server.addUser("Ana", "ana@example.com", "segredo123")
        // With `requireApproval`, new accounts are created inactive.
        server.requireApproval = true
        launch()
        waitForText("Entrar")
        // "Criar conta" opens registration and "Criar Conta" submits it; the two texts differ only
        // in case.
        click("Criar conta")
        click("Criar Conta")
        waitForText("Preencha todos os campos obrigatórios.")
        type("Nome", "Bia")
        type("E-mail", "ana@example.com")
        type("Senha", "segredo123")
        type("Confirmar senha", "outra")
        click("Criar Conta")
        waitForText("As senhas não coincidem.")
        compose.onNodeWithText("Confirmar senha").performTextReplacement("segredo123")
        click("Criar Conta")
        // Ana's e-mail is already registered, so the server's duplicate message shows before the
        // e-mail is changed.
        waitForText("Este e-mail já está em uso.")
        compose.onNodeWithText("E-mail").performTextReplacement("bia@example.com")
        click("Criar Conta")
        waitForText("Cadastro realizado! Aguarde a aprovação do administrador.")
        // The newest user is the new account and is still inactive. With no token saved, a pending
        // account is not signed in.
        assertTrue(server.users.values.last().let { it.email == "bia@example.com" && !it.active })
        assertNull(token())
    }

    @Test
    fun registerWithoutApprovalSignsInAndReachesBoards() {
        launch()
        waitForText("Entrar")
        click("Criar conta")
        type("Nome", "Bia")
        type("E-mail", "bia@example.com")
        type("Senha", "segredo123")
        type("Confirmar senha", "segredo123")
        click("Criar Conta")
        waitForText("Meus Quadros")
        assertTrue(server.isTokenValid(token()!!))
        assertEquals("bia@example.com", runBlocking { app.userPreferences.currentUser.first() }?.email)
        tab("Ajustes")
        click("Sign Out")
        waitForText("Entrar")
        // `waitSaved` covers the DataStore write that may land after the screen has already
        // changed.
        waitSaved { token() == null }
        compose.onNodeWithText("Meus Quadros").assertDoesNotExist()
    }

    @Test
    fun signOutClearsSessionAndBackCannotReturn() {
        launchSignedIn()
        val old = token()!!
        waitForText("Meus Quadros")
        tab("Ajustes")
        click("Sign Out")
        waitForText("Entrar")
        // Sign-out must clear the token locally and also make the server reject the old one.
        waitSaved { token() == null && !server.isTokenValid(old) }
        var finished = false
        scenario!!.onActivity {
            it.onBackPressedDispatcher.onBackPressed()
            finished = it.isFinishing
        }
        // Back may finish the activity or stay on sign-in. Either passes, as long as the signed-in
        // screen does not come back.
        if (!finished) {
            compose.onNodeWithText("Entrar").assertExists()
            compose.onNodeWithText("Sign Out").assertDoesNotExist()
        }
        // A fresh launch must not restore the session. Waiting for `server.url` shows the sign-in
        // form has loaded with the saved address.
        scenario!!.close()
        launch()
        waitForText(server.url)
        compose.waitForIdle()
        compose.onNodeWithText("Entrar").assertExists()
        compose.onNodeWithText("Meus Quadros").assertDoesNotExist()
    }

    @Test
    fun bottomTabsShowTheirScreens() {
        launchSignedIn()
        waitForText("Meus Quadros")
        tab("Tarefas")
        waitForText("Minhas Tarefas")
        tab("Métricas")
        // "Métricas" is both the tab label and the screen title, so two nodes mean the metrics
        // screen has opened.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Métricas").fetchSemanticsNodes().size == 2 }
        tab("Notas")
        waitForText("Anotações")
        tab("Ajustes")
        waitForText("Sign Out")
        tab("Quadros")
        waitForText("Meus Quadros")
    }
}
