package uk.tordetec.milkmanager.data.local

/** Minimal user shape. */
data class UserEntity(
    val id: String,
    val name: String,
    val email: String?,
    val phone: String?
)
