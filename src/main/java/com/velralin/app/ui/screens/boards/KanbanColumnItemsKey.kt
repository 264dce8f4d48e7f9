/*
 * Turns a key function that takes a card into an index-based key lookup over items, for use by a
 * lazy list.
 */
package com.velralin.app.ui.screens.boards

import com.velralin.app.data.models.KanbanCard

class KanbanColumnItemsKey(
    private val key: (KanbanCard) -> Any,
    private val items: List<KanbanCard>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
