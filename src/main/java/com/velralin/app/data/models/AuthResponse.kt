package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of login and register; error bodies are read through it too, for message.
 */
data class AuthResponse(
    @SerializedName("success")          val success: Boolean = false,
    @SerializedName("token")            val token: String? = null,
    @SerializedName("user")             val user: User? = null,
    @SerializedName("message")          val message: String? = null,
    @SerializedName("pending_approval") val pendingApproval: Boolean = false,
)
