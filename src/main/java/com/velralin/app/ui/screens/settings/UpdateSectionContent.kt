/*
 * Renders the body of the app-updates card: a bold title, a short explanatory line and a
 * full-width button. The button click is the only behavior. It calls checkForUpdates(false) on the
 * UpdateViewModel given at construction, and that view model decides how the check runs and what
 * it reports.
 */
package com.velralin.app.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenTextPrimary
import com.velralin.app.ui.theme.ZenTextSecondary
import com.velralin.app.ui.viewmodel.UpdateViewModel

/**
 * Conteúdo do cartão de atualizações do aplicativo.
 */
internal class UpdateSectionContent(private val updateViewModel: UpdateViewModel) {
    /**
     * Content is a ColumnScope extension, so it must be called inside a Column. The caller
     * supplies the column's padding and alignment, and this only emits the stacked children.
     */
    @Composable
    fun ColumnScope.Content() {
        Text("Atualizações do Aplicativo", style = MaterialTheme.typography.titleMedium, color = ZenTextPrimary, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(6.dp))
        Text("Mantenha seu app sempre na versão mais recente com as últimas melhorias.", style = MaterialTheme.typography.bodySmall, color = ZenTextSecondary)
        // The larger gap sets the button apart from the descriptive text above.
        Spacer(modifier = Modifier.height(12.dp))
        // Each tap passes false to checkForUpdates, and UpdateViewModel decides what that argument
        // means.
        Button(
            onClick = { updateViewModel.checkForUpdates(false) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ZenPurplePrimary),
            content = { Text("Verificar atualizações") }
        )
    }
}
