package com.velralin.app.data.repository

import com.velralin.app.data.api.RetrofitClient
import com.velralin.app.data.models.CreateNoteRequest
import com.velralin.app.data.models.Note
import com.velralin.app.data.models.NoteCategory
import com.velralin.app.data.models.UpdateNoteRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NoteRepository(private val retrofitClient: RetrofitClient) {

    suspend fun getNotes(): Result<List<Note>> = withContext(Dispatchers.IO) {
        try {
            val response = retrofitClient.getApiService().getNotes()
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao buscar anotações"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getNoteCategories(): Result<List<NoteCategory>> = withContext(Dispatchers.IO) {
        try {
            val response = retrofitClient.getApiService().getNoteCategories()
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao buscar categorias"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun createNote(
        title: String,
        content: String?,
        color: String?,
        categoryId: Long?,
        isPinned: Boolean
    ): Result<Note> = withContext(Dispatchers.IO) {
        try {
            val response = retrofitClient.getApiService().createNote(
                CreateNoteRequest(title, content, color, categoryId, isPinned)
            )
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao criar anotação"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Null fields are left out of the request, so the server keeps their current values.
     */
    suspend fun updateNote(
        noteId: Long,
        title: String?,
        content: String?,
        color: String?,
        categoryId: Long?,
        isPinned: Boolean?
    ): Result<Note> = withContext(Dispatchers.IO) {
        try {
            val response = retrofitClient.getApiService().updateNote(
                noteId,
                UpdateNoteRequest(title, content, color, categoryId, isPinned)
            )
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao atualizar anotação"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun deleteNote(noteId: Long): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val response = retrofitClient.getApiService().deleteNote(noteId)
            if (response.isSuccessful) {
                Result.success(true)
            } else {
                Result.failure(Exception("Erro ao excluir anotação"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun togglePinNote(noteId: Long): Result<Note> = withContext(Dispatchers.IO) {
        try {
            val response = retrofitClient.getApiService().togglePinNote(noteId)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao fixar anotação"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
