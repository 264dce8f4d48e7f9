/*
 * Builds the app's single set of dependencies by hand in onCreate and exposes them as lateinit
 * properties that other code reaches by casting the application. The order of construction
 * matters: UserPreferences comes first, then RetrofitClient, which needs it, then the repositories
 * that wrap the client, with AuthRepository also taking the preferences. After that it creates the
 * notification channels and schedules the periodic deadline worker. It also supplies WorkManager's
 * configuration.
 */
package com.velralin.app

import android.app.Application
import androidx.work.Configuration
import com.velralin.app.data.api.RetrofitClient
import com.velralin.app.data.notifications.NotificationHelper
import com.velralin.app.data.preferences.UserPreferences
import com.velralin.app.data.repository.AuthRepository
import com.velralin.app.data.repository.BoardRepository
import com.velralin.app.data.repository.NoteRepository
import com.velralin.app.data.repository.TaskRepository
import com.velralin.app.data.repository.UpdateRepository
import com.velralin.app.data.workers.TaskDeadlineWorker

class VelraLinApplication : Application(), Configuration.Provider {
    // WorkManager initializes on demand from this, the first time TaskDeadlineWorker asks for it.
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    // Core application dependencies structured for direct manual DI
    lateinit var userPreferences: UserPreferences
        /**
         * Private setters leave onCreate as the only place these are assigned; reading any of them
         * before onCreate runs throws UninitializedPropertyAccessException.
         */
        private set
    lateinit var retrofitClient: RetrofitClient
        private set
    
    lateinit var authRepository: AuthRepository
        private set
    lateinit var boardRepository: BoardRepository
        private set
    lateinit var taskRepository: TaskRepository
        private set
    lateinit var noteRepository: NoteRepository
        private set
    lateinit var updateRepository: UpdateRepository
        private set
    
    override fun onCreate() {
        super.onCreate()
        
        // 1. Preferences and clients initialization
        userPreferences = UserPreferences(this)
        // Must follow the userPreferences assignment, because the client reads the base URL and
        // token from it.
        retrofitClient = RetrofitClient(this, userPreferences)
        
        // 2. Repositories initialization
        authRepository = AuthRepository(retrofitClient, userPreferences)
        boardRepository = BoardRepository(retrofitClient)
        taskRepository = TaskRepository(retrofitClient)
        noteRepository = NoteRepository(retrofitClient)
        updateRepository = UpdateRepository(retrofitClient, this)

        // 3. Setup notification channels and schedule deadline sync worker at startup
        NotificationHelper.createNotificationChannels(this)
        // Runs on every process start, after the channels have been created.
        TaskDeadlineWorker.schedulePeriodic(this)
    }
}
