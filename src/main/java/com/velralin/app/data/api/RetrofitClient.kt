package com.velralin.app.data.api

import android.content.Context
import com.velralin.app.BuildConfig
import com.velralin.app.data.preferences.UserPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitClient(
    private val context: Context,
    private val userPreferences: UserPreferences
) {
    private var currentBaseUrl: String? = null
    private var cachedApiService: VelraLinApiService? = null
    
    private fun buildOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // Bodies carry passwords and session tokens, so only a debug build logs them. The
            // interceptor is added after AuthInterceptor, so it sees the Authorization header and
            // needs this redaction.
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            // Keep the bearer token out of the logs
            redactHeader("Authorization")
        }
        
        return OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(userPreferences))
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }
    
    // AuthRepository and TaskRepository read the service as a property; the JVM name keeps its
    // getter apart from getApiService().
    @get:JvmName("apiServiceProperty")
    val apiService: VelraLinApiService get() = getApiService()

    fun getApiService(): VelraLinApiService {
        // Fetch the configured base URL from preferences
        var configuredUrl = runBlocking {
            // first() blocks the calling thread and throws NoSuchElementException if the flow
            // completes without a value.
            userPreferences.baseUrl.first()
        }
        
        // Ensure URL ends with a slash
        if (!configuredUrl.endsWith("/")) {
            // Retrofit rejects a base URL whose path does not end in "/". Without one, relative
            // paths like "api/login" would replace the last segment.
            configuredUrl += "/"
        }
        
        // Rebuild Retrofit client only if none is cached or the base URL has changed
        if (cachedApiService == null || currentBaseUrl != configuredUrl) {
            val okHttpClient = buildOkHttpClient()
            val retrofit = Retrofit.Builder()
                .baseUrl(configuredUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                
            currentBaseUrl = configuredUrl
            cachedApiService = retrofit.create(VelraLinApiService::class.java)
        }
        
        // Not null here: either a service was already cached or the branch above just assigned
        // one.
        return cachedApiService!!
    }
}
