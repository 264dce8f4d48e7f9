package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class GenericApiResponse(
    @SerializedName("message") val message: String? = null
)
