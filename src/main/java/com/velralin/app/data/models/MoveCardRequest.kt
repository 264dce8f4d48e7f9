/*
 * Request body naming the column and position a card moves to.
 */
package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class MoveCardRequest(
    @SerializedName("column_id") val columnId: Long,
    @SerializedName("position") val position: Int
)
