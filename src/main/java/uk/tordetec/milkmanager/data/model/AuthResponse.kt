/*
 * Authentication result: a success flag plus a nullable token, user and error.
 */
package uk.tordetec.milkmanager.data.model

import androidx.annotation.Keep

@Keep
data class AuthResponse(
    val success: Boolean,
    val token: String?,
    val user: UserDto?,
    val error: String?
)
