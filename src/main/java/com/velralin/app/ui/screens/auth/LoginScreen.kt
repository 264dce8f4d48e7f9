/*
 * Renders the sign-in form and passes its input to AuthViewModel. Two view-model flows drive the
 * screen: uiState supplies the error line and the button spinner, and baseUrl seeds the
 * server-address field. The typed email, password and address live in local remembered state.
 * serverUrlEdited latches on the first edit of the address, so later baseUrl emissions stop
 * overwriting that field; every edit is also pushed to the view model. AuthTextField and
 * AuthButton are the shared building blocks that the register form reuses.
 */
package com.velralin.app.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.velralin.app.R
import com.velralin.app.ui.navigation.Screen
import com.velralin.app.ui.theme.ZenBackground
import com.velralin.app.ui.theme.ZenPurplePrimary
import com.velralin.app.ui.theme.ZenRed
import com.velralin.app.ui.theme.ZenSurface
import com.velralin.app.ui.theme.ZenTextPrimary
import com.velralin.app.ui.theme.ZenTextSecondary
import com.velralin.app.ui.viewmodel.AuthUiState
import com.velralin.app.ui.viewmodel.AuthViewModel

@Composable
fun LoginScreen(navController: NavController, authViewModel: AuthViewModel) {
    val uiState by authViewModel.uiState.collectAsState()
    val baseUrl by authViewModel.baseUrl.collectAsState()
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // remember reads baseUrl only on first composition; later values reach the field through the
    // LaunchedEffect below.
    var serverUrl by remember { mutableStateOf(baseUrl) }
    // Set on the first keystroke in the address field and never cleared on this screen, so it
    // stays true for as long as the screen is composed.
    var serverUrlEdited by remember { mutableStateOf(false) }

    // baseUrl is a placeholder until DataStore emits. Follow it only until the user types: the
    // saved value drops a trailing slash and would otherwise rewrite the text being typed.
    LaunchedEffect(baseUrl) {
        if (!serverUrlEdited) serverUrl = baseUrl
    }

    // No navigation on Authenticated: MainActivity starts at Boards once the token is stored, so a
    // second move would leave two Boards entries, and a stale state would undo a sign-out.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ZenBackground)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Spacer(Modifier.height(48.dp))
        Text(
            text = stringResource(R.string.app_name),
            color = ZenPurplePrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineLarge
        )
        Text(
            text = stringResource(R.string.app_tagline),
            color = ZenTextSecondary,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(12.dp))
        // Email and password go to login exactly as typed; nothing on this screen trims or checks
        // them.
        AuthTextField(value = email, onValueChange = { email = it }, label = "E-mail")
        AuthTextField(value = password, onValueChange = { password = it }, label = "Senha", isPassword = true)
        // Every keystroke calls updateServerUrl, so the view model receives each partial address
        // and not just the finished one.
        AuthTextField(
            value = serverUrl,
            onValueChange = {
                serverUrl = it
                serverUrlEdited = true
                authViewModel.updateServerUrl(it)
            },
            label = "Endereço do servidor"
        )
        (uiState as? AuthUiState.Error)?.let {
            // Only the Error state adds a line here; every other state renders nothing in this
            // spot.
            Text(text = it.message, color = ZenRed, style = MaterialTheme.typography.bodyMedium)
        }
        // The spinner shows only while uiState is Loading; the click reads email and password at
        // the moment it fires.
        AuthButton(
            text = "Entrar",
            loading = uiState is AuthUiState.Loading,
            onClick = { authViewModel.login(email, password) }
        )
        // Resetting first clears any Error or Authenticated left in uiState, so the register
        // screen does not start from it when it is handed the same view model; that screen calls
        // login as soon as it sees Authenticated.
        TextButton(
            onClick = {
                authViewModel.resetState()
                navController.navigate(Screen.Register.route)
            }
        ) {
            Text("Criar conta", color = ZenPurplePrimary)
        }
    }
}

// Shared by the login and register forms.
@Composable
internal fun AuthTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    isPassword: Boolean = false
) {
    // PasswordVisualTransformation masks only what is drawn, and the value passed to onValueChange
    // is the real text. The container colour is the same whether focused or not, so focus shows
    // only in the border.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = ZenSurface,
            unfocusedContainerColor = ZenSurface,
            focusedBorderColor = ZenPurplePrimary,
            focusedTextColor = ZenTextPrimary,
            unfocusedTextColor = ZenTextPrimary
        )
    )
}

// Disabled with a spinner while a request is running, so it cannot be sent twice.
@Composable
internal fun AuthButton(text: String, loading: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = !loading,
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        colors = ButtonDefaults.buttonColors(containerColor = ZenPurplePrimary)
    ) {
        // The fixed 50dp height and full width keep the button the same size when the 20dp spinner
        // replaces the label.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Text(text)
        }
    }
}
