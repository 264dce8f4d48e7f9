package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
    @SerializedName("name")                  val name: String,
    @SerializedName("email")                 val email: String,
    @SerializedName("password")              val password: String,
    @SerializedName("password_confirmation") val passwordConfirmation: String
)
