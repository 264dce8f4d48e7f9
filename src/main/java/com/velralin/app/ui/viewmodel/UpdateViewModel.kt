/*
 * Keeps the app-update flow's screen state in one StateFlow and moves it between Idle, Checking,
 * UpdateAvailable, UpToDate, Downloading and Error as repository calls finish. checkForUpdates
 * asks the repository once per call and maps its result. In silent mode, only an available update
 * changes the state. downloadAndInstall starts at 0 progress, publishes each progress callback and
 * returns to Idle on success. dismissDialog resets the state to Idle from any state.
 */
package com.velralin.app.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralin.app.data.repository.UpdateCheckResult
import com.velralin.app.data.repository.UpdateRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UpdateViewModel(
    private val updateRepository: UpdateRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow<UpdateUiState>(UpdateUiState.Idle)
    /**
     * Read-only view for the UI, so only this class writes the state.
     */
    val uiState: StateFlow<UpdateUiState> = _uiState.asStateFlow()

    /**
     * These getters ask the repository again on every read and cache nothing.
     */
    val currentVersionName: String get() = updateRepository.getInstalledVersionName()
    val currentVersionCode: Int get() = updateRepository.getInstalledVersionCode()

    /**
     * Verifica atualizações. [silent] = true suprime loading visível e mensagens
     * de "atualizado" ou erro.
     * Só mostra o diálogo de update se houver versão mais nova.
     */
    fun checkForUpdates(silent: Boolean = false) {
        // This is set before the coroutine starts, so the UI shows Checking at once. A silent
        // check leaves the previous state visible until a result arrives.
        if (!silent) _uiState.value = UpdateUiState.Checking

        viewModelScope.launch {
            when (val result = updateRepository.checkForUpdate()) {
                is UpdateCheckResult.UpdateAvailable -> {
                    _uiState.value = UpdateUiState.UpdateAvailable(
                        latestVersionCode = result.latestVersionCode,
                        latestVersionName = result.latestVersionName,
                        apkUrl = result.apkUrl,
                        releaseNotes = result.releaseNotes,
                        forceUpdate = result.forceUpdate,
                    )
                }
                is UpdateCheckResult.UpToDate -> {
                    if (!silent) _uiState.value = UpdateUiState.UpToDate
                }
                is UpdateCheckResult.Error -> {
                    if (!silent) _uiState.value = UpdateUiState.Error(result.message)
                    // Em modo silent: engole o erro.
                }
            }
        }
    }

    fun downloadAndInstall(context: Context, apkUrl: String) {
        // The state is reset to 0 synchronously, so the UI leaves any dialog before the first
        // callback arrives.
        _uiState.value = UpdateUiState.Downloading(0)
        viewModelScope.launch {
            val result = updateRepository.downloadAndInstallApk(context, apkUrl) { progress ->
                _uiState.value = UpdateUiState.Downloading(progress)
            }
            // A failure whose exception has no message falls back to a fixed text, so Error always
            // carries a string.
            result
                .onSuccess { _uiState.value = UpdateUiState.Idle }
                .onFailure { e -> _uiState.value = UpdateUiState.Error(e.message ?: "Erro ao baixar atualização.") }
        }
    }

    fun dismissDialog() {
        _uiState.value = UpdateUiState.Idle
    }
}
