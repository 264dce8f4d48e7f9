/*
 * Maps a board's JSON via Gson and adds computed getters that reconcile alternative or missing
 * server fields. The title comes from name or title, counts from explicit totals or the nested
 * columns, and invitations from a snake_case or camelCase key. The member list merges owner and
 * collaborators without duplicates.
 */
package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class Board(
    @SerializedName("id")            val id: Long = 0,
    @SerializedName("user_id")       val userId: Long = 0,
    @SerializedName("name")          val name: String? = null,
    @SerializedName("title")         val titleField: String? = null,
    @SerializedName("description")   val description: String? = null,
    @SerializedName("color")         val color: String? = "#8B5CF6",
    @SerializedName("is_shared")     val isShared: Boolean = false,
    @SerializedName("is_owner")      val isOwner: Boolean = true,
    @SerializedName("is_pinned")     val isPinned: Boolean = false,
    @SerializedName("position")      val position: Int = 0,
    @SerializedName("user")          val owner: User? = null,
    @SerializedName("columns")       val columns: List<KanbanColumn> = emptyList(),
    @SerializedName("columns_count") val columnsCount: Int? = null,
    @SerializedName("cards_count")   val cardsCount: Int? = null,
    @SerializedName("collaborators")            val sharedUsers: List<User> = emptyList(),
    @SerializedName("pending_invitations")      val pendingInvitationsField: List<BoardInvitation>? = null,
    @SerializedName("pendingInvitations")   val pendingInvitationsCamel: List<BoardInvitation>? = null,
    @SerializedName("created_at")    val createdAt: String? = null,
    @SerializedName("updated_at")    val updatedAt: String? = null,
) {
    /**
     * Only null falls through, so an empty-string name still wins over a non-null title.
     */
    val title: String get() = name ?: titleField ?: "Quadro"
    val totalColumns: Int get() = columnsCount ?: columns.size
    /**
     * Explicit server counts take precedence; without cards_count, columns holding 2 and 3 cards
     * give 5.
     */
    val totalCards: Int get() = cardsCount ?: columns.sumOf { it.cards.size }
    /**
     * The snake_case key is preferred; the camelCase list is read only when the first is null.
     */
    val pendingInvitations: List<BoardInvitation> get() = pendingInvitationsField ?: pendingInvitationsCamel ?: emptyList()
    /**
     * Owner comes first, then collaborators, keeping the first user per id, so an owner with id 7
     * also listed as collaborator appears once.
     */
    val allMembers: List<User> get() {
        val seen = HashSet<Long>()
        val result = mutableListOf<User>()
        (listOfNotNull(owner) + sharedUsers).forEach { user ->
            if (seen.add(user.id)) result.add(user)
        }
        return result
    }
}
