/*
 * Wraps an auth repository for the UI: it mirrors the repository's token, user, server address and
 * preference flows as StateFlows, and turns login, register and logout calls into a single
 * AuthUiState stream. Setter methods launch saves in viewModelScope and return nothing, so callers
 * only see changes through the exposed flows. Login and register check their input synchronously,
 * then move the state to Loading, then to Authenticated, PendingApproval or Error once the
 * repository call finishes. The nested Factory supplies the repository when the ViewModel is
 * created.
 */
package com.velralin.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.velralin.app.data.models.User
import com.velralin.app.data.preferences.UserPreferences
import com.velralin.app.data.repository.AuthRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AuthViewModel(private val authRepository: AuthRepository) : ViewModel() {

    /**
     * Eagerly starts collecting when the ViewModel is built, so a value is held before any screen
     * subscribes; null here means either no token or no emission yet.
     */
    val authToken: StateFlow<String?> = authRepository.authToken
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val currentUser: StateFlow<User?> = authRepository.currentUser
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val baseUrl: StateFlow<String> = authRepository.baseUrl
        .stateIn(viewModelScope, SharingStarted.Eagerly, "http://10.0.2.2:8000")

    // --- Configurações de Preferências Expostas ---
    val themeMode: StateFlow<String> = authRepository.themeMode
        .stateIn(viewModelScope, SharingStarted.Eagerly, UserPreferences.THEME_DARK)

    val notifyDueSoon: StateFlow<Boolean> = authRepository.notifyDueSoon
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    val notifyAssigned: StateFlow<Boolean> = authRepository.notifyAssigned
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    val reminderOffset: StateFlow<String> = authRepository.reminderOffset
        .stateIn(viewModelScope, SharingStarted.Eagerly, "60")

    /**
     * Only this class writes the mutable flow; screens read it through uiState.
     */
    private val _uiState = MutableStateFlow<AuthUiState>(AuthUiState.Idle)
    val uiState: StateFlow<AuthUiState> = _uiState

    fun updateServerUrl(url: String) {
        viewModelScope.launch {
            authRepository.saveBaseUrl(url)
        }
    }

    // Funções de ação sobre as preferências do usuário
    fun setThemeMode(mode: String) {
        // Each setter is fire-and-forget: the caller gets no result, and any failure stays inside
        // the launched coroutine.
        viewModelScope.launch { authRepository.saveThemeMode(mode) }
    }

    fun setNotifyDueSoon(enabled: Boolean) {
        viewModelScope.launch { authRepository.saveNotifyDueSoon(enabled) }
    }

    fun setNotifyAssigned(enabled: Boolean) {
        viewModelScope.launch { authRepository.saveNotifyAssigned(enabled) }
    }

    fun setReminderOffset(offset: String) {
        viewModelScope.launch { authRepository.saveReminderOffset(offset) }
    }

    // The settings screen writes the three notification preferences together on every change.
    fun updateNotificationSettings(notifyAssigned: Boolean, notifyDueSoon: Boolean, reminderOffset: String) {
        // The three saves run one after another in a single coroutine, so if one throws, the saves
        // after it are skipped.
        viewModelScope.launch {
            authRepository.saveNotifyAssigned(notifyAssigned)
            authRepository.saveNotifyDueSoon(notifyDueSoon)
            authRepository.saveReminderOffset(reminderOffset)
        }
    }

    fun login(email: String, password: String) {
        // Blank input is rejected before Loading is set, so the repository is never called and the
        // state goes straight to Error.
        if (email.isBlank() || password.isBlank()) {
            _uiState.value = AuthUiState.Error("Preencha todos os campos.")
            return
        }

        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            val result = authRepository.login(email, password)
            // A successful call can still carry a refusal: with res.success false and a null
            // message, the state becomes Error("Erro ao realizar login."), while a thrown error
            // uses its localized message instead.
            result.onSuccess { res ->
                if (res.success) {
                    _uiState.value = AuthUiState.Authenticated(res.user)
                } else {
                    _uiState.value = AuthUiState.Error(res.message ?: "Erro ao realizar login.")
                }
            }
            result.onFailure { err ->
                _uiState.value = AuthUiState.Error(err.localizedMessage ?: "Erro de conexão com o servidor.")
            }
        }
    }

    fun register(name: String, email: String, password: String, confirmation: String) {
        if (name.isBlank() || email.isBlank() || password.isBlank()) {
            _uiState.value = AuthUiState.Error("Preencha todos os campos obrigatórios.")
            return
        }

        // A blank confirmation cannot get past this check, because the password was already
        // checked for blank and the two must be equal.
        if (password != confirmation) {
            _uiState.value = AuthUiState.Error("As senhas não coincidem.")
            return
        }

        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            val result = authRepository.register(name, email, password, confirmation)
            result.onSuccess { res ->
                if (res.pendingApproval) {
                    _uiState.value = AuthUiState.PendingApproval(res.message ?: "Aguardando aprovação.")
                } else if (res.success) {
                    _uiState.value = AuthUiState.Authenticated(res.user)
                } else {
                    _uiState.value = AuthUiState.Error(res.message ?: "Erro no cadastro.")
                }
            }
            result.onFailure { err ->
                _uiState.value = AuthUiState.Error(err.localizedMessage ?: "Erro de conexão.")
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // The state returns to Idle only after the repository logout has finished.
            authRepository.logout()
            _uiState.value = AuthUiState.Idle
        }
    }

    fun resetState() {
        // Resets synchronously without calling the repository; if the state is already Idle,
        // StateFlow emits nothing new.
        _uiState.value = AuthUiState.Idle
    }

    class Factory(private val authRepository: AuthRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and builds an AuthViewModel around the given repository for every
            // request.
            return AuthViewModel(authRepository) as T
        }
    }
}
