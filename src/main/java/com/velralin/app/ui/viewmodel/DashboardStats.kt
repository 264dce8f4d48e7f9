/*
 * Totals, priority counts and per-board progress for the metrics view. A board with 1 of 4 cards
 * done holds `progress` 0.25, while a `completionRate` at that same share would read 25.
 */
package com.velralin.app.ui.viewmodel

/**
 * completionRate is a percentage (0–100); BoardProgress.progress is a fraction (0–1).
 */
data class DashboardStats(
    val totalTasks: Int,
    val completedTasks: Int,
    val inProgressTasks: Int,
    val todoTasks: Int,
    val overdueTasks: Int,
    val completionRate: Float,
    val highPriority: Int,
    val mediumPriority: Int,
    val lowPriority: Int,
    val boardProgress: List<BoardProgress>
)

data class BoardProgress(
    val id: Long,
    val name: String,
    val color: String,
    val total: Int,
    val completed: Int,
    val progress: Float
)
