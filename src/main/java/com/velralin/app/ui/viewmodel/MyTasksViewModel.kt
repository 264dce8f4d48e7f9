/*
 * Holds the task list screen's state as a flow that moves to Loading, then to Success or Error
 * after each repository fetch. Construction starts the first fetch. Toggling a task calls the
 * repository and, on success, cancels that task's reminder and fetches again, which reschedules
 * reminders for the returned tasks. Reminder work is skipped when no Context is given.
 */
package com.velralin.app.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralin.app.data.models.KanbanCard
import com.velralin.app.data.notifications.TaskReminderScheduler
import com.velralin.app.data.repository.TaskRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MyTasksViewModel(
    private val taskRepository: TaskRepository,
    private val context: Context? = null
) : ViewModel() {

    private val _uiState = MutableStateFlow<MyTasksUiState>(MyTasksUiState.Loading)
    val uiState: StateFlow<MyTasksUiState> = _uiState

    init {
        loadTasks()
    }

    fun loadTasks() {
        // Loading is set before the coroutine starts, so every reload, including the one after a
        // toggle, shows the loading state first.
        _uiState.value = MyTasksUiState.Loading
        viewModelScope.launch {
            val result = taskRepository.getMyTasks()
            result.onSuccess { tasks ->
                _uiState.value = MyTasksUiState.Success(tasks)
                // Reagenda notificações de lembrete para as tarefas carregadas
                context?.let { ctx -> TaskReminderScheduler.rescheduleAll(ctx, tasks) }
            }
            result.onFailure { err ->
                _uiState.value = MyTasksUiState.Error(err.localizedMessage ?: "Erro ao carregar tarefas")
            }
        }
    }

    fun toggleCompletion(task: KanbanCard) {
        viewModelScope.launch {
            val result = taskRepository.toggleTaskCompletion(task)
            // A failed toggle leaves uiState and the reminders unchanged.
            result.onSuccess {
                // Cancela o alarme da tarefa; loadTasks reagenda os lembretes
                context?.let { ctx -> TaskReminderScheduler.cancelReminder(ctx, task.id) }
                loadTasks()
            }
        }
    }

    class Factory(
        private val taskRepository: TaskRepository,
        private val context: Context? = null
    ) : ViewModelProvider.Factory {
        /**
         * Returns a MyTasksViewModel whatever modelClass requests; the cast is unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MyTasksViewModel(taskRepository, context) as T
        }
    }
}
