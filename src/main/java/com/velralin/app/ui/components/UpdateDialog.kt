/*
 * Shows the app-update flow as dialogs driven by the update view model. The composable collects
 * the view model's `uiState` and picks one `AlertDialog` for each state: checking, up to date,
 * update available, downloading or error. The `Idle` and `Downloaded` branches show nothing. Every
 * button and every dismiss gesture calls back into `UpdateViewModel`: usually `dismissDialog()`,
 * or `downloadAndInstall` with the APK URL from the state. When an offered update is forced, the
 * dialog cannot be closed without starting the download.
 */
package com.velralin.app.ui.components

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velralin.app.ui.theme.ZenPurpleAccent
import com.velralin.app.ui.theme.ZenPurpleLight
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenSurface
import com.velralin.app.ui.theme.ZenSurfaceElevated
import com.velralin.app.ui.theme.ZenTextPrimary
import com.velralin.app.ui.theme.ZenTextSecondary
import com.velralin.app.ui.viewmodel.UpdateUiState
import com.velralin.app.ui.viewmodel.UpdateViewModel

/**
 * Emits at most one dialog per composition. Which one depends only on the current `UpdateUiState`,
 * so the view model must move to a new state for the dialog to change or close.
 */
@Composable
fun InAppUpdateHandler(updateViewModel: UpdateViewModel) {
    // The context is read here because `LocalContext.current` can only be read during composition,
    // not inside an `onClick` lambda. It is captured for the later `downloadAndInstall` call.
    val context = LocalContext.current
    // `collectAsState()` with no initial value takes the flow's current value. Each new emission
    // recomposes this function with the new state.
    val uiState by updateViewModel.uiState.collectAsState()

    // Binding the delegated `uiState` to a local `val` lets each branch smart-cast `state` and
    // read that subtype's fields, such as `forceUpdate`, `apkUrl`, `progressPercent` and
    // `message`. A delegated property cannot be smart-cast directly.
    when (val state = uiState) {
        is UpdateUiState.Idle -> {
            
        }
        is UpdateUiState.Checking -> {
            
            // While the check runs, a tap outside, a back press and the Cancel button all make the
            // same `dismissDialog()` call.
            AlertDialog(
                onDismissRequest = { updateViewModel.dismissDialog() },
                containerColor = ZenSurfaceElevated,
                title = {
                    Text(
                        text = "Verificando atualizações...",
                        color = ZenTextPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp
                    )
                },
                text = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The spinner is indeterminate because the checking state carries no
                        // progress value.
                        CircularProgressIndicator(
                            color = ZenPurplePrimary,
                            strokeWidth = 3.dp,
                            modifier = Modifier.size(24.dp)
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        Text(
                            text = "Conversando com o servidor GitHub...",
                            color = ZenTextPrimary,
                            fontSize = 14.sp
                        )
                    }
                },
                confirmButton = {
                    TextButton(onClick = { updateViewModel.dismissDialog() }) {
                        Text(text = "Cancelar", color = ZenTextSecondary)
                    }
                }
            )
        }
        
        is UpdateUiState.UpToDate -> {
            
            // Confirms no newer version was found and shows the installed version. The view
            // model's `currentVersionName` gets a literal "v" in front of it.
            AlertDialog(
                onDismissRequest = { updateViewModel.dismissDialog() },
                containerColor = ZenSurfaceElevated,
                icon = {
                    Icon(
                        imageVector = Icons.Default.Done,
                        contentDescription = null,
                        tint = ZenPurpleLight,
                        modifier = Modifier.size(32.dp)
                    )
                },
                title = {
                    Text(
                        text = "Você já está atualizado!",
                        color = ZenTextPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp
                    )
                },
                text = {
                    Text(
                        text = "Você já está utilizando a versão mais recente do VelraLin (v${updateViewModel.currentVersionName}).",
                        color = ZenTextSecondary,
                        fontSize = 14.sp
                    )
                },
                confirmButton = {
                    Button(
                        onClick = { updateViewModel.dismissDialog() },
                        colors = ButtonDefaults.buttonColors(containerColor = ZenPurplePrimary),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Text(text = "OK", fontWeight = FontWeight.SemiBold)
                    }
                }
            )
        }
        
        is UpdateUiState.UpdateAvailable -> {
            
            // When `forceUpdate` is true, this dismiss handler does nothing, so tapping outside
            // the dialog or pressing back leaves it open.
            AlertDialog(
                onDismissRequest = {
                    if (!state.forceUpdate) {
                        // This call is reached only for optional updates.
                        updateViewModel.dismissDialog()
                    }
                },
                containerColor = ZenSurfaceElevated,
                icon = {
                    Icon(
                        imageVector = Icons.Default.FileDownload,
                        contentDescription = null,
                        tint = ZenPurplePrimary,
                        modifier = Modifier.size(32.dp)
                    )
                },
                title = {
                    Text(
                        text = "Nova atualização disponível!",
                        color = ZenTextPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp
                    )
                },
                text = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Shows the offered version next to the installed one so the user can
                        // compare them.
                        Text(
                            text = "Versão ${state.latestVersionName} (Atual: v${updateViewModel.currentVersionName})",
                            color = ZenPurpleLight,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        
                        // `isNullOrBlank` skips the notes box for null, empty or whitespace-only
                        // notes, so "   " shows nothing. The same check smart-casts `releaseNotes`
                        // to non-null for the `Text` below.
                        if (!state.releaseNotes.isNullOrBlank()) {
                            // The notes sit on the darker `ZenSurface` color inside the elevated
                            // dialog, which sets them apart from the prompt text.
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                color = ZenSurface,
                                shape = RoundedCornerShape(8.dp)
                            ) {
                                Text(
                                    text = state.releaseNotes,
                                    color = ZenTextSecondary,
                                    fontSize = 13.sp,
                                    modifier = Modifier.padding(10.dp)
                                )
                            }
                        }
                        
                        Text(
                            text = "Deseja atualizar o aplicativo agora?",
                            color = ZenTextPrimary,
                            fontSize = 13.sp
                        )
                    }
                },
                confirmButton = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // This is the only action on a forced update. It hands the composition's
                        // context and the state's `apkUrl` to the view model, which handles the
                        // download and install.
                        Button(
                            onClick = {
                                updateViewModel.downloadAndInstall(context, state.apkUrl)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = ZenPurplePrimary),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(text = "Baixar e Instalar Agora", fontWeight = FontWeight.SemiBold)
                        }
                        
                        // Together with the guarded `onDismissRequest` above, hiding Cancel here
                        // leaves no way to close a forced-update dialog except starting the
                        // download.
                        if (!state.forceUpdate) {
                            // Cancel on an optional update makes the same dismiss call as tapping
                            // outside the dialog.
                            OutlinedButton(
                                onClick = { updateViewModel.dismissDialog() },
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp)
                            ) {
                                Text(text = "Cancelar", fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                },
                dismissButton = {}
            )
        }
        
        is UpdateUiState.Downloading -> {
            
            // The download dialog has no `forceUpdate` check. Dismissing it or pressing Cancel
            // calls `dismissDialog()` whatever kind of update is being downloaded.
            AlertDialog(
                onDismissRequest = { updateViewModel.dismissDialog() },
                containerColor = ZenSurfaceElevated,
                icon = {
                    Icon(
                        imageVector = Icons.Default.Download,
                        contentDescription = null,
                        tint = ZenPurpleAccent,
                        modifier = Modifier.size(32.dp)
                    )
                },
                title = {
                    Text(
                        text = "Baixando atualização...",
                        color = ZenTextPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp
                    )
                },
                text = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The percentage is turned into the 0..1 fraction the indicator expects,
                        // then clamped. For example, 45 becomes 0.45, 130 becomes 1.0 and -5
                        // becomes 0.0. The lambda form lets the indicator read the value when it
                        // draws.
                        LinearProgressIndicator(
                            progress = { (state.progressPercent / 100f).coerceIn(0f, 1f) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(8.dp),
                            color = ZenPurplePrimary,
                            trackColor = ZenSurface
                        )
                        // A percent of 0 or less shows the "starting" message instead of "0%
                        // concluído". For example, 0 shows "Iniciando download do instalador..."
                        // and 37 shows "37% concluído".
                        Text(
                            text = if (state.progressPercent > 0) "${state.progressPercent}% concluído" else "Iniciando download do instalador...",
                            color = ZenTextSecondary,
                            fontSize = 13.sp
                        )
                    }
                },
                confirmButton = {
                    TextButton(onClick = { updateViewModel.dismissDialog() }) {
                        // Cancel makes the same dismiss call as tapping outside the dialog.
                        Text(text = "Cancelar", color = ZenTextSecondary)
                    }
                },
                dismissButton = null
            )
        }
        
        is UpdateUiState.Downloaded -> {
            
        }
        
        is UpdateUiState.Error -> {
            
            // Shows the error state's `message` text exactly as the view model supplies it. OK and
            // an outside tap both make the same dismiss call.
            AlertDialog(
                onDismissRequest = { updateViewModel.dismissDialog() },
                containerColor = ZenSurfaceElevated,
                title = {
                    Text(
                        text = "Erro na verificação",
                        color = ZenTextPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp
                    )
                },
                text = {
                    Text(
                        text = state.message,
                        color = ZenTextSecondary,
                        fontSize = 14.sp
                    )
                },
                confirmButton = {
                    Button(
                        onClick = { updateViewModel.dismissDialog() },
                        colors = ButtonDefaults.buttonColors(containerColor = ZenPurplePrimary),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Text(text = "OK", fontWeight = FontWeight.SemiBold)
                    }
                }
            )
        }
    }
}
