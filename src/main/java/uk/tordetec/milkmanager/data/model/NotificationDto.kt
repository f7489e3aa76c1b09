/*
 * Holds one notification record; diaryId and readAt are nullable, and timestamps are kept as plain
 * strings.
 */
package uk.tordetec.milkmanager.data.model

data class NotificationDto(
    val id: String,
    val diaryId: String?,
    val type: String,
    val title: String,
    val body: String,
    val readAt: String?,
    val createdAt: String,
)
