/*
 * Checks the boards list against data seeded on the stub server. The tests cover per-board counts
 * and sharing, then an error followed by retry, the empty state and a refresh. They also cover
 * creating a board through the dialog and opening one. Seeding inside `launchSignedIn`'s lambda
 * puts the data on the server before the list's first load.
 */
package com.velralin.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BoardsTest : AppTest() {
    @Test
    fun listsOwnAndSharedBoardsWithCounts() {
        // Projeto Alfa holds 3 cards in two columns and only its owner, shown as "3 tarefas" and
        // "1 membro". Bruno's board counts Bruno, Ana and Carla as "3 membros".
        launchSignedIn { me ->
            val mine = server.addBoard(me, "Projeto Alfa", "Lançamento do app")
            val todo = server.addColumn(mine, "A Fazer")
            repeat(2) { server.addCard(todo, "Tarefa $it") }
            server.addCard(server.addColumn(mine, "Feito"), "Tarefa 3")
            val bruno = server.addUser("Bruno", "bruno@example.com", "segredo123")
            val shared = server.addBoard(bruno, "Quadro do Bruno")
            server.addCollaborator(shared, me)
            server.addCollaborator(shared, server.addUser("Carla", "carla@example.com", "segredo123"))
        }
        waitForText("Quadro do Bruno")
        compose.onNode(
            hasText("Projeto Alfa") and hasText("Lançamento do app") and hasText("3 tarefas") and hasText("1 membro")
        ).assertExists()
        compose.onNode(hasText("Quadro do Bruno") and hasText("Compartilhado") and hasText("3 membros")).assertExists()
        // Only the board owned by another user carries the shared label.
        assertEquals(1, compose.onAllNodesWithText("Compartilhado").fetchSemanticsNodes().size)
    }

    @Test
    fun showsErrorRetriesToEmptyStateAndRefreshes() {
        // With `failing` set, the server answers with errors, so the first load ends in the error
        // view.
        server.failing = true
        val me = launchSignedIn()
        waitForText("Erro ao buscar quadros")
        server.failing = false
        compose.onNodeWithText("Tentar Novamente").performClick()
        waitForText("Nenhum quadro encontrado")
        // This board is added after the empty list loaded, so it appears only once the refresh
        // icon reloads.
        server.addBoard(me, "Quadro Novo")
        compose.onNodeWithContentDescription("Atualizar").performClick()
        waitForText("Quadro Novo")
    }

    @Test
    fun createsBoardWithTrimmedTitleAndNullDescription() {
        launchSignedIn()
        waitForText("Nenhum quadro encontrado")
        compose.onNodeWithContentDescription("Novo Quadro").performClick()
        // Submitting with an empty name keeps the dialog open and sends nothing to the server.
        compose.onNodeWithText("Criar Quadro").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Criar Novo Quadro").assertExists()
        assertTrue(server.boards.isEmpty())

        // The surrounding spaces are trimmed from the name, and the all-blank description reaches
        // the server as null.
        compose.onNodeWithText("Nome do Quadro").performTextInput("  Ideias  ")
        compose.onNodeWithText("Descrição (opcional)").performTextInput("   ")
        compose.onNodeWithText("Criar Quadro").performClick()
        waitForText("Ideias")
        val board = server.boards.values.single()
        assertEquals("Ideias", board.title)
        assertNull(board.description)
        compose.onNodeWithText("Criar Novo Quadro").assertDoesNotExist()
        // Reopened, the dialog starts empty: only the list row shows the title.
        compose.onNodeWithContentDescription("Novo Quadro").performClick()
        compose.onNodeWithText("Criar Novo Quadro").assertExists()
        compose.onAllNodesWithText("Ideias", substring = true).assertCountEquals(1)
    }

    @Test
    fun opensBoardWithItsColumnsAndCards() {
        launchSignedIn { me ->
            val board = server.addBoard(me, "Casa/Obra")
            server.addCard(server.addColumn(board, "A Fazer"), "Escrever testes")
            server.addCard(server.addColumn(board, "Feito"), "Montar build")
        }
        waitForText("Casa/Obra")
        compose.onNodeWithText("Casa/Obra").performClick()
        waitForText("Escrever testes")
        listOf("Casa/Obra", "A Fazer", "Feito", "Montar build").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("Meus Quadros").assertDoesNotExist()
    }
}
