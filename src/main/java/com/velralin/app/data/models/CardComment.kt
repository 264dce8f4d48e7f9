/*
 * Maps a card comment's JSON via Gson, referencing the card and author by id. The nested user
 * object may be null, so author details are optional.
 */
package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class CardComment(
    @SerializedName("id")         val id: Long = 0,
    @SerializedName("card_id")    val cardId: Long = 0,
    @SerializedName("user_id")    val userId: Long = 0,
    @SerializedName("content")    val content: String = "",
    @SerializedName("user")       val user: User? = null,
    @SerializedName("created_at") val createdAt: String? = null,
)
