/*
 * Shows the sign-in form and drives it from AuthViewModel's authState. A Loading state disables
 * the button and swaps its label, and a LoggedOut state carrying an error prints that error below
 * the password field. The identifier and password live in local remembered state and reach login
 * only when the button is pressed. The role heading is read directly from PreferencesManager on
 * each composition, not observed, so a change there shows only after something else recomposes the
 * screen.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.ui.i18n.roleLabel
import uk.tordetec.milkmanager.ui.i18n.tr
import uk.tordetec.milkmanager.ui.viewmodel.AuthState
import uk.tordetec.milkmanager.ui.viewmodel.AuthViewModel

/**
 * Sign-in with email or phone and password, for the role chosen on the previous screen. A failed
 * login comes back as LoggedOut with its error, shown under the fields.
 */
@Composable
fun LoginScreen(
    authViewModel: AuthViewModel,
    prefs: PreferencesManager,
    onGoToRegister: () -> Unit
) {
    // collectAsState recomposes the screen on every new authState, and that is what refreshes
    // isLoading and error below.
    val authState by authViewModel.authState.collectAsState()
    var identifier by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // isLoading and error are recomputed from authState on every composition rather than stored,
    // so they cannot drift from the view model's state.
    val isLoading = authState is AuthState.Loading
    // The safe cast gives null for every state other than LoggedOut, so the error is hidden
    // whenever authState is Loading or any other state.
    val error = (authState as? AuthState.LoggedOut)?.error

    // verticalScroll keeps the fields reachable when the content is taller than the screen.
    // spacedBy with CenterVertically centres the group when it fits.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            tr("Sign In", "साइन इन करें", "ਸਾਈਨ ਇਨ ਕਰੋ"),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary
        )
        // A missing stored role is passed as an empty string, so roleLabel always receives a
        // non-null code.
        Text(roleLabel(prefs.userRolePreference ?: ""), style = MaterialTheme.typography.titleMedium)
        OutlinedTextField(
            value = identifier,
            onValueChange = { identifier = it },
            label = { Text(tr("Email or Phone", "ईमेल या फोन", "ਈਮੇਲ ਜਾਂ ਫ਼ੋਨ")) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // PasswordVisualTransformation masks the text on screen only. The password state itself
        // holds the plain characters.
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text(tr("Password", "पासवर्ड", "ਪਾਸਵਰਡ")) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth()
        )
        if (error != null) {
            Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
        }
        // The identifier is trimmed before login, but the password is sent as typed, so any spaces
        // in it count. The button stays off while loading. An identifier of only spaces is blank
        // and keeps it disabled, while a password of a single space is not empty and enables it.
        Button(
            onClick = { authViewModel.login(identifier.trim(), password) },
            enabled = !isLoading && identifier.isNotBlank() && password.isNotEmpty(),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(if (isLoading) tr("Please wait...", "कृपया रुकें...", "ਕਿਰਪਾ ਕਰਕੇ ਉਡੀਕ ਕਰੋ...") else tr("Login", "लॉगिन", "ਲੌਗਇਨ"))
        }
        // Registration is left to the caller's callback, and the typed identifier and password are
        // not passed along.
        TextButton(onClick = onGoToRegister) {
            Text(tr("New here? Create an account", "नए हैं? खाता बनाएं", "ਨਵੇਂ ਹੋ? ਖਾਤਾ ਬਣਾਓ"))
        }
    }
}
