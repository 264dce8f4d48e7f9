package com.velralin.app.data.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.velralin.app.MainActivity
import com.velralin.app.R

object NotificationHelper {
    const val CHANNEL_REMINDERS = "task_reminders"
    const val CHANNEL_DEADLINES = "task_deadlines"

    fun createNotificationChannels(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannels(
            listOf(
                NotificationChannel(CHANNEL_REMINDERS, "Lembretes de tarefas", NotificationManager.IMPORTANCE_HIGH),
                NotificationChannel(CHANNEL_DEADLINES, "Prazos e atribuições", NotificationManager.IMPORTANCE_DEFAULT)
            )
        )
    }

    /**
     * The tag keeps different kinds of notification about the same task (reminder, due soon,
     * assigned) from replacing each other, since all use the task id as notification id.
     */
    fun show(context: Context, channelId: String, tag: String, taskId: Long, title: String, text: String) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return
        val openApp = PendingIntent.getActivity(
            context,
            0,
            Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(openApp)
            .setAutoCancel(true)
            .build()
        manager.notify(tag, taskId.toInt(), notification)
    }
}
