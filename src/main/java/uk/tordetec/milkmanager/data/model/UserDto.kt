/*
 * A user with optional email and phone, whose memberships default to an empty list.
 */
package uk.tordetec.milkmanager.data.model

data class UserDto(
    val id: String,
    val name: String,
    val email: String?,
    val phone: String?,
    val memberships: List<DiaryMembershipDto> = emptyList()
)
