// Stand-in for the VelraLin API server: in memory, with real behaviour for the endpoints the app
// calls, for the tests (started in-process) and the local start (main below). JDK HttpServer and
// Gson only; it shares no class with the app, so the JSON keys are the API's snake_case names.
package com.velralin.stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.Instant
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.random.Random

private fun now() = Instant.now().toString()

class VelraLinStubServer(port: Int = 0) {

    interface Row { val id: Long }
    data class User(override val id: Long, val name: String, val email: String, val password: String, val active: Boolean = true) : Row
    data class Board(
        override val id: Long, val userId: Long, val title: String, val description: String?, val color: String?,
        val collaboratorIds: List<Long> = emptyList(), val createdAt: String = now(),
    ) : Row
    data class Invitation(override val id: Long, val boardId: Long, val email: String, val createdAt: String = now()) : Row
    data class Column(override val id: Long, val boardId: Long, val title: String, val color: String?, val position: Int) : Row
    data class Card(
        override val id: Long, val columnId: Long, val userId: Long?, val title: String, val description: String?,
        val priority: String?, val dueDate: String?, val position: Int, val isCompleted: Boolean? = null, val createdAt: String = now(),
    ) : Row
    data class Category(override val id: Long, val userId: Long, val name: String, val color: String?) : Row
    data class Note(
        override val id: Long, val userId: Long, val title: String, val content: String?, val color: String?,
        val categoryId: Long?, val pinned: Boolean,
    ) : Row

    // Settings, read on every request.
    @Volatile var requireApproval = false
    @Volatile var failing = false
    @Volatile var versionCode = 8
    @Volatile var versionName = "1.0.7"
    @Volatile var releaseNotes: String? = null
    @Volatile var forceUpdate = false

    /** The "APK" served at [apkUrl]: fixed pseudo-random bytes, big enough for download progress. */
    val apkBytes: ByteArray = Random(7).nextBytes(384 * 1024)

    // All state below is guarded by this object's monitor; rows are immutable and replaced on change.
    private var lastId = 0L
    private val userMap = LinkedHashMap<Long, User>()
    private val boardMap = LinkedHashMap<Long, Board>()
    private val invitationMap = LinkedHashMap<Long, Invitation>()
    private val columnMap = LinkedHashMap<Long, Column>()
    private val cardMap = LinkedHashMap<Long, Card>()
    private val categoryMap = LinkedHashMap<Long, Category>()
    private val noteMap = LinkedHashMap<Long, Note>()
    private val tokenMap = HashMap<String, Long>()

    // Snapshots for assertions, in id order.
    val users: Map<Long, User> get() = synchronized(this) { userMap.toMap() }
    val boards: Map<Long, Board> get() = synchronized(this) { boardMap.toMap() }
    val invitations: Map<Long, Invitation> get() = synchronized(this) { invitationMap.toMap() }
    val columns: Map<Long, Column> get() = synchronized(this) { columnMap.toMap() }
    val cards: Map<Long, Card> get() = synchronized(this) { cardMap.toMap() }
    val categories: Map<Long, Category> get() = synchronized(this) { categoryMap.toMap() }
    val notes: Map<Long, Note> get() = synchronized(this) { noteMap.toMap() }
    @Synchronized fun isTokenValid(token: String) = token in tokenMap

    private val gson = Gson()
    private val random = SecureRandom()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/") { handle(it) }
        executor = Executors.newCachedThreadPool { r -> Thread(r, "velralin-stub").apply { isDaemon = true } }
    }

    val url = "http://127.0.0.1:${http.address.port}"
    val apkUrl get() = "$url$APK_PATH"

    fun start() = http.start()

    fun stop() {
        http.stop(0)
        (http.executor as ExecutorService).shutdownNow()
    }

    // --- Seeding (also used by the endpoints) ---

    @Synchronized fun addUser(name: String, email: String, password: String, active: Boolean = true): Long =
        userMap.save(User(++lastId, name, email, password, active)).id

    /** Signs the user in without a password, for tests that start signed in. */
    @Synchronized fun login(email: String): String = issueToken(userByEmail(email)!!.id)

    @Synchronized fun addBoard(ownerId: Long, title: String, description: String? = null, color: String? = "#8B5CF6"): Long =
        boardMap.save(Board(++lastId, ownerId, title, description, color)).id

    @Synchronized fun addCollaborator(boardId: Long, userId: Long) {
        val board = boardMap.getValue(boardId)
        boardMap.save(board.copy(collaboratorIds = board.collaboratorIds + userId))
    }

    @Synchronized fun addInvitation(boardId: Long, email: String): Long = invitationMap.save(Invitation(++lastId, boardId, email)).id

    @Synchronized fun addColumn(boardId: Long, title: String, color: String? = null): Long {
        val position = (columnsOf(boardId).maxOfOrNull { it.position } ?: -1) + 1
        return columnMap.save(Column(++lastId, boardId, title, color, position)).id
    }

    @Synchronized fun addCard(
        columnId: Long, title: String, priority: String = "media", dueDate: String? = null,
        assigneeId: Long? = null, description: String? = null,
    ): Long = cardMap.save(Card(++lastId, columnId, assigneeId, title, description, priority, dueDate, cardsOf(columnId).size)).id

    @Synchronized fun addCategory(userId: Long, name: String, color: String? = null): Long =
        categoryMap.save(Category(++lastId, userId, name, color)).id

    @Synchronized fun addNote(
        userId: Long, title: String, content: String? = null, color: String? = null,
        categoryId: Long? = null, pinned: Boolean = false,
    ): Long = noteMap.save(Note(++lastId, userId, title, content, color, categoryId, pinned)).id

    // --- HTTP ---

    private class Reply(val status: Int, val body: Any)
    private class Fail(val reply: Reply) : Exception()
    private class Call(val me: User?, val token: String?, val ids: List<Long>, val body: JsonObject) {
        val user get() = me!!
    }
    private class Route(val method: String, path: String, val open: Boolean = false, val run: Call.() -> Any) {
        private val parts = path.split('/')

        // Path ids, or null when the path does not fit ("{}" takes a number).
        fun match(segments: List<String>): List<Long>? {
            if (segments.size != parts.size) return null
            return parts.zip(segments).mapNotNull { (p, s) ->
                if (p == "{}") s.toLongOrNull() ?: return null else if (p != s) return null else null
            }
        }
    }

    private fun fail(status: Int, message: String): Nothing = throw Fail(Reply(status, mapOf("message" to message)))
    private fun invalid(message: String): Nothing = fail(422, message)
    private fun authFail(status: Int, message: String): Nothing =
        throw Fail(Reply(status, mapOf("success" to false, "message" to message)))
    private fun message(text: String) = mapOf("message" to text)

    private fun handle(ex: HttpExchange) {
        if (!failing && ex.requestMethod == "GET" && ex.requestURI.path == APK_PATH) {
            return send(ex, 200, apkBytes, "application/vnd.android.package-archive")
        }
        val reply = try {
            dispatch(ex)
        } catch (e: Fail) {
            e.reply
        } catch (e: RuntimeException) {
            // Wrongly typed values in a valid JSON body; anything else is a fault of this stub.
            if (e is NumberFormatException || e is IllegalStateException || e is UnsupportedOperationException) {
                Reply(422, message("Dados inválidos."))
            } else {
                e.printStackTrace()
                Reply(500, message("Erro interno do servidor."))
            }
        }
        send(ex, reply.status, gson.toJson(reply.body).toByteArray(), "application/json; charset=utf-8")
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(ex: HttpExchange): Reply {
        if (failing) fail(500, "Erro interno do servidor.")
        val segments = ex.requestURI.path.trim('/').split('/')
        val matches = routes.mapNotNull { route -> route.match(segments)?.let { route to it } }
        if (matches.isEmpty()) fail(404, "Rota não encontrada.")
        val (route, ids) = matches.firstOrNull { it.first.method == ex.requestMethod } ?: fail(405, "Método não permitido.")
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        return synchronized(this) {
            val me = token?.let { tokenMap[it] }?.let { userMap[it] }
            if (me == null && !route.open) fail(401, "Não autenticado.")
            val body = if (text.isBlank()) JsonObject() else try {
                JsonParser.parseString(text).asJsonObject
            } catch (e: Exception) {
                if (e is JsonParseException || e is IllegalStateException) invalid("JSON inválido.") else throw e
            }
            val result = route.run(Call(me, token, ids, body))
            result as? Reply ?: Reply(200, result)
        }
    }

    private val routes = listOf(
        Route("POST", "api/register", open = true) { register(body) },
        Route("POST", "api/login", open = true) { login(body) },
        Route("POST", "api/logout") {
            tokenMap.remove(token!!)
            message("Logout realizado com sucesso.")
        },
        Route("GET", "api/my-tasks") { cardMap.values.filter { it.userId == user.id }.map(::cardJson) },
        Route("GET", "api/app-version") {
            mapOf(
                "version_code" to versionCode, "version_name" to versionName, "apk_url" to apkUrl,
                "release_notes" to releaseNotes, "force_update" to forceUpdate,
            )
        },
        Route("GET", "api/boards") {
            boardMap.values.filter { it.userId == user.id || user.id in it.collaboratorIds }.map { boardJson(it, user) }
        },
        Route("POST", "api/boards") {
            val title = body.str("title")?.takeIf { it.isNotBlank() } ?: invalid("O título é obrigatório.")
            val id = addBoard(user.id, title, body.str("description"), if (body.has("color")) body.str("color") else "#8B5CF6")
            Reply(201, boardJson(boardMap.getValue(id), user))
        },
        Route("GET", "api/boards/{}") { boardJson(boardOf(user, ids[0]), user) },
        Route("DELETE", "api/boards/{}") {
            val board = ownBoard(user, ids[0], "Apenas o dono pode excluir o quadro.")
            columnsOf(board.id).forEach { removeColumn(it.id) }
            invitationMap.values.removeIf { it.boardId == board.id }
            boardMap.remove(board.id)
            message("Quadro excluído com sucesso.")
        },
        Route("POST", "api/boards/{}/share") { share(boardOf(user, ids[0]), body.str("email")?.trim()) },
        Route("DELETE", "api/boards/{}/share/{}") {
            val board = ownBoard(user, ids[0], "Apenas o dono pode remover membros.")
            if (ids[1] !in board.collaboratorIds) fail(404, "Membro não encontrado neste quadro.")
            boardMap.save(board.copy(collaboratorIds = board.collaboratorIds - ids[1]))
            message("Membro removido do quadro.")
        },
        Route("DELETE", "api/boards/{}/invitations/{}") {
            val board = ownBoard(user, ids[0], "Apenas o dono pode cancelar convites.")
            if (invitationMap[ids[1]]?.boardId != board.id) fail(404, "Convite não encontrado.")
            invitationMap.remove(ids[1])
            message("Convite cancelado.")
        },
        Route("POST", "api/columns") {
            val board = boardOf(user, body.long("board_id") ?: invalid("O quadro é obrigatório."))
            val title = body.str("title")?.takeIf { it.isNotBlank() } ?: invalid("O título é obrigatório.")
            Reply(201, columnWithCards(columnMap.getValue(addColumn(board.id, title, body.str("color")))))
        },
        Route("DELETE", "api/columns/{}") {
            removeColumn(columnOf(user, ids[0]).id)
            message("Coluna excluída com sucesso.")
        },
        Route("POST", "api/cards") {
            val column = columnOf(user, body.long("column_id") ?: invalid("A coluna é obrigatória."))
            val title = body.str("title")?.takeIf { it.isNotBlank() } ?: invalid("O título é obrigatório.")
            val id = addCard(column.id, title, body.str("priority") ?: "media", body.str("due_date"), body.long("user_id"), body.str("description"))
            Reply(201, cardJson(cardMap.getValue(id)))
        },
        Route("PUT", "api/cards/{}") {
            val card = cardOf(user, ids[0])
            cardJson(cardMap.save(card.copy(
                title = body.opt("title", card.title) { str(it)?.takeIf { t -> t.isNotBlank() } ?: invalid("O título é obrigatório.") },
                description = body.opt("description", card.description) { str(it) },
                priority = body.opt("priority", card.priority) { str(it) },
                dueDate = body.opt("due_date", card.dueDate) { str(it) },
                userId = body.opt("user_id", card.userId) { long(it) },
                isCompleted = body.opt("is_completed", card.isCompleted) { bool(it) },
            )))
        },
        Route("PUT", "api/cards/{}/move") {
            val card = cardOf(user, ids[0])
            val target = columnOf(user, body.long("column_id") ?: invalid("A coluna é obrigatória."))
            val position = body.long("position")?.toInt() ?: invalid("A posição é obrigatória.")
            val list = cardsOf(target.id).filter { it.id != card.id }.toMutableList()
            list.add(position.coerceIn(0, list.size), card.copy(columnId = target.id))
            list.forEachIndexed { i, c -> cardMap.save(c.copy(position = i)) }
            renumber(card.columnId)
            cardJson(cardMap.getValue(card.id))
        },
        Route("DELETE", "api/cards/{}") {
            val card = cardOf(user, ids[0])
            cardMap.remove(card.id)
            renumber(card.columnId)
            message("Cartão excluído com sucesso.")
        },
        Route("GET", "api/note-categories") {
            categoryMap.values.filter { it.userId == user.id }.map { mapOf("id" to it.id, "name" to it.name, "color" to it.color) }
        },
        Route("GET", "api/notes") { noteMap.values.filter { it.userId == user.id }.map(::noteJson) },
        Route("POST", "api/notes") {
            val title = body.str("title")?.takeIf { it.isNotBlank() } ?: invalid("O título é obrigatório.")
            val id = addNote(user.id, title, body.str("content"), body.str("color"), body.long("category_id"), body.bool("is_pinned") ?: false)
            Reply(201, noteJson(noteMap.getValue(id)))
        },
        Route("PUT", "api/notes/{}") {
            val note = noteOf(user, ids[0])
            noteJson(noteMap.save(note.copy(
                title = body.opt("title", note.title) { str(it)?.takeIf { t -> t.isNotBlank() } ?: invalid("O título é obrigatório.") },
                content = body.opt("content", note.content) { str(it) },
                color = body.opt("color", note.color) { str(it) },
                categoryId = body.opt("category_id", note.categoryId) { long(it) },
                pinned = body.opt("is_pinned", note.pinned) { bool(it) ?: false },
            )))
        },
        Route("DELETE", "api/notes/{}") {
            noteMap.remove(noteOf(user, ids[0]).id)
            message("Nota excluída com sucesso.")
        },
        Route("PATCH", "api/notes/{}/pin") {
            val note = noteOf(user, ids[0])
            noteJson(noteMap.save(note.copy(pinned = !note.pinned)))
        },
    )

    // --- Endpoint logic (called with the monitor held) ---

    private fun register(body: JsonObject): Reply {
        val name = body.str("name")?.trim()
        val email = body.str("email")?.trim()
        val password = body.str("password")
        if (name.isNullOrEmpty() || email.isNullOrEmpty() || password.isNullOrEmpty()) authFail(422, "Preencha nome, e-mail e senha.")
        if (password != body.str("password_confirmation")) authFail(422, "A confirmação da senha não confere.")
        if (userByEmail(email) != null) authFail(422, "Este e-mail já está em uso.")
        val user = userMap.getValue(addUser(name, email, password, active = !requireApproval))
        // Invitations sent to this e-mail turn into memberships.
        invitationMap.values.filter { it.email.equals(email, ignoreCase = true) }.forEach {
            addCollaborator(it.boardId, user.id)
            invitationMap.remove(it.id)
        }
        return Reply(201, if (requireApproval) {
            mapOf("success" to true, "pending_approval" to true, "message" to "Cadastro realizado! Aguarde a aprovação do administrador.")
        } else {
            mapOf("success" to true, "message" to "Cadastro realizado com sucesso!", "token" to issueToken(user.id), "user" to userJson(user))
        })
    }

    private fun login(body: JsonObject): Any {
        val user = body.str("email")?.trim()?.let(::userByEmail)
        if (user == null || user.password != body.str("password")) authFail(401, "E-mail ou senha inválidos.")
        if (!user.active) authFail(403, "Sua conta aguarda a aprovação do administrador.")
        return mapOf("success" to true, "token" to issueToken(user.id), "user" to userJson(user))
    }

    private fun share(board: Board, email: String?): Any {
        if (email.isNullOrEmpty() || '@' !in email) invalid("Informe um e-mail válido.")
        val invitee = userByEmail(email)
        return when {
            invitee?.id == board.userId -> invalid("Este usuário é o dono do quadro.")
            invitee != null && invitee.id in board.collaboratorIds -> invalid("Este usuário já é membro do quadro.")
            invitee != null -> {
                addCollaborator(board.id, invitee.id)
                message("Usuário adicionado ao quadro.")
            }
            invitationMap.values.any { it.boardId == board.id && it.email.equals(email, ignoreCase = true) } ->
                invalid("Já existe um convite pendente para este e-mail.")
            else -> {
                addInvitation(board.id, email)
                message("Convite enviado para $email.")
            }
        }
    }

    private fun issueToken(userId: Long): String {
        val token = "$userId|" + ByteArray(20).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        tokenMap[token] = userId
        return token
    }

    private fun userByEmail(email: String) = userMap.values.firstOrNull { it.email.equals(email, ignoreCase = true) }
    private fun columnsOf(boardId: Long) = columnMap.values.filter { it.boardId == boardId }.sortedBy { it.position }
    private fun cardsOf(columnId: Long) = cardMap.values.filter { it.columnId == columnId }.sortedBy { it.position }
    private fun renumber(columnId: Long) = cardsOf(columnId).forEachIndexed { i, c -> cardMap.save(c.copy(position = i)) }

    private fun removeColumn(columnId: Long) {
        cardMap.values.removeIf { it.columnId == columnId }
        columnMap.remove(columnId)
    }

    private fun boardOf(me: User, id: Long): Board {
        val board = boardMap[id] ?: fail(404, "Quadro não encontrado.")
        if (board.userId != me.id && me.id !in board.collaboratorIds) fail(403, "Você não tem acesso a este quadro.")
        return board
    }

    private fun ownBoard(me: User, id: Long, message: String) = boardOf(me, id).also { if (it.userId != me.id) fail(403, message) }
    private fun columnOf(me: User, id: Long) = (columnMap[id] ?: fail(404, "Coluna não encontrada.")).also { boardOf(me, it.boardId) }
    private fun cardOf(me: User, id: Long) = (cardMap[id] ?: fail(404, "Cartão não encontrado.")).also { columnOf(me, it.columnId) }
    private fun noteOf(me: User, id: Long) = noteMap[id]?.takeIf { it.userId == me.id } ?: fail(404, "Nota não encontrada.")

    // --- JSON (null values are left out by Gson) ---

    private fun userJson(user: User?) = user?.let { mapOf("id" to it.id, "name" to it.name, "email" to it.email) }

    private fun boardJson(board: Board, me: User): Map<String, Any?> {
        val boardColumns = columnsOf(board.id)
        return mapOf(
            "id" to board.id, "user_id" to board.userId, "title" to board.title, "description" to board.description,
            "color" to board.color, "is_owner" to (board.userId == me.id),
            "is_shared" to (board.collaboratorIds.isNotEmpty() || board.userId != me.id),
            "user" to userJson(userMap[board.userId]),
            "collaborators" to board.collaboratorIds.mapNotNull { userJson(userMap[it]) },
            "pending_invitations" to invitationMap.values.filter { it.boardId == board.id }.map {
                mapOf("id" to it.id, "board_id" to it.boardId, "email" to it.email, "status" to "pending", "created_at" to it.createdAt)
            },
            "columns_count" to boardColumns.size, "cards_count" to boardColumns.sumOf { cardsOf(it.id).size },
            "columns" to boardColumns.map(::columnWithCards), "created_at" to board.createdAt,
        )
    }

    private fun columnJson(column: Column) = mapOf(
        "id" to column.id, "board_id" to column.boardId, "title" to column.title, "color" to column.color, "position" to column.position,
    )

    private fun columnWithCards(column: Column) = columnJson(column) + ("cards" to cardsOf(column.id).map(::cardJson))

    // The nested column carries its board but no cards, so the JSON has no loops.
    private fun cardJson(card: Card): Map<String, Any?> {
        val column = columnMap.getValue(card.columnId)
        val board = boardMap.getValue(column.boardId)
        return mapOf(
            "id" to card.id, "column_id" to card.columnId, "user_id" to card.userId, "title" to card.title,
            "description" to card.description, "priority" to card.priority, "due_date" to card.dueDate,
            "position" to card.position, "is_completed" to card.isCompleted, "created_at" to card.createdAt,
            "user" to userJson(card.userId?.let(userMap::get)),
            "column" to columnJson(column) + ("board" to mapOf("id" to board.id, "title" to board.title, "color" to board.color)),
        )
    }

    private fun noteJson(note: Note) = mapOf(
        "id" to note.id, "title" to note.title, "content" to note.content, "color" to note.color,
        "category_id" to note.categoryId, "is_pinned" to note.pinned,
    )

    private companion object {
        const val APK_PATH = "/downloads/velralin.apk"

        fun <T : Row> MutableMap<Long, T>.save(row: T): T = row.also { put(it.id, it) }
        fun JsonObject.value(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }
        fun JsonObject.str(key: String): String? = value(key)?.asString
        fun JsonObject.long(key: String): Long? = value(key)?.asLong
        fun JsonObject.bool(key: String): Boolean? = value(key)?.asBoolean

        // A key left out keeps the old value; a key sent (even as null) replaces it.
        fun <T> JsonObject.opt(key: String, old: T, read: JsonObject.(String) -> T): T = if (has(key)) read(key) else old
    }
}

/** Local start: `port` from the first argument, the system property or the environment (default 8000). */
fun main(args: Array<String>) {
    val port = (args.firstOrNull() ?: System.getProperty("port") ?: System.getenv("port"))?.toInt() ?: 8000
    val server = VelraLinStubServer(port)
    server.start()
    println("VelraLin stub server at ${server.url}")
    Thread.currentThread().join()
}
