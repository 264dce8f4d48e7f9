/*
 * Models the three outcomes of an update check, so callers can match up-to-date, an available
 * update with its details, or an error message.
 */
package com.velralin.app.data.repository

sealed class UpdateCheckResult {
    data object UpToDate : UpdateCheckResult()
    data class UpdateAvailable(
        val latestVersionCode: Int,
        val latestVersionName: String,
        val apkUrl: String,
        val releaseNotes: String?,
        val forceUpdate: Boolean
    ) : UpdateCheckResult()
    data class Error(val message: String) : UpdateCheckResult()
}
