/*
 * Holds one kanban card as mapped from JSON by its Gson field names, optionally embedding its
 * assignee, its column and its comments, and derives two views from the raw data: a completion
 * flag that falls back to the column title, and a priority folded into three fixed values.
 */
package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class KanbanCard(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("column_id") val columnId: Long = 0,
    @SerializedName("user_id") val userId: Long? = null,
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("priority") val priority: String? = "media",
    @SerializedName("due_date") val dueDate: String? = null,
    @SerializedName("position") val position: Int = 0,
    @SerializedName("tags") val tags: String? = null,
    @SerializedName("is_completed") val isCompletedField: Boolean? = null,
    @SerializedName("user") val assignedUser: User? = null,
    @SerializedName("column") val column: KanbanColumn? = null,
    @SerializedName("comments") val comments: List<CardComment> = emptyList(),
    @SerializedName("created_at") val createdAt: String? = null
) {
    // Falls back to the column title when the explicit flag is missing
    val isCompleted: Boolean
        get() = isCompletedField ?: run {
            // With no explicit flag and no embedded column the card counts as not completed;
            // otherwise the title is matched ignoring case, so "DONE" counts.
            val colTitle = column?.title ?: return@run false
            colTitle.equals("Concluído", ignoreCase = true)
                || colTitle.equals("Done", ignoreCase = true)
                || colTitle.equals("Feito", ignoreCase = true)
        }

    val normalizedPriority: String
        get() {
            // A null or unknown priority reaches the else branch, so null, "media" and "Urgente"
            // give "medium", "medium" and "high".
            return when (priority?.lowercase()) {
                "low", "baixa" -> "low"
                "high", "alta", "urgent", "urgente" -> "high"
                else -> "medium"
            }
        }

    /**
     * Null unless the embedded column itself carries its board.
     */
    val board: Board? get() = column?.board
}
