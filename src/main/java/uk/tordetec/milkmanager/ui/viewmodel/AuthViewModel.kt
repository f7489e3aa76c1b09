/*
 * Drives the sign-in flow by publishing an authentication state that screens observe. On creation
 * it reads the stored token, user id, name and role preference to choose between role selection,
 * the login screen or a logged-in session. selectRole, login, register and logout then move
 * between those states. Login and register set Loading before calling the repository, and any
 * failure they report becomes LoggedOut with a message. OTP delivery is tracked in a separate
 * flag, not in the auth state.
 */
package uk.tordetec.milkmanager.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.repository.AuthRepository

class AuthViewModel(
    private val authRepo: AuthRepository,
    private val prefs: PreferencesManager
) : ViewModel() {

    /**
     * Starts as RoleSelection, but the init block replaces it straight away through checkSession.
     */
    private val _authState = MutableStateFlow<AuthState>(AuthState.RoleSelection)
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    /**
     * Set to true only when the repository reports that the OTP request succeeded; failures go to
     * authState instead.
     */
    private val _otpSent = MutableStateFlow(false)
    val otpSent: StateFlow<Boolean> = _otpSent.asStateFlow()

    init {
        checkSession()
    }

    fun checkSession() {
        val token = prefs.authToken
        val userId = prefs.userId
        val rolePreference = prefs.userRolePreference

        // Both the token and the user id must be non-empty. For example, token "abc" with a null
        // user id and a stored role of "OPERATOR" gives LoggedOut, not LoggedIn.
        if (!token.isNullOrEmpty() && !userId.isNullOrEmpty()) {
            // A missing name falls back to "User", and a missing role falls back to "OPERATOR".
            val userName = prefs.userName ?: "User"
            _authState.value = AuthState.LoggedIn(
                userId = userId,
                userName = userName,
                role = rolePreference ?: "OPERATOR"
            )
        } else if (rolePreference != null) {
            // A remembered role with no session skips role selection and goes to the login screen.
            _authState.value = AuthState.LoggedOut()
        } else {
            _authState.value = AuthState.RoleSelection
        }
    }

    fun selectRole(role: String) {
        // Stored before branching, so checkSession and later login or register calls read the new
        // role.
        prefs.userRolePreference = role
        // Without a stored token, go straight to the login screen for the chosen role
        if (prefs.authToken.isNullOrEmpty()) {
            _authState.value = AuthState.LoggedOut()
        } else {
            // A token exists, so re-evaluate the stored session
            checkSession()
        }
    }

    fun login(identifier: String, password: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            authRepo.login(identifier, password).fold(
                onSuccess = { resp ->
                    if (resp.success && resp.user != null) {
                        // A response that reports success but has no user is treated as a failure.
                        val user = resp.user
                        // The role comes from the stored preference, never from the server
                        // response.
                        val role = prefs.userRolePreference ?: "OPERATOR"
                        _authState.value = AuthState.LoggedIn(
                            userId = user.id,
                            userName = user.name,
                            role = role
                        )
                    } else {
                        _authState.value = AuthState.LoggedOut(resp.error ?: "Login failed")
                    }
                },
                onFailure = { err ->
                    _authState.value = AuthState.LoggedOut(err.localizedMessage ?: "Connection error")
                }
            )
        }
    }

    fun requestOtp(email: String, phone: String) {
        viewModelScope.launch {
            // No Loading state is set here, so the current auth state stays on screen while the
            // request runs.
            authRepo.requestOtp(email, phone).fold(
                onSuccess = {
                    _otpSent.value = true
                },
                onFailure = { err ->
                    _authState.value = AuthState.LoggedOut(err.localizedMessage ?: "Failed to send OTP")
                }
            )
        }
    }

    fun register(name: String, phone: String, email: String, otp: String, password: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            authRepo.register(name, phone, email, otp, password).fold(
                onSuccess = { resp ->
                    if (resp.success && resp.user != null) {
                        val user = resp.user
                        val role = prefs.userRolePreference ?: "OPERATOR"
                        _authState.value = AuthState.LoggedIn(
                            userId = user.id,
                            userName = user.name,
                            role = role
                        )
                    } else {
                        _authState.value = AuthState.LoggedOut(resp.error ?: "Registration failed")
                    }
                },
                onFailure = { err ->
                    _authState.value = AuthState.LoggedOut(err.localizedMessage ?: "Registration failed")
                }
            )
        }
    }

    fun logout() {
        authRepo.logout()
        // Goes straight to RoleSelection without calling checkSession.
        _authState.value = AuthState.RoleSelection
    }
}
