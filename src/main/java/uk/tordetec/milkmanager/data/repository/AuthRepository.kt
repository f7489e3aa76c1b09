/*
 * Wraps the backend's authentication calls (login, registration and the registration OTP request),
 * running each on the IO dispatcher and returning a Kotlin Result instead of throwing. Every call
 * fetches its service from ApiClient with the shared PreferencesManager. Successful login and
 * registration write the token, user id and user name into those preferences. logout clears the
 * preferences and resets ApiClient.
 */
package uk.tordetec.milkmanager.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.model.AuthResponse
import uk.tordetec.milkmanager.data.remote.ApiClient

class AuthRepository(private val prefs: PreferencesManager) {

    suspend fun login(identifier: String, password: String): Result<AuthResponse> = withContext(Dispatchers.IO) {
        try {
            val svc = ApiClient.getService(prefs)
            // The one identifier goes under both the email and phone keys, since the caller does
            // not say which kind the user typed.
            val body = mapOf("email" to identifier, "phone" to identifier, "password" to password)
            val response = svc.login(body)
            if (response.isSuccessful && response.body() != null) {
                val res = response.body()!!
                // A 2xx reply can still report failure, so this needs both the success flag and a
                // token. Only then are credentials stored; otherwise the server's error text or a
                // fallback becomes the failure.
                if (res.success && res.token != null) {
                    prefs.authToken = res.token
                    prefs.userId = res.user?.id
                    prefs.userName = res.user?.name
                    Result.success(res)
                } else {
                    Result.failure(Exception(res.error ?: "Invalid credentials"))
                }
            } else {
                // A 404 gets its own message pointing at deployment or the server URL. Any other
                // non-2xx reply, or a 2xx with no body, reports its status code.
                val errMsg = if (response.code() == 404) {
                    "Server API route not found (HTTP 404). Please deploy the latest backend or check server URL in Settings."
                } else {
                    "Invalid credentials or server error (HTTP ${response.code()})"
                }
                Result.failure(Exception(errMsg))
            }
        } catch (e: Exception) {
            // Any exception, such as a network error, is rewrapped with only its message. register
            // and requestOtp return the original exception instead.
            Result.failure(Exception(e.localizedMessage ?: "Connection error"))
        }
    }

    suspend fun register(name: String, phone: String, email: String, otp: String, password: String): Result<AuthResponse> =
        withContext(Dispatchers.IO) {
            try {
                val svc = ApiClient.getService(prefs)
                val body = mapOf("name" to name, "phone" to phone, "email" to email, "otp" to otp, "password" to password)
                val response = svc.register(body)
                if (response.isSuccessful && response.body() != null) {
                    val res = response.body()!!
                    // Same rule as login: the account is treated as signed in only with a success
                    // flag and a token.
                    if (res.success && res.token != null) {
                        prefs.authToken = res.token
                        prefs.userId = res.user?.id
                        prefs.userName = res.user?.name
                        Result.success(res)
                    } else {
                        Result.failure(Exception(res.error ?: "Registration failed"))
                    }
                } else {
                    Result.failure(Exception("Registration failed (HTTP ${response.code()})"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    suspend fun requestOtp(email: String, phone: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val svc = ApiClient.getService(prefs)
            val response = svc.requestOrVerifyOtp(
                mapOf(
                    "action" to "request_registration",
                    "email" to email,
                    "phone" to phone
                )
            )
            // A null body compares as not true, so it counts as failure. On success the value is a
            // display message naming the email.
            if (response.isSuccessful && response.body()?.success == true) {
                Result.success("OTP sent to $email")
            } else {
                Result.failure(Exception(response.body()?.error ?: "Failed to send OTP"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun logout() {
        prefs.clear()
        ApiClient.resetClient()
    }
}
