/*
 * Builds dashboard statistics from the boards and tasks that the two repositories return, and
 * exposes the result as a state flow. Construction starts the first load. Each load sets Loading,
 * then fetches boards and tasks in one coroutine. It emits Error only when both fetches fail;
 * otherwise a failed side counts as an empty list. computeStats merges the cards and counts them
 * by status, due date and priority, and also computes progress for each board; Factory supplies
 * the two repositories.
 */
package com.velralin.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.velralin.app.data.models.Board
import com.velralin.app.data.models.KanbanCard
import com.velralin.app.data.repository.BoardRepository
import com.velralin.app.data.repository.TaskRepository

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DashboardViewModel(
    private val boardRepository: BoardRepository,
    private val taskRepository: TaskRepository
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; uiState exposes it as a read-only StateFlow.
     */
    private val _uiState = MutableStateFlow<DashboardUiState>(DashboardUiState.Loading)
    val uiState: StateFlow<DashboardUiState> = _uiState

    init {
        loadDashboard()
    }

    fun loadDashboard() {
        // Each reload first replaces any earlier Success or Error with Loading.
        _uiState.value = DashboardUiState.Loading
        viewModelScope.launch {
            // Both fetches run one after the other inside the same coroutine, boards first.
            val boardsResult = boardRepository.getBoards()
            val tasksResult = taskRepository.getMyTasks()

            // A partial failure still gives Success: if only boards fail, the stats come from the
            // tasks alone.
            if (boardsResult.isFailure && tasksResult.isFailure) {
                _uiState.value = DashboardUiState.Error("Não foi possível carregar os dados estatísticos.")
            } else {
                val boards = boardsResult.getOrDefault(emptyList())
                val tasks = tasksResult.getOrDefault(emptyList())

                val stats = computeStats(boards, tasks)
                _uiState.value = DashboardUiState.Success(stats)
            }
        }
    }

    private fun computeStats(boards: List<Board>, tasks: List<KanbanCard>): DashboardStats {
        // Collect all cards from boards
        val allBoardCards = boards.flatMap { board ->
            board.columns.flatMap { column -> column.cards }
        }

        // Merge board cards with the assigned tasks, keeping one card per id
        val allCards = if (allBoardCards.isNotEmpty()) {
            (allBoardCards + tasks).distinctBy { it.id }
        } else {
            // When the boards contribute no cards (none exist, or the fetch failed), the task list
            // is used as it is, without the id merge.
            tasks
        }

        // distinctBy keeps the first card for each id, so a board's copy of a card wins over the
        // same id in the task list.
        val totalTasks = allCards.size
        val completedTasks = allCards.count { it.isCompleted }
        
        // A card counts as in progress only when it is not completed and its column title contains
        // one of these words, ignoring case. A card with a null column or title is never counted
        // here.
        val inProgressTasks = allCards.count { card ->
            !card.isCompleted && listOf("progresso", "fazendo", "doing").any { word ->
                card.column?.title?.contains(word, ignoreCase = true) == true
            }
        }
        
        // Completed and in-progress counts never overlap, so the remainder is to-do. For example,
        // 10 total minus 3 completed minus 2 in progress leaves 5.
        val todoTasks = (totalTasks - completedTasks - inProgressTasks).coerceAtLeast(0)

        // Overdue tasks logic
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Today is formatted as yyyy-MM-dd in the device's default time zone, so it can be
        // compared with due dates as text.
        val todayDateStr = sdf.format(Date())
        val overdueTasks = allCards.count { card ->
            val due = card.dueDate
            // The plain string comparison orders dates correctly only when they use this same
            // zero-padded form. A due date equal to today gives 0, so it is not overdue.
            !card.isCompleted && !due.isNullOrBlank() && due.compareTo(todayDateStr) < 0
        }

        // The rate is a percentage from 0 to 100; for example, 3 of 12 gives 25f. An empty list
        // gives 0 and avoids dividing by zero.
        val completionRate = if (totalTasks > 0) {
            (completedTasks.toFloat() / totalTasks) * 100f
        } else {
            0f
        }

        // Priorities are matched exactly against these lowercase values; any other value falls in
        // none of the three counts.
        val highPriority = allCards.count { it.normalizedPriority == "high" }
        val mediumPriority = allCards.count { it.normalizedPriority == "medium" }
        val lowPriority = allCards.count { it.normalizedPriority == "low" }

        // Board progress segments
        val boardProgressList = boards.map { board ->
            val boardCards = board.columns.flatMap { col -> col.cards }
            // If the columns carry no cards, the board's totalCards is used instead. completed is
            // then 0, so progress is 0.
            val total = if (boardCards.isNotEmpty()) boardCards.size else board.totalCards
            val completed = boardCards.count { it.isCompleted }
            // Progress here is a fraction from 0 to 1, unlike completionRate; for example, 2 of 8
            // gives 0.25.
            val progress = if (total > 0) {
                completed.toFloat() / total
            } else 0f
            
            BoardProgress(
                id = board.id,
                name = board.title,
                color = board.color ?: "#8B5CF6",
                total = total,
                completed = completed,
                progress = progress
            )
        }

        return DashboardStats(
            totalTasks = totalTasks,
            completedTasks = completedTasks,
            inProgressTasks = inProgressTasks,
            todoTasks = todoTasks,
            overdueTasks = overdueTasks,
            completionRate = completionRate,
            highPriority = highPriority,
            mediumPriority = mediumPriority,
            lowPriority = lowPriority,
            boardProgress = boardProgressList
        )
    }

    /**
     * The view model takes constructor arguments, so this factory supplies the two repositories.
     * It ignores modelClass and always builds a DashboardViewModel, which is why the cast is
     * unchecked.
     */
    class Factory(
        private val boardRepository: BoardRepository,
        private val taskRepository: TaskRepository
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return DashboardViewModel(boardRepository, taskRepository) as T
        }
    }
}
