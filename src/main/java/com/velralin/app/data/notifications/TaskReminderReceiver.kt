package com.velralin.app.data.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class TaskReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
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
