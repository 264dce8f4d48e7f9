/*
 * Wraps each board, column, card and sharing call to the remote API in a suspend function that
 * runs on the IO dispatcher and returns a Kotlin Result instead of throwing. Every method follows
 * one path: it gets the API service from the injected client on each call, sends one request, and
 * maps a 2xx response to success and anything else to a failure with a fixed Portuguese message.
 * Methods that return data also need a non-null body, while delete-style methods ignore the body.
 * The class keeps no state of its own between calls.
 */
package com.velralin.app.data.repository

import com.velralin.app.data.api.RetrofitClient
import com.velralin.app.data.models.Board
import com.velralin.app.data.models.CreateBoardRequest
import com.velralin.app.data.models.CreateCardRequest
import com.velralin.app.data.models.CreateColumnRequest
import com.velralin.app.data.models.KanbanCard
import com.velralin.app.data.models.KanbanColumn
import com.velralin.app.data.models.MoveCardRequest
import com.velralin.app.data.models.ShareBoardRequest
import com.velralin.app.data.models.UpdateCardRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repositório arquitetural para orquestrar a comunicação de rede de Quadros
 */
class BoardRepository(private val retrofitClient: RetrofitClient) {

    /**
     * Switching to Dispatchers.IO lets callers invoke this from the main thread. A 2xx response
     * with an empty list is still a success with an empty list.
     */
    suspend fun getBoards(): Result<List<Board>> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.getBoards()
            // Both checks are needed. A 2xx with no body, such as 204, yields a null body, and
            // without the null check the !! would throw. That exception would be caught, but the
            // caller would get a bare NullPointerException instead of this message.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                // The HTTP status code and the error body are dropped, so callers see only this
                // fixed message.
                Result.failure(Exception("Erro ao buscar quadros"))
            }
        } catch (e: Exception) {
            // Network and parsing exceptions thrown by the call end up here as a failure instead
            // of propagating to the caller.
            Result.failure(e)
        }
    }

    /**
     * Follows the same pattern for a single board looked up by id. A 404 becomes the generic
     * load-error failure.
     */
    suspend fun getBoardDetails(boardId: Long): Result<Board> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.getBoardDetails(boardId)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao carregar detalhes do quadro"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The nullable arguments go into the request unchanged. No validation happens here, so a null
     * title still reaches the server.
     */
    suspend fun createBoard(title: String?, description: String?, color: String?): Result<Board> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.createBoard(CreateBoardRequest(title, description, color))
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao criar quadro"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Any 2xx, including a bodiless 204, counts as success. The Boolean is therefore always true
     * on success and never false.
     */
    suspend fun deleteBoard(boardId: Long): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.deleteBoard(boardId)
            if (response.isSuccessful) {
                Result.success(true)
            } else {
                Result.failure(Exception("Erro ao excluir quadro"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The board id travels inside the request body rather than as a separate argument to the API
     * method.
     */
    suspend fun createColumn(boardId: Long, title: String?, color: String?): Result<KanbanColumn> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.createColumn(CreateColumnRequest(boardId, title, color))
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao criar coluna"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Uses the same body-less success rule as deleteBoard.
     */
    suspend fun deleteColumn(columnId: Long): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.deleteColumn(columnId)
            if (response.isSuccessful) {
                Result.success(true)
            } else {
                Result.failure(Exception("Erro ao excluir coluna"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The arguments are passed positionally to CreateCardRequest, so their order must match that
     * constructor.
     */
    suspend fun createCard(
        columnId: Long,
        title: String?,
        description: String?,
        priority: String?,
        dueDate: String?,
        assignedTo: Long?
    ): Result<KanbanCard> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.createCard(
                CreateCardRequest(columnId, title, description, priority, dueDate, assignedTo)
            )
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao criar cartão"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The card id is passed separately from the body, which holds the target column and position.
     * The result is the card as the server returns it after the move.
     */
    suspend fun moveCard(cardId: Long, columnId: Long, position: Int): Result<KanbanCard> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.moveCard(cardId, MoveCardRequest(columnId, position))
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao mover cartão"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Success means only that the server answered with a 2xx status. The card itself is not
     * returned.
     */
    suspend fun deleteCard(cardId: Long): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.deleteCard(cardId)
            if (response.isSuccessful) {
                Result.success(true)
            } else {
                Result.failure(Exception("Erro ao remover cartão"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns a user-facing text, not a data model.
     */
    suspend fun shareBoard(boardId: Long, email: String?): Result<String> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.shareBoard(boardId, ShareBoardRequest(email))
            if (response.isSuccessful && response.body() != null) {
                // For example, a 200 response whose message is null yields the default
                // confirmation text instead of a failure.
                Result.success(response.body()!!.message ?: "Convite enviado com sucesso!")
            } else {
                // Every non-2xx status, including errors unrelated to the address, gets this
                // e-mail hint.
                Result.failure(Exception("Erro ao convidar membro. Verifique o e-mail informado."))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Both ids are passed to the API method, and no body is sent or read.
     */
    suspend fun removeCollaborator(boardId: Long, userId: Long): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.removeCollaborator(boardId, userId)
            if (response.isSuccessful) {
                Result.success(true)
            } else {
                Result.failure(Exception("Erro ao remover membro do quadro"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Uses the same true-or-failure convention as the other delete-style calls.
     */
    suspend fun cancelInvitation(boardId: Long, invitationId: Long): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.cancelInvitation(boardId, invitationId)
            if (response.isSuccessful) {
                Result.success(true)
            } else {
                Result.failure(Exception("Erro ao cancelar convite"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The arguments map positionally into UpdateCardRequest, with isCompleted last. Adding a field
     * means keeping both lists in the same order.
     */
    suspend fun updateCard(
        cardId: Long,
        title: String?,
        description: String?,
        priority: String?,
        dueDate: String?,
        userId: Long?,
        isCompleted: Boolean?
    ): Result<KanbanCard> = withContext(Dispatchers.IO) {
        try {
            val api = retrofitClient.getApiService()
            val response = api.updateCard(
                cardId,
                UpdateCardRequest(title, description, priority, dueDate, userId, isCompleted)
            )
            // Returns the updated card from the server, so callers can replace their local copy
            // with it.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Erro ao atualizar cartão"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
