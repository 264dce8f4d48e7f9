/*
 * An OkHttp interceptor that adds JSON Accept and Content-Type headers to each request, plus a
 * Bearer Authorization header when a token is stored. It reads the token on every request by
 * blocking on the first value of authToken.
 */
package com.velralin.app.data.api

import com.velralin.app.data.preferences.UserPreferences
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val userPreferences: UserPreferences) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        
        // Fetch the token synchronously
        val token = runBlocking {
            userPreferences.authToken.firstOrNull()
        }
        
        val requestBuilder = originalRequest.newBuilder()
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            
        // firstOrNull gives null if the flow ends without emitting; a null or blank token sends
        // the request with no Authorization header.
        if (!token.isNullOrBlank()) {
            requestBuilder.header("Authorization", "Bearer $token")
        }
        
        return chain.proceed(requestBuilder.build())
    }
}
