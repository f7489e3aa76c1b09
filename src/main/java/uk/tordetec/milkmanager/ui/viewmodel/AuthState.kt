package uk.tordetec.milkmanager.ui.viewmodel

/**
 * Where the user stands in the sign-in flow. LoggedOut carries the last login or registration
 * error, if any, for the login and register screens to show.
 */
sealed class AuthState {
    object RoleSelection : AuthState()
    object Loading : AuthState()
    data class LoggedOut(val error: String? = null) : AuthState()
    data class LoggedIn(val userId: String, val userName: String, val role: String) : AuthState()
}
