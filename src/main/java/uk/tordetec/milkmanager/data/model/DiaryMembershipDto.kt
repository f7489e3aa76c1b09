/*
 * Holds one diary membership: its role, status and optional diary details.
 */
package uk.tordetec.milkmanager.data.model

data class DiaryMembershipDto(
    val diaryId: String,
    val role: String,
    val status: String,
    val diary: DiaryGroupDto?
)
