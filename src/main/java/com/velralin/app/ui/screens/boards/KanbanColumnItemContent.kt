/*
 * Renders one card of a column's lazy list by index. It looks the card up in items and passes it
 * to KanbanCardItem, along with its column and all columns. The delete, move and click callbacks
 * that act on the whole column are first bound to that card, so the card item calls them without
 * knowing the card's id.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velralin.app.data.models.KanbanCard
import com.velralin.app.data.models.KanbanColumn

class KanbanColumnItemContent(
    private val items: List<KanbanCard>,
    private val column: KanbanColumn,
    private val allColumns: List<KanbanColumn>,
    private val onDeleteCard: (Long) -> Unit,
    private val onMoveCard: (Long, Long) -> Unit,
    private val onCardClick: (KanbanCard) -> Unit
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items; the list needs to be sized from this same items list,
        // or this lookup throws.
        val card = items[index]
        // Bind the column-level callbacks to this card before handing them to the card item.
        KanbanCardItem(
            card,
            column,
            allColumns,
            KanbanCardDeleteAction(onDeleteCard, card),
            KanbanCardMoveAction(onMoveCard, card),
            KanbanCardClickAction(onCardClick, card)
        )
    }
}
