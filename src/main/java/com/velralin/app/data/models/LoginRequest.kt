/*
 * Login body for JSON, where remember is sent as true unless overridden.
 */
package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("remember") val remember: Boolean = true
)
