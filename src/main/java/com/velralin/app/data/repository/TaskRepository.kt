/*
 * Fetches the cards assigned to the user and flips one card's completion flag through the API
 * service, running each call on the IO dispatcher and wrapping the outcome in a Result.
 */
package com.velralin.app.data.repository

import com.velralin.app.data.api.RetrofitClient
import com.velralin.app.data.models.KanbanCard
import com.velralin.app.data.models.UpdateCardRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TaskRepository(private val retrofitClient: RetrofitClient) {

    suspend fun getMyTasks(): Result<List<KanbanCard>> = withContext(Dispatchers.IO) {
        try {
            val response = retrofitClient.apiService.getMyTasks()
            // A non-success response or an empty body becomes a failure with a fixed message, and
            // the null check means the !! below cannot throw.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao buscar tarefas atribuídas"))
            }
        } catch (e: Exception) {
            // Any thrown exception is returned as the failure instead of propagating to the
            // caller.
            Result.failure(e)
        }
    }

    suspend fun toggleTaskCompletion(
        task: KanbanCard
    ): Result<KanbanCard> = withContext(Dispatchers.IO) {
        try {
            // A card with isCompleted true sends false, and on success the result is the card
            // returned by the server, not a locally changed copy.
            val newCompleteStatus = !task.isCompleted
            // Only the completion flag is sent; all other fields keep their defaults
            val request = UpdateCardRequest(
                isCompleted = newCompleteStatus
            )
            val response = retrofitClient.apiService.updateCard(task.id, request)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao atualizar status da tarefa"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
