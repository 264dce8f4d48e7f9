package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id")    val id: Long = 0,
    @SerializedName("name")  val name: String = "",
    @SerializedName("email") val email: String = "",
)
