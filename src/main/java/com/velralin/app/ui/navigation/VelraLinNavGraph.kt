package com.velralin.app.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.velralin.app.VelraLinApplication
import com.velralin.app.ui.screens.auth.LoginScreen
import com.velralin.app.ui.screens.auth.RegisterScreen
import com.velralin.app.ui.screens.boards.BoardsListScreen
import com.velralin.app.ui.screens.boards.KanbanBoardScreen
import com.velralin.app.ui.screens.dashboard.DashboardScreen
import com.velralin.app.ui.screens.notes.NotesScreen
import com.velralin.app.ui.screens.settings.SettingsScreen
import com.velralin.app.ui.screens.tasks.MyTasksScreen
import com.velralin.app.ui.theme.ZenBackground
import com.velralin.app.ui.theme.ZenPurpleGlow
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenSurface
import com.velralin.app.ui.theme.ZenTextMuted
import com.velralin.app.ui.viewmodel.AuthViewModel
import com.velralin.app.ui.viewmodel.BoardsViewModel
import com.velralin.app.ui.viewmodel.DashboardViewModel
import com.velralin.app.ui.viewmodel.KanbanViewModel
import com.velralin.app.ui.viewmodel.MyTasksViewModel
import com.velralin.app.ui.viewmodel.NotesViewModel
import com.velralin.app.ui.viewmodel.UpdateViewModelFactory

@Composable
fun VelraLinNavGraph(app: VelraLinApplication, startDestination: String) {
    val navController = rememberNavController()
    // One session view model for the activity: Login, Register and Settings share it, and a
    // sign-out outlives the Settings destination it starts from.
    val authViewModel: AuthViewModel = viewModel(factory = AuthViewModel.Factory(app.authRepository))
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route

    Scaffold(
        bottomBar = {
            if (Screen.bottomNavItems.any { it.route == currentRoute }) {
                NavigationBar(containerColor = ZenSurface) {
                    Screen.bottomNavItems.forEach { screen ->
                        NavigationBarItem(
                            selected = currentRoute == screen.route,
                            onClick = {
                                navController.navigate(screen.route) {
                                    popUpTo(navController.graph.findStartDestination().id)
                                    launchSingleTop = true
                                }
                            },
                            icon = { screen.icon?.let { Icon(it, contentDescription = null) } },
                            label = { Text(screen.title) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = ZenPurplePrimary,
                                selectedTextColor = ZenPurplePrimary,
                                indicatorColor = ZenPurpleGlow,
                                unselectedIconColor = ZenTextMuted,
                                unselectedTextColor = ZenTextMuted
                            )
                        )
                    }
                }
            }
        },
        containerColor = ZenBackground
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = startDestination,
            modifier = Modifier.padding(innerPadding)
        ) {
            composable(Screen.Login.route) { LoginScreen(navController, authViewModel) }
            composable(Screen.Register.route) { RegisterScreen(navController, authViewModel) }
            composable(Screen.Boards.route) {
                BoardsListScreen(navController, viewModel(factory = BoardsViewModel.Factory(app.boardRepository)))
            }
            composable(
                Screen.KanbanBoard.route,
                arguments = listOf(
                    navArgument("boardId") { type = NavType.LongType },
                    navArgument("boardTitle") { type = NavType.StringType }
                )
            ) { entry ->
                val boardId = entry.arguments?.getLong("boardId") ?: 0L
                KanbanBoardScreen(
                    navController,
                    viewModel(factory = KanbanViewModel.Factory(app.boardRepository, boardId)),
                    entry.arguments?.getString("boardTitle").orEmpty()
                )
            }
            composable(Screen.MyTasks.route) {
                MyTasksScreen(navController, viewModel(factory = MyTasksViewModel.Factory(app.taskRepository, app)))
            }
            composable(Screen.Dashboard.route) {
                DashboardScreen(
                    navController,
                    viewModel(factory = DashboardViewModel.Factory(app.boardRepository, app.taskRepository))
                )
            }
            composable(Screen.Notes.route) {
                NotesScreen(navController, viewModel(factory = NotesViewModel.Factory(app.noteRepository)))
            }
            composable(Screen.Settings.route) {
                SettingsScreen(navController, authViewModel, viewModel(factory = UpdateViewModelFactory(app.updateRepository)))
            }
        }
    }
}
