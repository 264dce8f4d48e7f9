package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class AppVersionResponse(
    @SerializedName("version_code")  val versionCode: Int = 0,
    @SerializedName("version_name")  val versionName: String = "",
    @SerializedName("apk_url")       val apkUrl: String = "",
    @SerializedName("release_notes") val releaseNotes: String? = null,
    @SerializedName("force_update")  val forceUpdate: Boolean = false,
)
