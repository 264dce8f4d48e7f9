/*
 * Maps a board invitation's JSON via Gson. Its status defaults to pending when the constructor
 * gets no value for it.
 */
package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class BoardInvitation(
    @SerializedName("id")          val id: Long = 0,
    @SerializedName("board_id")    val boardId: Long = 0,
    @SerializedName("email")       val email: String = "",
    @SerializedName("status")      val status: String = "pending",
    @SerializedName("created_at")  val createdAt: String? = null,
)
