/*
 * Closed set of authentication UI states, so a when over it needs no else branch.
 */
package com.velralin.app.ui.viewmodel

import com.velralin.app.data.models.User

sealed class AuthUiState {
    object Idle : AuthUiState()
    object Loading : AuthUiState()
    /**
     * Authenticated may carry a null user.
     */
    data class Authenticated(val user: User?) : AuthUiState()
    data class PendingApproval(val message: String) : AuthUiState()
    data class Error(val message: String) : AuthUiState()
}
