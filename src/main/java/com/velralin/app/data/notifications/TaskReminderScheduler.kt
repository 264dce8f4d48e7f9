package com.velralin.app.data.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.velralin.app.data.models.KanbanCard
import com.velralin.app.data.preferences.UserPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object TaskReminderScheduler {
    const val EXTRA_TASK_ID = "task_id"
    const val EXTRA_TITLE = "task_title"
    const val EXTRA_DUE_DATE = "task_due_date"
    private const val PREFS_NAME = "task_reminders"
    private const val KEY_SCHEDULED_IDS = "scheduled_ids"
    private val DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]")

    /**
     * Due dates come as "yyyy-MM-dd" (start of that day) or "yyyy-MM-dd HH:mm[:ss]", with a space
     * or a 'T', in local time. Anything else gives null.
     */
    fun parseDueMillis(dueDate: String?): Long? {
        val text = dueDate?.trim()?.replace('T', ' ') ?: return null
        val dateTime = runCatching { LocalDateTime.parse(text, DATE_TIME_FORMAT) }.getOrNull()
            ?: runCatching { LocalDate.parse(text).atStartOfDay() }.getOrNull()
            ?: return null
        return dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    fun rescheduleAll(context: Context, tasks: List<KanbanCard>) {
        // Callers are not suspend functions; reading one DataStore value blocks only briefly.
        val offsetMinutes = runBlocking { UserPreferences(context).reminderOffset.first() }.toLongOrNull() ?: 60
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val now = System.currentTimeMillis()
        val scheduled = mutableSetOf<String>()
        tasks.filter { !it.isCompleted }.forEach { task ->
            val triggerAt = (parseDueMillis(task.dueDate) ?: return@forEach) - offsetMinutes * 60_000
            if (triggerAt <= now) return@forEach
            val intent = Intent(context, TaskReminderReceiver::class.java)
                .putExtra(EXTRA_TASK_ID, task.id)
                .putExtra(EXTRA_TITLE, task.title)
                .putExtra(EXTRA_DUE_DATE, task.dueDate)
            // Inexact on purpose: exact alarms need a permission the user must grant by hand.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent(context, task.id, intent))
            scheduled += task.id.toString()
        }
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        (prefs.getStringSet(KEY_SCHEDULED_IDS, emptySet()).orEmpty() - scheduled).forEach {
            cancelReminder(context, it.toLong())
        }
        prefs.edit().putStringSet(KEY_SCHEDULED_IDS, scheduled).apply()
    }

    fun cancelReminder(context: Context, taskId: Long) {
        // Extras play no part in PendingIntent matching, so a bare intent finds the alarm.
        val pending = pendingIntent(context, taskId, Intent(context, TaskReminderReceiver::class.java))
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pending)
        pending.cancel()
    }

    private fun pendingIntent(context: Context, taskId: Long, intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            taskId.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
}
