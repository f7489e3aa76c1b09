/*
 * Wraps the repository's suspending mark-all call as a plain () -> Unit callback.
 */
package uk.tordetec.milkmanager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uk.tordetec.milkmanager.data.repository.NotificationRepository

// Mark every notification as read
internal class MarkAllReadAction (
    private val scope: CoroutineScope,
    private val notifRepo: NotificationRepository
) : () -> Unit {
    override fun invoke() {
        // The call launches and returns at once, before the repository has finished.
        scope.launch {
            notifRepo.markAllAsRead()
        }
    }
}
