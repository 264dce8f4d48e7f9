/*
 * Drives the board screen end to end: adding and deleting columns, creating and editing cards,
 * moving them, and inviting and removing members. A last test calls `KanbanViewModel` directly to
 * check how priorities are mapped. Dialogs, a column's list and the row of columns all scroll, so
 * the helpers bring nodes into view before acting. `onBoard` scrolls the sideways row by the
 * node's own x offset. Each step is checked both on screen and in the stub server's maps.
 */
package com.velralin.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.velralin.app.ui.viewmodel.KanbanViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class KanbanTest : AppTest() {
    private fun open(board: String, shown: String) {
        waitForText(board)
        compose.onNodeWithText(board).performClick()
        waitForText(shown)
    }

    // Nodes in scrolling content (dialog bodies, a column's list, the row of columns) are scrolled into view.
    private fun SemanticsNodeInteraction.shown() =
        apply { if (hasAnyAncestor(hasScrollAction()).matches(fetchSemanticsNode())) performScrollTo() }

    // performScrollTo stops at a column's own list; the board's row of columns scrolls sideways.
    private fun SemanticsNodeInteraction.onBoard() = apply {
        // The node's x in the root is how far the row must move to bring it near the left edge. A
        // node at x 900 scrolls the row by 876.
        val left = fetchSemanticsNode().positionInRoot.x
        // `onNode` expects exactly one node with a horizontal scroll range, which is the board's
        // row of columns.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
            .performSemanticsAction(SemanticsActions.ScrollBy) { it(left - 24f, 0f) }
    }

    private fun click(text: String) = compose.onNodeWithText(text).shown().performClick()

    private fun type(label: String, text: String) = compose.onNodeWithText(label).shown().performTextInput(text)

    /**
     * Chips are told apart from plain text with the same words by their `Selected` property, for
     * example the "Alta" priority or the "Bruno" assignee.
     */
    private fun chip(text: String) =
        compose.onNode(hasText(text) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)).shown().performClick()

    /**
     * Waits until no node shows the text, as after a delete.
     */
    private fun gone(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    private fun until(check: () -> Boolean) = compose.waitUntil(15_000, check)

    @Test
    fun addsColumnCreatesEditsCompletesCardsAndDeletesColumn() {
        // Set inside the seed lambda, so the test can later check the card's assignee id.
        var bruno = 0L
        launchSignedIn { me ->
            bruno = server.addUser("Bruno", "bruno@example.com", "segredo123")
            val board = server.addBoard(me, "Projeto")
            server.addCollaborator(board, bruno)
            server.addColumn(board, "A Fazer")
        }
        open("Projeto", "A Fazer")
        click("Nova Coluna")
        type("Nome da Coluna", "Feito")
        click("Criar")
        waitForText("Feito")
        // The new column is added after the existing one.
        assertEquals(listOf("A Fazer", "Feito"), server.columns.values.map { it.title })

        // Index 0 is the first column's button, the one in "A Fazer".
        compose.onAllNodesWithText("Adicionar Cartão")[0].shown().performClick()
        type("Título da Tarefa", "Escrever testes")
        type("Descrição detalhada", "Cobrir o quadro")
        chip("Alta")
        type("Prazo", "2030-01-15")
        chip("Bruno")
        click("Criar")
        waitForText("Escrever testes")
        val card = server.cards.values.single()
        // The "Alta" chip is stored as "alta", and the assignee as Bruno's id.
        assertEquals(listOf("Cobrir o quadro", "alta", "2030-01-15", bruno), listOf(card.description, card.priority, card.dueDate, card.userId))

        compose.onNodeWithText("Escrever testes").performClick()
        waitForText("Editar Cartão")
        // The field is cleared first because `performTextInput` adds to the text already there.
        compose.onNodeWithText("Título da Tarefa").performTextClearance()
        type("Título da Tarefa", "Testes escritos")
        click("Concluído")
        click("Salvar")
        until { server.cards.getValue(card.id).let { it.isCompleted == true && it.title == "Testes escritos" } }
        until { compose.onAllNodesWithContentDescription("Cartão concluído").fetchSemanticsNodes().isNotEmpty() }
        // Changing the title and completion leaves the priority set at creation.
        assertEquals("alta", server.cards.getValue(card.id).priority)

        // Deleting "A Fazer" also removes its card on the server.
        compose.onAllNodesWithContentDescription("Excluir coluna")[0].performClick()
        gone("Testes escritos")
        assertEquals(listOf("Feito"), server.columns.values.map { it.title })
        assertEquals(0, server.cards.size)
    }

    @Test
    fun movesCardByMenuAndArrowAndDeletesIt() {
        val ids = mutableListOf<Long>()
        launchSignedIn { me ->
            val board = server.addBoard(me, "Projeto")
            listOf("A Fazer", "Fazendo", "Feito").forEach { ids += server.addColumn(board, it) }
        }
        // The card is added before the board is opened, so the board's load includes it.
        val card = server.addCard(ids[0], "Mover-me")
        open("Projeto", "Mover-me")
        compose.onNodeWithContentDescription("Opções do cartão").performClick()
        // The card menu lists the other columns, and picking "Fazendo" moves the card to the
        // second column.
        compose.onNode(hasText("Fazendo") and hasClickAction()).performClick()
        until { server.cards.getValue(card).columnId == ids[1] }
        // The arrow names the next column, so once the card is in "Fazendo" it offers "Feito".
        until { compose.onAllNodesWithContentDescription("Mover para Feito").fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithContentDescription("Mover para Feito").onBoard().performClick()
        until { server.cards.getValue(card).columnId == ids[2] }
        // The last column has no next one, so the arrow disappears.
        until { compose.onAllNodesWithContentDescription("Mover para Feito").fetchSemanticsNodes().isEmpty() }

        // The card now sits in the third column, which may be off screen, so the row is scrolled
        // first.
        compose.onNodeWithContentDescription("Opções do cartão").onBoard().performClick()
        compose.onNodeWithText("Deletar Card").performClick()
        gone("Mover-me")
        assertEquals(0, server.cards.size)
    }

    @Test
    fun invitesMembersAndPendingInvitationsThenRemovesThem() {
        var board = 0L
        launchSignedIn { me -> board = server.addBoard(me, "Projeto").also { server.addColumn(it, "A Fazer") } }
        val bruno = server.addUser("Bruno", "bruno@example.com", "segredo123")
        open("Projeto", "A Fazer")
        compose.onNodeWithContentDescription("Members").performClick()
        waitForText("Membros do Quadro")

        // A registered e-mail becomes a collaborator right away.
        type("E-mail do membro", "bruno@example.com")
        click("Convidar")
        waitForText("Usuário adicionado ao quadro.")
        waitForText("Colaborador")
        assertEquals(listOf(bruno), server.boards.getValue(board).collaboratorIds)
        compose.onNodeWithText("bruno@example.com").assertExists()
        compose.onNodeWithText("Dono").assertExists()
        // The badge on the Members button counts the owner plus Bruno, which is 2.
        compose.onNode(hasContentDescription("Members") and hasText("2")).assertExists()

        // An e-mail with no account creates a pending invitation instead of a member.
        type("E-mail do membro", "novo@example.com")
        click("Convidar")
        waitForText("Convite enviado para novo@example.com.")
        waitForText("Pendente")
        assertEquals(listOf("novo@example.com"), server.invitations.values.map { it.email })

        compose.onNodeWithContentDescription("Remover membro").performClick()
        waitForText("Membro removido do quadro.")
        gone("Colaborador")
        compose.onNodeWithContentDescription("Cancelar convite").performClick()
        waitForText("Convite cancelado.")
        gone("Pendente")
        assertEquals(emptyList<Long>(), server.boards.getValue(board).collaboratorIds)
        assertEquals(0, server.invitations.size)
    }

    @Test
    fun priorityIsMappedToAltaMediaBaixa() {
        // A view model is built without any screen. The token is saved first so the repository's
        // calls are signed in.
        val me = server.addUser("Ana", "ana@example.com", "segredo123")
        runBlocking { app.userPreferences.saveAuthToken(server.login("ana@example.com")) }
        val board = server.addBoard(me, "Projeto")
        val column = server.addColumn(board, "A Fazer")
        val viewModel = KanbanViewModel(app.boardRepository, board)
        // Each card's title equals its input, so each can be found afterwards. Urgent, ALTA and
        // high become alta, low and Baixa become baixa, and normal and media become media.
        val given = listOf("Urgent", "ALTA", "high", "low", "Baixa", "normal", "media")
        given.forEach { viewModel.createCard(column, it, null, it, null) }
        until { server.cards.size == given.size }
        assertEquals(
            listOf("alta", "alta", "alta", "baixa", "baixa", "media", "media"),
            given.map { p -> server.cards.values.single { it.title == p }.priority }
        )
        val low = server.cards.values.single { it.title == "low" }.id
        // An update that sets only completion must keep the stored priority.
        viewModel.updateCard(low, null, null, null, null, null, true)
        until { server.cards.getValue(low).isCompleted == true }
        assertEquals("baixa", server.cards.getValue(low).priority)
    }
}
