/*
 * Defines the app's navigation destinations as a closed set of singleton objects, each with a
 * route string, a display title and an optional icon. Login, Register and KanbanBoard take the
 * null icon default, while the five destinations in bottomNavItems each supply one.
 */
package com.velralin.app.ui.navigation

import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.Dashboard as DashboardIcon
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.Settings as SettingsIcon
import androidx.compose.ui.graphics.vector.ImageVector

sealed class Screen(val route: String, val title: String = "", val icon: ImageVector? = null) {
    object Login : Screen("login", "Login")
    object Register : Screen("register", "Criar Conta")
    /**
     * Route template with two placeholders, and createRoute must keep the same segment order, id
     * first and then title.
     */
    object KanbanBoard : Screen("kanban_board/{boardId}/{boardTitle}", "Quadro") {
        /**
         * Fills the two route placeholders in order. boardTitle is encoded so that "/", "?", "#"
         * or "%" stay within its path segment; Navigation decodes it again.
         */
        fun createRoute(boardId: Long, boardTitle: String) = "kanban_board/$boardId/${Uri.encode(boardTitle)}"
    }
    
    object Boards : Screen("boards", "Quadros", Icons.Default.DashboardIcon)
    object MyTasks : Screen("my_tasks", "Tarefas", Icons.Default.Assignment)
    object Dashboard : Screen("dashboard", "Métricas", Icons.Default.Insights)
    object Notes : Screen("notes", "Notas", Icons.Default.Description)
    object Settings : Screen("settings", "Ajustes", Icons.Default.SettingsIcon)
    
    companion object {
        /**
         * Holds only the icon-bearing destinations, so every item here has a non-null icon at
         * runtime, even though the property type stays ImageVector?.
         */
        val bottomNavItems = listOf(
            Boards,
            MyTasks,
            Dashboard,
            Notes,
            Settings
        )
    }
}
