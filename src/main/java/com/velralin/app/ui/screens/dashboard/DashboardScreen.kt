/*
 * Renders the metrics screen from the dashboard view model's UI state. The screen collects that
 * state and shows one of three things: a skeleton list while loading, an error view with a retry
 * button, or the stats content on success. The top bar's refresh and the retry button both call
 * loadDashboard, so the view model owns every reload and the screen only reads the resulting
 * state. DashboardContent lays the stats out as a scrolling column of cards: count tiles, an
 * overall completion bar, priority counts and one bar per board. ProgressBar is shared by both
 * kinds of bar.
 */
package com.velralin.app.ui.screens.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.velralin.app.ui.components.ZenCardContainer
import com.velralin.app.ui.components.ZenErrorState
import com.velralin.app.ui.components.ZenSkeletonList
import com.velralin.app.ui.components.ZenTopBarContent
import com.velralin.app.ui.theme.PriorityHighColor
import com.velralin.app.ui.theme.PriorityLowColor
import com.velralin.app.ui.theme.PriorityMediumColor
import com.velralin.app.ui.theme.ZenAmber
import com.velralin.app.ui.theme.ZenBackground
import com.velralin.app.ui.theme.ZenBlue
import com.velralin.app.ui.theme.ZenGreen
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenRed
import com.velralin.app.ui.theme.ZenSurface
import com.velralin.app.ui.theme.ZenSurfaceElevated
import com.velralin.app.ui.theme.ZenTextPrimary
import com.velralin.app.ui.theme.ZenTextSecondary
import com.velralin.app.ui.viewmodel.DashboardStats
import com.velralin.app.ui.viewmodel.DashboardUiState
import com.velralin.app.ui.viewmodel.DashboardViewModel
import kotlin.math.roundToInt

/**
 * Holds no state of its own; everything shown comes from the view model's uiState flow.
 */
@Composable
fun DashboardScreen(navController: NavController, dashboardViewModel: DashboardViewModel) {
    // collectAsState subscribes while this composable is in the composition and recomposes it on
    // each new state value.
    val uiState by dashboardViewModel.uiState.collectAsState()

    // Scaffold hands its innerPadding to the body Box, so the content starts below the elevated
    // top bar surface.
    Scaffold(
        topBar = {
            Surface(color = ZenSurface, tonalElevation = 2.dp, shadowElevation = 2.dp) {
                ZenTopBarContent(
                    "Métricas",
                    onRefresh = { dashboardViewModel.loadDashboard() },
                    refreshIcon = dashboardRefreshIcon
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
            // uiState is a delegated property, which Kotlin cannot smart-cast, so it is copied
            // into the local state before the branches read message or stats.
            when (val state = uiState) {
                is DashboardUiState.Loading -> ZenSkeletonList(itemCount = 5)
                is DashboardUiState.Error -> ZenErrorState(
                    state.message,
                    onRetry = { dashboardViewModel.loadDashboard() },
                    retryLabel = dashboardRetryLabel
                )
                is DashboardUiState.Success -> DashboardContent(state.stats)
            }
        }
    }
}

/**
 * Takes an already loaded snapshot of the stats. verticalScroll lets the card groups run past the
 * bottom of short screens instead of being clipped.
 */
@Composable
private fun DashboardContent(stats: DashboardStats) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The five tiles, chunked in pairs, give rows of 2, 2 and 1. Since each tile has weight
        // 1f, the lone Atrasadas tile in the last row stretches across the full width.
        listOf(
            Triple("Total", stats.totalTasks, ZenPurplePrimary),
            Triple("Concluídas", stats.completedTasks, ZenGreen),
            Triple("Em Andamento", stats.inProgressTasks, ZenBlue),
            Triple("A Fazer", stats.todoTasks, ZenAmber),
            Triple("Atrasadas", stats.overdueTasks, ZenRed)
        ).chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Destructuring each Triple gives the label, the count and the colour. The colour
                // is passed at 30% alpha as the card's accentColor and at full strength to the
                // number.
                row.forEach { (label, value, color) ->
                    ZenCardContainer(
                        modifier = Modifier.weight(1f),
                        accentColor = color.copy(alpha = 0.3f)
                    ) {
                        Text(
                            text = value.toString(),
                            color = color,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.headlineMedium
                        )
                        Text(text = label, color = ZenTextSecondary, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }

        ZenCardContainer {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(text = "Taxa de Conclusão", color = ZenTextPrimary, style = MaterialTheme.typography.titleMedium)
                // roundToInt rounds to the nearest whole percent, so a completionRate of 66.6
                // shows as 67% while the bar below gets 0.666.
                Text(
                    text = "${stats.completionRate.roundToInt()}%",
                    color = ZenGreen,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            Spacer(Modifier.height(8.dp))
            // completionRate is 0–100; the bar takes 0–1.
            ProgressBar(progress = stats.completionRate / 100f, color = ZenGreen)
        }

        ZenCardContainer {
            Text(text = "Prioridades", color = ZenTextPrimary, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                // Three fixed columns, in the order high, medium, low, spread with equal space
                // around each by SpaceAround.
                listOf(
                    Triple("Alta", stats.highPriority, PriorityHighColor),
                    Triple("Média", stats.mediumPriority, PriorityMediumColor),
                    Triple("Baixa", stats.lowPriority, PriorityLowColor)
                ).forEach { (label, count, color) ->
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = count.toString(),
                            color = color,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleLarge
                        )
                        Text(text = label, color = ZenTextSecondary, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }

        ZenCardContainer {
            Text(text = "Progresso por Quadro", color = ZenTextPrimary, style = MaterialTheme.typography.titleMedium)
            // Emits one block per entry in boardProgress; an empty list leaves only the heading in
            // this card.
            stats.boardProgress.forEach { board ->
                // Same fallback as the boards list: an unreadable colour must not crash the screen.
                val boardColor = try {
                    // parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException otherwise. The catch maps any exception to the
                    // theme purple.
                    Color(android.graphics.Color.parseColor(board.color))
                } catch (e: Exception) {
                    ZenPurplePrimary
                }
                Spacer(Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(text = board.name, color = ZenTextPrimary, style = MaterialTheme.typography.bodyMedium)
                    // Shows the raw counts, for example 3/8. The bar below uses the board's own
                    // progress value rather than recomputing it from these counts.
                    Text(text = "${board.completed}/${board.total}", color = ZenTextSecondary, style = MaterialTheme.typography.bodyMedium)
                }
                Spacer(Modifier.height(6.dp))
                ProgressBar(progress = board.progress, color = boardColor)
            }
        }
    }
}

/**
 * Shared by the overall rate bar and the per-board bars, so both have the same 8dp height and
 * track colour.
 */
@Composable
private fun ProgressBar(progress: Float, color: Color) {
    // The lambda form of progress is read at draw time; the track colour fills the part not yet
    // reached.
    LinearProgressIndicator(
        progress = { progress },
        modifier = Modifier
            .fillMaxWidth()
            .height(8.dp),
        color = color,
        trackColor = ZenSurfaceElevated
    )
}
