package com.velralin.app.data.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.velralin.app.data.preferences.UserPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class TaskReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The reminder offset belongs to the due-soon notices, so their switch silences reminders
        // too, also those set before it was turned off.
        if (!runBlocking { UserPreferences(context).notifyDueSoon.first() }) return
        val title = intent.getStringExtra(TaskReminderScheduler.EXTRA_TITLE).orEmpty()
        val dueDate = intent.getStringExtra(TaskReminderScheduler.EXTRA_DUE_DATE).orEmpty()
        NotificationHelper.show(
            context,
            NotificationHelper.CHANNEL_REMINDERS,
            "reminder",
            intent.getLongExtra(TaskReminderScheduler.EXTRA_TASK_ID, 0),
            "Lembrete de tarefa",
            "$title vence em $dueDate"
        )
    }
}
