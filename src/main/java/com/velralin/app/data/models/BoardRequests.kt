package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

// Request bodies of the board, column, card and sharing calls. Gson leaves null fields out, so
// the server keeps its value for any field an update does not send.

data class CreateBoardRequest(
    @SerializedName("title")       val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("color")       val color: String? = null
)

data class CreateColumnRequest(
    @SerializedName("board_id") val boardId: Long,
    @SerializedName("title")    val title: String? = null,
    @SerializedName("color")    val color: String? = null
)

data class UpdateColumnRequest(
    @SerializedName("title") val title: String? = null,
    @SerializedName("color") val color: String? = null
)

data class CreateCardRequest(
    @SerializedName("column_id")   val columnId: Long,
    @SerializedName("title")       val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("priority")    val priority: String? = null,
    @SerializedName("due_date")    val dueDate: String? = null,
    @SerializedName("user_id")     val assignedTo: Long? = null
)

data class UpdateCardRequest(
    @SerializedName("title")        val title: String? = null,
    @SerializedName("description")  val description: String? = null,
    @SerializedName("priority")     val priority: String? = null,
    @SerializedName("due_date")     val dueDate: String? = null,
    @SerializedName("user_id")      val userId: Long? = null,
    @SerializedName("is_completed") val isCompleted: Boolean? = null
)

data class ShareBoardRequest(
    @SerializedName("email") val email: String? = null
)

data class AddCommentRequest(
    @SerializedName("content") val content: String
)
