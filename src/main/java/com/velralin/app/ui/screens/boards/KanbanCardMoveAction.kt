/*
 * Binds a two-argument move callback to one card, supplying the card's id so callers pass only the
 * target column id.
 */
package com.velralin.app.ui.screens.boards

import com.velralin.app.data.models.KanbanCard

class KanbanCardMoveAction(
    private val onMoveCard: (Long, Long) -> Unit,
    private val card: KanbanCard
) : Function1<Long, Unit> {
    override fun invoke(targetId: Long) {
        onMoveCard(card.id, targetId)
    }
}
