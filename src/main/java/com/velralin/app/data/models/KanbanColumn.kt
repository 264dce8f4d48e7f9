/*
 * Holds one column of a board as mapped from JSON, optionally embedding its parent board and its
 * cards, whose own column field can point back.
 */
package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class KanbanColumn(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("board_id") val boardId: Long = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("color") val color: String? = "#8B5CF6",
    @SerializedName("position") val position: Int = 0,
    @SerializedName("board") val board: Board? = null,
    @SerializedName("cards") val cards: List<KanbanCard> = emptyList()
)
