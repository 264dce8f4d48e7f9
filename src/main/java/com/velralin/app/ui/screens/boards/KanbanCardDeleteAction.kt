/*
 * Binds a delete callback to one card and calls it with that card's id when invoked.
 */
package com.velralin.app.ui.screens.boards

import com.velralin.app.data.models.KanbanCard

class KanbanCardDeleteAction(
    private val onDeleteCard: (Long) -> Unit,
    private val card: KanbanCard
) : Function0<Unit> {
    override fun invoke() {
        onDeleteCard(card.id)
    }
}
