/*
 * Marks as read the single notification whose id was fixed at construction.
 */
package uk.tordetec.milkmanager

import kotlinx.coroutines.CoroutineScope
import uk.tordetec.milkmanager.data.repository.NotificationRepository

// Mark a single notification as read
internal class MarkOneReadAction(
    private val notifRepo: NotificationRepository,
    private val id: String
) {
    /**
     * Runs in the caller's coroutine and suspends until the repository call returns.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        notifRepo.markAsRead(id)
    }
}
