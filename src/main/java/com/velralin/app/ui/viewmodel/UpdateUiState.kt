package com.velralin.app.ui.viewmodel

/**
 * Estado da UI para acompanhamento da atualização.
 */
sealed class UpdateUiState {
    /** Nenhuma verificação feita ou estado ocioso. */
    data object Idle : UpdateUiState()

    /** Verificando se há atualizações. */
    data object Checking : UpdateUiState()

    /** Nenhuma atualização disponível. */
    data object UpToDate : UpdateUiState()

    /** Atualização disponível. */
    data class UpdateAvailable(
        val latestVersionCode: Int,
        val latestVersionName: String,
        val apkUrl: String,
        val releaseNotes: String?,
        val forceUpdate: Boolean
    ) : UpdateUiState()

    /** Download em andamento. */
    data class Downloading(val progressPercent: Int) : UpdateUiState()

    /** Download concluído. */
    data object Downloaded : UpdateUiState()

    /** Erro com mensagem para exibição. */
    data class Error(val message: String) : UpdateUiState()
}
