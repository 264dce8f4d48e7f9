/*
 * Content-type function that returns null for every item; INSTANCE is the single shared copy
 * passed as the default.
 */
package com.velralin.app.ui.screens.boards

import kotlin.jvm.internal.Lambda

class BoardsListItemsDefaultContentType : Lambda<Void?>(1), (Any?) -> Void? {

    override fun invoke(item: Any?): Void? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = BoardsListItemsDefaultContentType()
    }
}
