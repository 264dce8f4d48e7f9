/*
 * Shows the cards assigned to the user, driven by the `uiState` flow of `MyTasksViewModel`.
 * `MyTasksScreen` collects that state and picks one of four views. While loading it shows a
 * skeleton list. On error it shows a panel whose retry calls `loadTasks`. A successful empty list
 * gets a centred message, and any other list becomes a lazy column of `MyTaskRow` entries. A row's
 * checkbox only asks the view model to toggle that card, and the row changes when the view model
 * emits a new state. The top bar's refresh also calls `loadTasks`, and the icon, divider and retry
 * label lambdas come from `MyTasksSingletons`.
 */
package com.velralin.app.ui.screens.tasks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.velralin.app.data.models.KanbanCard
import com.velralin.app.ui.components.ZenErrorState
import com.velralin.app.ui.components.ZenSkeletonList
import com.velralin.app.ui.components.ZenTopBarContent
import com.velralin.app.ui.theme.PriorityHighColor
import com.velralin.app.ui.theme.PriorityLowColor
import com.velralin.app.ui.theme.PriorityMediumColor
import com.velralin.app.ui.theme.ZenBackground
import com.velralin.app.ui.theme.ZenPurpleLight
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenSurface
import com.velralin.app.ui.theme.ZenTextMuted
import com.velralin.app.ui.theme.ZenTextPrimary
import com.velralin.app.ui.theme.ZenTextSecondary
import com.velralin.app.ui.viewmodel.MyTasksUiState
import com.velralin.app.ui.viewmodel.MyTasksViewModel

@Composable
fun MyTasksScreen(navController: NavController, myTasksViewModel: MyTasksViewModel) {
    // `collectAsState` turns the `StateFlow` into Compose state, so each value the view model
    // emits recomposes the screen.
    val uiState by myTasksViewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            Surface(color = ZenSurface, tonalElevation = 2.dp, shadowElevation = 2.dp) {
                ZenTopBarContent(
                    "Minhas Tarefas",
                    onRefresh = { myTasksViewModel.loadTasks() },
                    refreshIcon = MyTasksSingletons.refreshIcon
                )
            }
        },
        containerColor = ZenBackground
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // Binding `uiState` to a local `val` lets each branch smart-cast it and read
            // `state.message` or `state.tasks`.
            when (val state = uiState) {
                is MyTasksUiState.Loading -> ZenSkeletonList(itemCount = 5)
                is MyTasksUiState.Error -> ZenErrorState(
                    state.message,
                    onRetry = { myTasksViewModel.loadTasks() },
                    retryLabel = MyTasksSingletons.retryLabel
                )
                is MyTasksUiState.Success -> {
                    // An empty `Success` list shows its own centred message instead of a blank
                    // lazy column.
                    if (state.tasks.isEmpty()) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.CheckCircle,
                                contentDescription = null,
                                modifier = Modifier.size(64.dp),
                                tint = ZenTextMuted
                            )
                            Spacer(Modifier.height(16.dp))
                            Text(
                                text = "Nenhuma tarefa atribuída a você",
                                color = ZenTextPrimary,
                                style = MaterialTheme.typography.titleMedium
                            )
                        }
                    } else {
                        LazyColumn(modifier = Modifier.fillMaxSize()) {
                            // Keying rows by card id lets Compose keep each row's identity across
                            // reloads and reorders. Ids must be unique in the list, because
                            // `LazyColumn` rejects a key used twice.
                            items(state.tasks, key = { it.id }) { task ->
                                MyTaskRow(task = task, onToggle = { myTasksViewModel.toggleCompletion(task) })
                                // A divider follows every row, the last one included.
                                MyTasksSingletons.divider()
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun MyTaskRow(task: KanbanCard, onToggle: () -> Unit) {
    // Only "high" and "low" get their own label. Any other value falls back to "Média" in the
    // medium colour, so "high" gives "Alta" in `PriorityHighColor`.
    val (priorityLabel, priorityColor) = when (task.normalizedPriority) {
        "high" -> "Alta" to PriorityHighColor
        "low" -> "Baixa" to PriorityLowColor
        else -> "Média" to PriorityMediumColor
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The new checked value is ignored and only `onToggle` runs. The box changes once a later
        // state carries a different `task.isCompleted`.
        Checkbox(
            checked = task.isCompleted,
            onCheckedChange = { onToggle() },
            colors = CheckboxDefaults.colors(checkedColor = ZenPurplePrimary)
        )
        // `weight(1f)` gives the text column all the row width left after the checkbox.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = task.title,
                color = if (task.isCompleted) ZenTextMuted else ZenTextPrimary,
                textDecoration = if (task.isCompleted) TextDecoration.LineThrough else null,
                style = MaterialTheme.typography.bodyLarge
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each of the board and column names shows only when both the object and its title
                // are non-null. A missing one is dropped without leaving an empty text.
                task.board?.title?.let {
                    Text(text = it, color = ZenPurpleLight, style = MaterialTheme.typography.bodySmall)
                }
                task.column?.title?.let {
                    Text(text = it, color = ZenTextSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = priorityLabel,
                    color = priorityColor,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodySmall
                )
                // A null or blank due date shows nothing. Otherwise only the first ten characters
                // are kept, so "2030-01-15T00:00:00Z" becomes "Prazo: 2030-01-15".
                task.dueDate?.takeIf { it.isNotBlank() }?.let {
                    Text(text = "Prazo: ${it.take(10)}", color = ZenTextSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
