/*
 * Combines the remote auth API with local preference storage for login, registration, logout and
 * app settings. Settings are exposed as Flows read from UserPreferences and written through
 * suspend methods that only delegate to it. Network calls run on the IO dispatcher and return a
 * Result instead of throwing. A successful login stores the token and user, which changes what the
 * authToken and currentUser Flows emit. Error bodies are parsed as AuthResponse JSON to show the
 * server's message, with a fixed fallback text otherwise.
 */
package com.velralin.app.data.repository

import com.google.gson.Gson
import com.velralin.app.data.api.RetrofitClient
import com.velralin.app.data.models.AuthResponse
import com.velralin.app.data.models.LoginRequest
import com.velralin.app.data.models.RegisterRequest
import com.velralin.app.data.models.User
import com.velralin.app.data.preferences.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class AuthRepository(
    private val retrofitClient: RetrofitClient,
    private val userPreferences: UserPreferences
) {
    private val gson = Gson()

    /**
     * These Flows come straight from UserPreferences, so login and logout change what authToken
     * and currentUser emit without any extra signalling.
     */
    val authToken: Flow<String?> = userPreferences.authToken
    val currentUser: Flow<User?> = userPreferences.currentUser
    val baseUrl: Flow<String> = userPreferences.baseUrl
    val themeMode: Flow<String> = userPreferences.themeMode
    val notifyDueSoon: Flow<Boolean> = userPreferences.notifyDueSoon
    val notifyAssigned: Flow<Boolean> = userPreferences.notifyAssigned
    val reminderOffset: Flow<String> = userPreferences.reminderOffset

    suspend fun saveBaseUrl(url: String) {
        userPreferences.saveBaseUrl(url)
    }

    suspend fun saveThemeMode(mode: String) {
        userPreferences.saveThemeMode(mode)
    }

    suspend fun saveNotifyDueSoon(enabled: Boolean) {
        userPreferences.saveNotifyDueSoon(enabled)
    }

    suspend fun saveNotifyAssigned(enabled: Boolean) {
        userPreferences.saveNotifyAssigned(enabled)
    }

    suspend fun saveReminderOffset(offset: String) {
        userPreferences.saveReminderOffset(offset)
    }

    /**
     * A null or blank body, malformed JSON, or a missing message field all yield defaultMessage,
     * so callers always get a non-null text.
     */
    private fun extractErrorMessage(errorBody: String?, defaultMessage: String): String {
        if (errorBody.isNullOrBlank()) return defaultMessage
        return try {
            val authResponse = gson.fromJson(errorBody, AuthResponse::class.java)
            authResponse?.message ?: defaultMessage
        } catch (e: Exception) {
            defaultMessage
        }
    }

    suspend fun login(email: String, password: String): Result<AuthResponse> = withContext(Dispatchers.IO) {
        try {
            val response = retrofitClient.apiService.login(LoginRequest(email, password))
            // A 2xx reply with no body goes to the error branch, where the error body is normally
            // absent and the default message is used.
            if (response.isSuccessful && response.body() != null) {
                val authResponse = response.body()!!
                // If the server reports failure or sends no token, a success Result is still
                // returned with nothing stored, so callers must check authResponse.success.
                if (authResponse.success && authResponse.token != null) {
                    userPreferences.saveAuthToken(authResponse.token)
                    // The token is saved even when no user object is sent.
                    authResponse.user?.let { userPreferences.saveUser(it) }
                }
                Result.success(authResponse)
            } else {
                val errorBody = response.errorBody()?.string()
                val errorMessage = extractErrorMessage(errorBody, "As credenciais fornecidas estão incorretas.")
                Result.failure(Exception(errorMessage))
            }
        } catch (e: Exception) {
            // Network and parsing exceptions end here, and the fixed text is used when
            // localizedMessage is null.
            Result.failure(Exception(e.localizedMessage ?: "Falha ao conectar com o servidor."))
        }
    }

    suspend fun register(name: String, email: String, password: String, confirmation: String): Result<AuthResponse> = withContext(Dispatchers.IO) {
        try {
            val response = retrofitClient.apiService.register(RegisterRequest(name, email, password, confirmation))
            if (response.isSuccessful && response.body() != null) {
                // Registration stores nothing locally, so no session starts here.
                Result.success(response.body()!!)
            } else {
                val errorBody = response.errorBody()?.string()
                val errorMessage = extractErrorMessage(errorBody, "Erro ao criar conta.")
                Result.failure(Exception(errorMessage))
            }
        } catch (e: Exception) {
            Result.failure(Exception(e.localizedMessage ?: "Falha ao conectar com o servidor."))
        }
    }

    suspend fun logout(): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            // A failed server-side logout is ignored; the local session is cleared regardless
            try {
                retrofitClient.apiService.logout()
            } catch (e: Exception) {
            }
            // Runs whether or not the server call succeeded, so the local session always ends.
            userPreferences.clearSession()
            Result.success(true)
        } catch (e: Exception) {
            // Reached only when the first clearSession throws, because errors from the logout call
            // are swallowed above.
            userPreferences.clearSession() // Always clear session locally
            Result.failure(e)
        }
    }
}
