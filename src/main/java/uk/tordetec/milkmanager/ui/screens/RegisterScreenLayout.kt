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
import uk.tordetec.milkmanager.ui.i18n.tr
import uk.tordetec.milkmanager.ui.viewmodel.AuthState
import uk.tordetec.milkmanager.ui.viewmodel.AuthViewModel

/**
 * Registration in two steps: the details, then the 6-digit OTP sent to the email. An error from
 * either step comes back as LoggedOut with its message, and the form keeps what was typed.
 */
@Composable
fun RegisterScreen(
    authViewModel: AuthViewModel,
    onBackToLogin: () -> Unit
) {
    val authState by authViewModel.authState.collectAsState()
    val otpSent by authViewModel.otpSent.collectAsState()
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var otp by remember { mutableStateOf("") }
    val isLoading = authState is AuthState.Loading
    val error = (authState as? AuthState.LoggedOut)?.error
    val detailsFilled = name.isNotBlank() && phone.isNotBlank() && email.isNotBlank() && password.isNotEmpty()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            tr("Create Account", "खाता बनाएं", "ਖਾਤਾ ਬਣਾਓ"),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary
        )
        OutlinedTextField(
            value = name, onValueChange = { name = it }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            label = `ComposableSingletons$RegisterScreenKt`.fullNameLabel,
            leadingIcon = `ComposableSingletons$RegisterScreenKt`.fullNameIcon
        )
        OutlinedTextField(
            value = phone, onValueChange = { phone = it }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            label = `ComposableSingletons$RegisterScreenKt`.phoneLabel,
            leadingIcon = `ComposableSingletons$RegisterScreenKt`.phoneIcon,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
        )
        OutlinedTextField(
            value = email, onValueChange = { email = it }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            label = `ComposableSingletons$RegisterScreenKt`.emailLabel,
            leadingIcon = `ComposableSingletons$RegisterScreenKt`.emailIcon,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
        )
        OutlinedTextField(
            value = password, onValueChange = { password = it }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            label = `ComposableSingletons$RegisterScreenKt`.passwordLabel,
            leadingIcon = `ComposableSingletons$RegisterScreenKt`.passwordIcon,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
        )
        if (otpSent) {
            OutlinedTextField(
                value = otp,
                onValueChange = { typed -> otp = typed.filter { it.isDigit() }.take(6) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletonsRegisterScreenKt.otpCodeLabel,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
            )
        }
        if (error != null) {
            Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
        }
        if (otpSent) {
            Button(
                onClick = { authViewModel.register(name.trim(), phone.trim(), email.trim(), otp, password) },
                enabled = !isLoading && detailsFilled && otp.length == 6,
                modifier = Modifier.fillMaxWidth(),
                content = `ComposableSingletons$RegisterScreenKt`.completeRegistrationText
            )
        } else {
            Button(
                onClick = { authViewModel.requestOtp(email.trim(), phone.trim()) },
                enabled = !isLoading && detailsFilled,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(tr("Send OTP", "OTP भेजें", "OTP ਭੇਜੋ"))
            }
        }
        TextButton(onClick = onBackToLogin, content = `ComposableSingletons$RegisterScreenKt`.signInText)
    }
}
