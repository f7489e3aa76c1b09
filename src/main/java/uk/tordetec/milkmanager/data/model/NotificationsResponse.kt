/*
 * Wraps a notifications reply; an absent count, list or error defaults to 0, an empty list or
 * null.
 */
package uk.tordetec.milkmanager.data.model

data class NotificationsResponse(
    val success: Boolean,
    val unreadCount: Int = 0,
    val notifications: List<NotificationDto> = emptyList(),
    val error: String? = null,
)
