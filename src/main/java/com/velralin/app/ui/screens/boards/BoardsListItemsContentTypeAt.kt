/*
 * Maps a row index to a content type by applying the captured function to the item at that index.
 */
package com.velralin.app.ui.screens.boards

import kotlin.jvm.internal.Lambda

class BoardsListItemsContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
