/*
 * Declares the backend's REST endpoints for Retrofit as suspend functions that return Response<T>.
 * A non-2xx status therefore comes back as a Response with isSuccessful false instead of throwing,
 * while network failures still throw. Paths have no leading slash, so they resolve under any path
 * in the base URL, which RetrofitClient ends with a slash. No header is declared here; the token
 * comes from AuthInterceptor.
 */
package com.velralin.app.data.api

import com.velralin.app.data.models.AddCommentRequest
import com.velralin.app.data.models.AppVersionResponse
import com.velralin.app.data.models.AuthResponse
import com.velralin.app.data.models.Board
import com.velralin.app.data.models.CardComment
import com.velralin.app.data.models.CreateBoardRequest
import com.velralin.app.data.models.CreateCardRequest
import com.velralin.app.data.models.CreateCategoryRequest
import com.velralin.app.data.models.CreateColumnRequest
import com.velralin.app.data.models.CreateNoteRequest
import com.velralin.app.data.models.GenericApiResponse
import com.velralin.app.data.models.KanbanCard
import com.velralin.app.data.models.KanbanColumn
import com.velralin.app.data.models.LoginRequest
import com.velralin.app.data.models.MoveCardRequest
import com.velralin.app.data.models.Note
import com.velralin.app.data.models.NoteCategory
import com.velralin.app.data.models.RegisterRequest
import com.velralin.app.data.models.ShareBoardRequest
import com.velralin.app.data.models.UpdateCardRequest
import com.velralin.app.data.models.UpdateColumnRequest
import com.velralin.app.data.models.UpdateNoteRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface VelraLinApiService {

    // --- Auth & Profile ---

    @POST("api/register")
    suspend fun register(@Body request: RegisterRequest): Response<AuthResponse>

    /**
     * Login and register return the same AuthResponse shape, as do getCurrentUser and getProfile.
     */
    @POST("api/login")
    suspend fun login(@Body request: LoginRequest): Response<AuthResponse>

    /**
     * Has no body; the server identifies the session only from the Authorization header.
     */
    @POST("api/logout")
    suspend fun logout(): Response<GenericApiResponse>

    @GET("api/user")
    suspend fun getCurrentUser(): Response<AuthResponse>

    @GET("api/profile")
    suspend fun getProfile(): Response<AuthResponse>

    /**
     * Returns a flat list of cards rather than boards, so callers get tasks without loading each
     * board.
     */
    @GET("api/my-tasks")
    suspend fun getMyTasks(): Response<List<KanbanCard>>

    @GET("api/app-version")
    suspend fun getAppVersion(): Response<AppVersionResponse>

    // --- Boards & Collaborations ---

    @GET("api/boards")
    suspend fun getBoards(): Response<List<Board>>

    /**
     * Create and update share CreateBoardRequest; update sends it by PUT to the board's id.
     */
    @POST("api/boards")
    suspend fun createBoard(@Body request: CreateBoardRequest): Response<Board>

    @GET("api/boards/{id}")
    suspend fun getBoardDetails(@Path("id") boardId: Long): Response<Board>

    @PUT("api/boards/{id}")
    suspend fun updateBoard(@Path("id") boardId: Long, @Body request: CreateBoardRequest): Response<Board>

    /**
     * Deletes return GenericApiResponse rather than the removed entity, so callers must drop it
     * from local state themselves.
     */
    @DELETE("api/boards/{id}")
    suspend fun deleteBoard(@Path("id") boardId: Long): Response<GenericApiResponse>

    // Share with collaborators
    @POST("api/boards/{id}/share")
    suspend fun shareBoard(@Path("id") boardId: Long, @Body request: ShareBoardRequest): Response<GenericApiResponse>

    /**
     * Both path values are Long ids: the board first, then the collaborator's user id.
     */
    @DELETE("api/boards/{id}/share/{userId}")
    suspend fun removeCollaborator(@Path("id") boardId: Long, @Path("userId") userId: Long): Response<GenericApiResponse>

    /**
     * Invitations are cancelled by their own id under the board, separate from removing an
     * accepted collaborator.
     */
    @DELETE("api/boards/{id}/invitations/{invitationId}")
    suspend fun cancelInvitation(@Path("id") boardId: Long, @Path("invitationId") invitationId: Long): Response<GenericApiResponse>

    // --- Columns ---

    @POST("api/columns")
    suspend fun createColumn(@Body request: CreateColumnRequest): Response<KanbanColumn>

    /**
     * Creation carries its target in CreateColumnRequest, while update and delete address the
     * column by path id.
     */
    @PUT("api/columns/{id}")
    suspend fun updateColumn(@Path("id") columnId: Long, @Body request: UpdateColumnRequest): Response<KanbanColumn>

    @DELETE("api/columns/{id}")
    suspend fun deleteColumn(@Path("id") columnId: Long): Response<GenericApiResponse>

    // --- Cards & Move ---

    @POST("api/cards")
    suspend fun createCard(@Body request: CreateCardRequest): Response<KanbanCard>

    @PUT("api/cards/{id}")
    suspend fun updateCard(@Path("id") cardId: Long, @Body request: UpdateCardRequest): Response<KanbanCard>

    /**
     * Moving uses its own /move endpoint with MoveCardRequest, kept separate from the general
     * field update above.
     */
    @PUT("api/cards/{id}/move")
    suspend fun moveCard(@Path("id") cardId: Long, @Body request: MoveCardRequest): Response<KanbanCard>

    @DELETE("api/cards/{id}")
    suspend fun deleteCard(@Path("id") cardId: Long): Response<GenericApiResponse>

    // --- Card Comments ---

    @POST("api/cards/{cardId}/comments")
    suspend fun addComment(@Path("cardId") cardId: Long, @Body request: AddCommentRequest): Response<CardComment>

    /**
     * Comments are deleted by comment id alone under api/comments, not nested under the card as
     * addComment is.
     */
    @DELETE("api/comments/{id}")
    suspend fun deleteComment(@Path("id") commentId: Long): Response<GenericApiResponse>

    // --- Note Categories ---

    @GET("api/note-categories")
    suspend fun getNoteCategories(): Response<List<NoteCategory>>

    /**
     * Categories can only be listed and created through this interface.
     */
    @POST("api/note-categories")
    suspend fun createNoteCategory(@Body request: CreateCategoryRequest): Response<NoteCategory>

    // --- Notes ---

    @GET("api/notes")
    suspend fun getNotes(): Response<List<Note>>

    @POST("api/notes")
    suspend fun createNote(@Body request: CreateNoteRequest): Response<Note>

    @PUT("api/notes/{id}")
    suspend fun updateNote(@Path("id") noteId: Long, @Body request: UpdateNoteRequest): Response<Note>

    @DELETE("api/notes/{id}")
    suspend fun deleteNote(@Path("id") noteId: Long): Response<GenericApiResponse>

    /**
     * Pin and archive are PATCH toggles without a body, so the returned Note is the only source of
     * the new state.
     */
    @PATCH("api/notes/{id}/pin")
    suspend fun togglePinNote(@Path("id") noteId: Long): Response<Note>

    @PATCH("api/notes/{id}/archive")
    suspend fun toggleArchiveNote(@Path("id") noteId: Long): Response<Note>
}
