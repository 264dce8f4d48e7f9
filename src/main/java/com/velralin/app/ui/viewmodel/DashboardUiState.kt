/*
 * Dashboard screen states: loading, computed statistics on success, or an error message.
 */
package com.velralin.app.ui.viewmodel

sealed class DashboardUiState {
    object Loading : DashboardUiState()
    data class Success(val stats: DashboardStats) : DashboardUiState()
    data class Error(val message: String) : DashboardUiState()
}
