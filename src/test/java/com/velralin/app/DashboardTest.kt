/*
 * Checks the numbers on the metrics screen, which come from the user's boards plus the cards
 * assigned to them. Each stat card is compared as the ordered list of texts that sit beside its
 * label.
 */
package com.velralin.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test

class DashboardTest : AppTest() {
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    private fun openMetrics() {
        waitForText("Meus Quadros")
        click("Métricas")
    }

    /** The texts shown in the same card as [label], in order. */
    private fun card(label: String) = compose.onNodeWithText(label, useUnmergedTree = true).onParent().onChildren()
        .fetchSemanticsNodes().flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    @Test
    fun showsMetricsFromBoardsMergedWithMyTasks() {
        val me = launchSignedIn()
        val board = server.addBoard(me, "Site")
        val todo = server.addColumn(board, "A Fazer")
        val doing = server.addColumn(board, "Fazendo")
        server.addCard(server.addColumn(board, "Concluído"), "Publicar", "alta", "2020-01-01", assigneeId = me)
        server.addCard(doing, "Layout", "media")
        server.addCard(todo, "Textos", "baixa", "2020-01-01")
        server.addCard(todo, "Logo", "alta", assigneeId = me)
        // Assigned on a board the user does not see: counted once, through my tasks only.
        val other = server.addUser("Bruno", "bruno@example.com", "segredo123")
        server.addCard(server.addColumn(server.addBoard(other, "Alheio"), "Em progresso"), "Revisão", "urgente", assigneeId = me)
        openMetrics()
        waitForText("Taxa de Conclusão")
        // The five cards are four on Site plus Revisão. Only Publicar is done, so the rate is 1/5
        // = 20%. Layout and Revisão count as in progress, and Textos and Logo as to do. Textos is
        // the only overdue card, since Publicar's past date is on a completed card. "urgente"
        // counts as high, which gives 3 high, 1 medium and 1 low. Only Site appears in progress,
        // at 1/4.
        assertEquals(listOf("5", "Total"), card("Total"))
        assertEquals(listOf("1", "Concluídas"), card("Concluídas"))
        assertEquals(listOf("2", "Em Andamento"), card("Em Andamento"))
        assertEquals(listOf("2", "A Fazer"), card("A Fazer"))
        assertEquals(listOf("1", "Atrasadas"), card("Atrasadas"))
        assertEquals(listOf("Taxa de Conclusão", "20%"), card("Taxa de Conclusão"))
        assertEquals(listOf("Prioridades", "3", "Alta", "1", "Média", "1", "Baixa"), card("Prioridades"))
        assertEquals(listOf("Progresso por Quadro", "Site", "1/4"), card("Progresso por Quadro"))
    }

    @Test
    fun showsErrorWhenServerFailsAndRetries() {
        val me = launchSignedIn()
        server.addCard(server.addColumn(server.addBoard(me, "Site"), "Feito"), "Publicar")
        // Failures start just before Métricas is opened, so it is the metrics load that errors.
        server.failing = true
        openMetrics()
        waitForText("Não foi possível carregar os dados estatísticos.")
        server.failing = false
        click("Tentar Novamente")
        waitForText("Taxa de Conclusão")
        // After the retry, the single completed card gives 100% and Site shows 1/1.
        assertEquals(listOf("Taxa de Conclusão", "100%"), card("Taxa de Conclusão"))
        assertEquals(listOf("Progresso por Quadro", "Site", "1/1"), card("Progresso por Quadro"))
    }
}
