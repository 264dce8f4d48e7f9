/*
 * Keeps the session and app settings in a Jetpack DataStore of preferences. Each value is read
 * through a Flow mapped from the store's data, which supplies a default when the key is absent,
 * and written through a suspend setter that runs one edit transaction. The user record is stored
 * as a Gson JSON string and parsed again on every emission. Setters and flows share the one store
 * declared on Context, so any write makes each of these flows emit again.
 */
package com.velralin.app.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.velralin.app.data.models.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// One file-backed store for the whole process, as preferencesDataStore requires.
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "velralin_preferences")

class UserPreferences(private val context: Context) {

    private val gson = Gson()

    companion object {
        const val DEFAULT_BASE_URL = "https://backend.example"
        val AUTH_TOKEN_KEY = stringPreferencesKey("auth_token")
        val USER_DATA_KEY = stringPreferencesKey("user_data")
        val BASE_URL_KEY = stringPreferencesKey("base_url")
        val THEME_MODE_KEY = stringPreferencesKey("theme_mode")
        val NOTIFY_DUE_SOON_KEY = booleanPreferencesKey("notify_due_soon")
        val NOTIFY_ASSIGNED_KEY = booleanPreferencesKey("notify_assigned")
        val REMINDER_OFFSET_KEY = stringPreferencesKey("reminder_offset")

        const val THEME_LIGHT = "light"
        const val THEME_DARK = "dark"
        const val THEME_SYSTEM = "system"
    }

    // --- Flow Getters ---

    val authToken: Flow<String?> = context.dataStore.data.map { it[AUTH_TOKEN_KEY] }

    // Dark is the default until a mode is saved; saveThemeMode stores whatever string it gets, not
    // only the three constants.
    val themeMode: Flow<String> = context.dataStore.data.map { it[THEME_MODE_KEY] ?: THEME_DARK }

    val notifyDueSoon: Flow<Boolean> = context.dataStore.data.map { it[NOTIFY_DUE_SOON_KEY] ?: true }

    val notifyAssigned: Flow<Boolean> = context.dataStore.data.map { it[NOTIFY_ASSIGNED_KEY] ?: true }

    // The offset is kept as a string and defaults to "60"; nothing here parses or checks it.
    val reminderOffset: Flow<String> = context.dataStore.data.map { it[REMINDER_OFFSET_KEY] ?: "60" }

    val currentUser: Flow<User?> = context.dataStore.data.map { prefs ->
        prefs[USER_DATA_KEY]?.let { jsonString ->
            try {
                // Malformed or incompatible JSON goes to the catch, and the flow emits null, the
                // same as when no user is stored.
                gson.fromJson(jsonString, User::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    val baseUrl: Flow<String> = context.dataStore.data.map { it[BASE_URL_KEY] ?: DEFAULT_BASE_URL }

    // --- Suspend Setters ---

    suspend fun saveAuthToken(token: String) {
        context.dataStore.edit { it[AUTH_TOKEN_KEY] = token }
    }

    suspend fun saveThemeMode(mode: String) {
        context.dataStore.edit { it[THEME_MODE_KEY] = mode }
    }

    suspend fun saveNotifyDueSoon(enabled: Boolean) {
        context.dataStore.edit { it[NOTIFY_DUE_SOON_KEY] = enabled }
    }

    suspend fun saveNotifyAssigned(enabled: Boolean) {
        context.dataStore.edit { it[NOTIFY_ASSIGNED_KEY] = enabled }
    }

    suspend fun saveReminderOffset(offset: String) {
        context.dataStore.edit { it[REMINDER_OFFSET_KEY] = offset }
    }

    suspend fun saveUser(user: User) {
        // Salva o objeto inteiro como JSON
        context.dataStore.edit { prefs ->
            prefs[USER_DATA_KEY] = gson.toJson(user)
        }
    }

    suspend fun saveBaseUrl(url: String) {
        val normalized = if (url.endsWith("/")) url.dropLast(1) else url
        context.dataStore.edit { it[BASE_URL_KEY] = normalized }
    }

    // Token and user are removed in one edit, so no emission shows one cleared without the other;
    // theme, notification, reminder and base URL settings survive.
    suspend fun clearSession() {
        context.dataStore.edit { prefs ->
            prefs.remove(AUTH_TOKEN_KEY)
            prefs.remove(USER_DATA_KEY)
        }
    }
}
