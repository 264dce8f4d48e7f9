/*
 * Tests the tasks screen and the reminders built from it. The UI tests seed boards, columns and
 * cards on `server`, open "Tarefas" and check list contents and completion toggling. They read
 * alarms and posted notifications from the Robolectric shadows and fire a reminder alarm by
 * sending its PendingIntent. One test runs the deadline sync worker through the WorkManager test
 * driver rather than the UI. TaskRulesTest checks the card and date rules without any UI.
 */
package com.velralin.app

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.velralin.app.data.models.KanbanCard
import com.velralin.app.data.models.KanbanColumn
import com.velralin.app.data.notifications.TaskReminderScheduler.parseDueMillis
import com.velralin.app.data.workers.TaskDeadlineWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

class TasksTest : AppTest() {
    /**
     * Alarms currently held by the shadow AlarmManager; a cancelled alarm drops out of this list.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    private val notifications
        get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map {
            it.extras.getString(Notification.EXTRA_TITLE) to it.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        }.toSet()

    private fun openTasks(lastTitle: String) {
        waitForText("Meus Quadros")
        compose.onNode(hasText("Tarefas") and hasClickAction()).performClick()
        waitForText(lastTitle)
    }

    /**
     * A missing checkbox or a checkbox with no toggle state counts as off.
     */
    private fun firstCheckboxOn() = compose.onAllNodes(isToggleable()).fetchSemanticsNodes()
        .firstOrNull()?.config?.getOrElse(SemanticsProperties.ToggleableState) { ToggleableState.Off } == ToggleableState.On

    private fun toggleFirst() = compose.onAllNodes(isToggleable())[0].performClick()

    @Test
    fun listsAssignedTasksAndTogglesCompletion() {
        val me = launchSignedIn()
        val todo = server.addColumn(server.addBoard(me, "Projeto"), "A Fazer")
        // Dated and assigned to the signed-in user, so it is listed with its due date.
        val first = server.addCard(todo, "Escrever relatório", dueDate = "2030-01-15", assigneeId = me)
        server.addCard(todo, "Revisar código", assigneeId = me)
        // No assignee, so it is not among the user's tasks and must not show.
        server.addCard(todo, "Tarefa de outro")
        // The last seeded task showing means the list has loaded.
        openTasks("Revisar código")
        compose.onNodeWithText("Escrever relatório").assertExists()
        compose.onNodeWithText("Prazo: 2030-01-15").assertExists()
        compose.onNodeWithText("Tarefa de outro").assertDoesNotExist()
        assertFalse(firstCheckboxOn())
        toggleFirst()
        // Completion must reach the server and be reflected in the checkbox.
        compose.waitUntil(15_000) { server.cards.getValue(first).isCompleted == true && firstCheckboxOn() }
    }

    @Test
    fun remindsOpenDatedTaskAtDueLessOffsetAndCancelsOnCompletion() {
        val me = launchSignedIn()
        val board = server.addBoard(me, "Projeto")
        val todo = server.addColumn(board, "A Fazer")
        // Two days ahead at 10:00, far enough that the reminder is in the future.
        val due = LocalDate.now().plusDays(2).atTime(10, 0)
        server.addCard(todo, "Enviar proposta", dueDate = "$due", assigneeId = me)
        // A card in a "Concluído" column counts as completed, so it gets no alarm.
        server.addCard(server.addColumn(board, "Concluído"), "Já entregue", dueDate = "$due", assigneeId = me)
        server.addCard(todo, "Sem data", assigneeId = me)
        openTasks("Sem data")
        val alarm = alarms.single()
        // Only the open dated card gets an alarm, due less 60 minutes: due at 10:00 local gives a
        // trigger at 09:00.
        assertEquals(due.minusMinutes(60).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.triggerAtMs)
        // "Prazos próximos" off silences a reminder already set; on again, it is posted.
        listOf(false to emptySet(), true to setOf("Lembrete de tarefa" to "Enviar proposta vence em $due")).forEach { (dueSoon, posted) ->
            runBlocking { app.userPreferences.saveNotifyDueSoon(dueSoon) }
            // Sending the alarm's PendingIntent delivers it as the alarm would; idling the main
            // looper then runs the receiver.
            alarm.operation!!.send()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(posted, notifications)
        }
        toggleFirst()
        compose.waitUntil(15_000) { firstCheckboxOn() }
        // Completing the task must cancel its alarm.
        assertEquals(emptyList<Any>(), alarms)
    }

    private fun sync() {
        // Enqueues the one-off sync under its unique name.
        TaskDeadlineWorker.syncOnce(app)
        val workManager = WorkManager.getInstance(app)
        // Earlier runs are finished, so the single unfinished entry is the run just enqueued.
        val id = workManager.getWorkInfosForUniqueWork("task_deadline_sync_once").get().single { !it.state.isFinished }.id
        // The test driver meets the work's constraints, letting it run now.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(id)
        val end = System.currentTimeMillis() + 15_000
        // Polls the run for up to 15 s, then idles the main looper so that notifications posted
        // from it are delivered.
        while (workManager.getWorkInfoById(id).get()?.state?.isFinished != true && System.currentTimeMillis() < end) {
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun deadlineSyncNotifiesDueSoonAndNewlyAssignedAsSettingsAllow() {
        // No UI is launched here: the token is saved directly, so the worker calls the API as this
        // user.
        val me = server.addUser("Ana", "ana@example.com", "segredo123")
        runBlocking {
            app.userPreferences.saveAuthToken(server.login("ana@example.com"))
            app.userPreferences.saveNotifyDueSoon(false)
        }
        val todo = server.addColumn(server.addBoard(me, "Projeto"), "A Fazer")
        // Due in 30 minutes, truncated to whole minutes so the dueDate string and the expected
        // text both read like 2030-05-06T14:30.
        val due = LocalDateTime.now().plusMinutes(30).truncatedTo(ChronoUnit.MINUTES)
        server.addCard(todo, "Pagar fornecedor", dueDate = "$due", assigneeId = me)
        sync()
        // Due-soon notifications are off, so the first sync must post nothing.
        assertEquals(emptySet<Pair<String?, String>>(), notifications)
        runBlocking { app.userPreferences.saveNotifyDueSoon(true) }
        // A card assigned after the first sync, to be reported as newly assigned.
        server.addCard(todo, "Ligar cliente", assigneeId = me)
        sync()
        assertEquals(
            setOf("Tarefa prestes a vencer" to "Pagar fornecedor vence em $due", "Nova tarefa atribuída" to "Ligar cliente"),
            notifications
        )
    }
}

/**
 * Card completion, priority normalisation and due-date parsing, checked without launching the app.
 */
class TaskRulesTest {
    private fun card(column: String?, flag: Boolean? = null) =
        KanbanCard(isCompletedField = flag, column = column?.let { KanbanColumn(title = it) })

    @Test
    fun completionPriorityAndDueDateRules() {
        // A column title of "concluído", "DONE" or "Feito" means done, but "Done today" and no
        // column do not. An explicit flag overrides the column either way: false in "Concluído",
        // true in "A Fazer".
        assertEquals(
            listOf(true, true, true, false, false, false, true),
            listOf(
                card("concluído"), card("DONE"), card("Feito"), card("Done today"), card(null),
                card("Concluído", flag = false), card("A Fazer", flag = true)
            ).map { it.isCompleted }
        )
        // "ALTA", "urgente" and "high" map to high; "baixa" and "Low" map to low; "media", null
        // and an unknown value all map to medium.
        assertEquals(
            listOf("high", "high", "high", "low", "low", "medium", "medium", "medium"),
            listOf("ALTA", "urgente", "high", "baixa", "Low", "media", null, "xyz").map {
                KanbanCard(priority = it).normalizedPriority
            }
        )
        val zone = ZoneId.systemDefault()
        // A date alone means local midnight of that day.
        assertEquals(LocalDate.of(2030, 5, 6).atStartOfDay(zone).toInstant().toEpochMilli(), parseDueMillis("2030-05-06"))
        assertEquals(
            LocalDateTime.of(2030, 5, 6, 14, 30, 15).atZone(zone).toInstant().toEpochMilli(),
            parseDueMillis("2030-05-06T14:30:15")
        )
        // A space instead of "T" and no seconds are also accepted.
        assertEquals(LocalDateTime.of(2030, 5, 6, 14, 30).atZone(zone).toInstant().toEpochMilli(), parseDueMillis("2030-05-06 14:30"))
        // Day-first slashes, an empty string and null all give null.
        listOf("06/05/2030", "", null).forEach { assertNull(parseDueMillis(it)) }
    }
}
