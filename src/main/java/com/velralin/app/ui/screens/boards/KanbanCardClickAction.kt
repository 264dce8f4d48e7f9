/*
 * Wraps a card click callback as a no-argument function that hands the stored card to that
 * callback.
 */
package com.velralin.app.ui.screens.boards

import com.velralin.app.data.models.KanbanCard

class KanbanCardClickAction(
    private val onCardClick: (KanbanCard) -> Unit,
    private val card: KanbanCard
) : Function0<Unit> {
    override fun invoke() {
        onCardClick(card)
    }
}
