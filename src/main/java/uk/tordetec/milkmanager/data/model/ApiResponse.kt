package uk.tordetec.milkmanager.data.model

import androidx.annotation.Keep

/** Loose parse for `{ success, message }` style API bodies. */
@Keep
data class ApiResponse(
    val success: Boolean,
    val message: String? = null,
    val error: String? = null,
    val token: String? = null
)
