/*
 * Holds a farmer's identity, contact details, role and unregistered flag; email may be null.
 */
package uk.tordetec.milkmanager.data.model

data class FarmerDto(
    val id: String,
    val name: String,
    val phone: String,
    val email: String?,
    val role: String,
    val isUnregistered: Boolean
)
