/*
 * Renders the account form and, once the server accepts it, signs the new account in and opens the
 * boards list. The LaunchedEffect keyed on uiState and authToken runs a two-step sequence tracked
 * by signingIn. The first Authenticated is taken as the registration's and triggers login with the
 * same email and password. A later pass, once authToken is non-blank, navigates to Boards with the
 * back stack cleared and resets the view-model state. PendingApproval and Error stop the sequence
 * and only show their message, and pressing the button again clears signingIn so the sequence
 * restarts.
 */
package com.velralin.app.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.velralin.app.ui.navigation.Screen
import com.velralin.app.ui.theme.ZenBackground
import com.velralin.app.ui.theme.ZenGreen
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenRed
import com.velralin.app.ui.theme.ZenTextPrimary
import com.velralin.app.ui.viewmodel.AuthUiState
import com.velralin.app.ui.viewmodel.AuthViewModel

@Composable
fun RegisterScreen(navController: NavController, authViewModel: AuthViewModel) {
    val uiState by authViewModel.uiState.collectAsState()
    // Collected so the effect re-runs when the token arrives, which may come after the login's
    // Authenticated state.
    val authToken by authViewModel.authToken.collectAsState()
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmation by remember { mutableStateOf("") }
    // True once the follow-up login has been sent; the next Authenticated is then the login's.
    var signingIn by remember { mutableStateOf(false) }

    // Registration stores no token, so an accepted account is signed in with the same
    // credentials; the app moves on only once login has stored the token.
    LaunchedEffect(uiState, authToken) {
        // Loading, Error and PendingApproval fall through here and leave signingIn as it is.
        if (uiState is AuthUiState.Authenticated) {
            if (!signingIn) {
                signingIn = true
                authViewModel.login(email, password)
            } else if (!authToken.isNullOrBlank()) {
                // popUpTo(0) with inclusive clears the whole back stack, so Back from Boards
                // cannot return to the auth forms.
                navController.navigate(Screen.Boards.route) {
                    popUpTo(0) { inclusive = true }
                }
                // Reset after navigating so the stored Authenticated state cannot trigger this
                // effect, or the login, again.
                authViewModel.resetState()
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ZenBackground)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Spacer(Modifier.height(32.dp))
        Text(
            text = "Criar Conta",
            color = ZenTextPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium
        )
        Spacer(Modifier.height(8.dp))
        AuthTextField(value = name, onValueChange = { name = it }, label = "Nome")
        AuthTextField(value = email, onValueChange = { email = it }, label = "E-mail")
        AuthTextField(value = password, onValueChange = { password = it }, label = "Senha", isPassword = true)
        AuthTextField(value = confirmation, onValueChange = { confirmation = it }, label = "Confirmar senha", isPassword = true)
        // Error is shown in red and PendingApproval in green; no sign-in follows a
        // PendingApproval.
        when (val state = uiState) {
            is AuthUiState.Error -> Text(text = state.message, color = ZenRed, style = MaterialTheme.typography.bodyMedium)
            is AuthUiState.PendingApproval -> Text(text = state.message, color = ZenGreen, style = MaterialTheme.typography.bodyMedium)
            else -> {}
        }
        AuthButton(
            text = "Criar Conta",
            loading = uiState is AuthUiState.Loading,
            onClick = {
                signingIn = false
                authViewModel.register(name, email, password, confirmation)
            }
        )
        // popBackStack returns to the previous entry, which is the login screen when that screen
        // navigated here.
        TextButton(
            onClick = {
                authViewModel.resetState()
                navController.popBackStack()
            }
        ) {
            Text("Já tenho conta", color = ZenPurplePrimary)
        }
    }
}
