/*
 * Drives the notes screen through Compose UI tests against the in-process server that the base
 * class provides. Each test seeds rows on `server`, signs in with launchSignedIn and opens "Notas"
 * from the boards screen. It then checks both what the UI shows and what the server stored.
 * Loading is asynchronous, so the helpers poll for up to 15 seconds. They wait for text to vanish,
 * or for one note to be laid out ahead of another, judged by on-screen position.
 */
package com.velralin.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NotesTest : AppTest() {
    private fun openNotes() {
        // "Meus Quadros" marks the boards screen shown after sign-in; clicking the tab before it
        // is composed would find no node.
        waitForText("Meus Quadros")
        compose.onNodeWithText("Notas").performClick()
    }

    /**
     * waitUntil throws once the 15 s pass, so a note that never disappears fails the test rather
     * than hanging.
     */
    private fun gone(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    /** True once both notes show and [first] sits in an earlier grid slot (same row: the left lane). */
    private fun shownBefore(first: String, second: String): Boolean {
        val (a, b) = listOf(first, second).map {
            // The `return false` leaves shownBefore itself, because map is inline: if either note
            // is not displayed yet, the caller just polls again.
            compose.onAllNodesWithText(it).fetchSemanticsNodes().firstOrNull()?.positionInRoot ?: return false
        }
        // && binds tighter than ||, so this means "higher row, or same row and further left": a at
        // (0,100) and b at (200,100) gives true.
        return a.y < b.y || a.y == b.y && a.x < b.x
    }

    private fun waitBefore(first: String, second: String) = compose.waitUntil(15_000) { shownBefore(first, second) }

    @Test
    fun listsOwnNotesPinnedFirstAndFiltersByCategory() {
        val me = launchSignedIn()
        val work = server.addCategory(me, "Trabalho")
        val home = server.addCategory(me, "Casa")
        server.addNote(me, "Reunião", categoryId = work)
        server.addNote(me, "Compras", categoryId = home, pinned = true)
        // A note owned by another user, which must never be listed for the signed-in user.
        server.addNote(server.addUser("Caio", "caio@example.com", "segredo123"), "Segredo do Caio")
        openNotes()
        // Compras is pinned, so it must come first although it was added after Reunião.
        waitBefore("Compras", "Reunião")
        compose.onNodeWithText("Segredo do Caio").assertDoesNotExist()

        compose.onNodeWithText("Trabalho").performClick()
        // Picking the Trabalho category must hide the note filed under Casa.
        gone("Compras")
        compose.onNodeWithText("Reunião").assertExists()
        compose.onNodeWithText("Todas").performClick()
        waitForText("Compras")
        compose.onNodeWithText("Reunião").assertExists()
    }

    @Test
    fun createsNoteWithColourInSelectedCategoryAndRefusesBlankTitle() {
        val me = launchSignedIn()
        val home = server.addCategory(me, "Casa")
        server.addCategory(me, "Trabalho")
        openNotes()
        // The category chips load asynchronously; wait until they show before selecting one.
        waitForText("Casa")
        compose.onNodeWithText("Casa").performClick()
        compose.onNodeWithContentDescription("Criar Anotação").performClick()
        // Only spaces: the blank title must keep Salvar disabled.
        compose.onNodeWithText("Título").performTextInput("   ")
        compose.onNodeWithText("Salvar").assertIsNotEnabled()
        // Text input adds to the spaces already typed, so the stored title being exactly "Mercado"
        // shows that the spaces are dropped on save.
        compose.onNodeWithText("Título").performTextInput("Mercado")
        compose.onNodeWithText("Conteúdo Rápido").performTextInput("Pão e café")
        // Colour swatches are taken to be the clickable nodes inside the dialog that carry neither
        // text nor an edit field, which leaves out the buttons and inputs.
        val swatch = hasClickAction() and hasAnyAncestor(isDialog()) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.EditableText)
        // The third swatch; its colour is the one asserted for the saved note below.
        compose.onAllNodes(swatch)[2].performClick()
        compose.onNodeWithText("Salvar").performClick()
        waitForText("Pão e café")
        // single() fails on zero or on several stored notes, so exactly one create request must
        // have reached the server.
        val note = server.notes.values.single()
        assertEquals("Mercado", note.title)
        assertEquals("#3B82F6", note.color)
        assertEquals(home, note.categoryId)
        assertEquals(me, note.userId)
    }

    @Test
    fun togglesPinAndDeletesNote() {
        val me = launchSignedIn()
        server.addNote(me, "Reunião")
        val id = server.addNote(me, "Lembrete")
        openNotes()
        // Neither note is pinned, so creation order puts Reunião first.
        waitBefore("Reunião", "Lembrete")
        // Index 1 is the pin button of Lembrete, the second card.
        compose.onAllNodesWithContentDescription("Fixar")[1].performClick()
        waitBefore("Lembrete", "Reunião")
        assertTrue(server.notes.getValue(id).pinned)
        // Lembrete is now first, so index 0 is its button again, and clicking it unpins it.
        compose.onAllNodesWithContentDescription("Fixar")[0].performClick()
        waitBefore("Reunião", "Lembrete")
        assertFalse(server.notes.getValue(id).pinned)
        // After unpinning, Lembrete is second again, so index 1 is its close button, which deletes
        // it.
        compose.onAllNodesWithContentDescription("Fechar")[1].performClick()
        gone("Lembrete")
        assertEquals(listOf("Reunião"), server.notes.values.map { it.title })
    }

    @Test
    fun showsLoadErrorAndRetries() {
        val me = launchSignedIn()
        server.addNote(me, "Lembrete")
        // While failing is set, the server answers every API request with an error, so the first
        // load must show the error state.
        server.failing = true
        openNotes()
        waitForText("Erro ao carregar anotações")
        server.failing = false
        // Failing is cleared first, so the retry's reload succeeds; the click-action matcher keeps
        // this to the retry control.
        compose.onNode(hasText("Tentar Novamente") and hasClickAction()).performClick()
        waitForText("Lembrete")
    }
}
