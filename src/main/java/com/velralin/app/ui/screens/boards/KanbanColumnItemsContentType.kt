/*
 * Adapts a content type function that takes a card to the index-based form a lazy list asks for,
 * by looking the card up in items.
 */
package com.velralin.app.ui.screens.boards

import com.velralin.app.data.models.KanbanCard

class KanbanColumnItemsContentType(
    private val contentType: (KanbanCard) -> Any?,
    private val items: List<KanbanCard>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
