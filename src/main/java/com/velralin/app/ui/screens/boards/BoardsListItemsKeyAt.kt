/*
 * Turns a row index into a key by applying the captured function to the item at that index.
 */
package com.velralin.app.ui.screens.boards

import kotlin.jvm.internal.Lambda

class BoardsListItemsKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Lambda<Any>(1), (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
