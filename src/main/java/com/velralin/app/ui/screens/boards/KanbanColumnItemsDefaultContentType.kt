/*
 * Default content type that returns null for every card, so all cards share one type.
 */
package com.velralin.app.ui.screens.boards

import com.velralin.app.data.models.KanbanCard

object KanbanColumnItemsDefaultContentType : Function1<KanbanCard, Any?> {
    override fun invoke(
        card: KanbanCard
    ): Any? {
        return null
    }
}
