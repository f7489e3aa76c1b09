/*
 * Lays out a header with the unread count and an optional mark-all button, then a lazy list of
 * notification cards, all fed by the caller's list and callbacks. A notification counts as unread
 * when its readAt is null. That one check picks the card colour, the title weight, and whether a
 * tap reports anything. The screen keeps no state of its own, so a card changes its look only when
 * the caller supplies an updated list.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.data.local.NotificationEntity
import uk.tordetec.milkmanager.ui.i18n.tr

/**
 * The notification list, newest first as given. Unread ones are highlighted; tapping one marks it
 * read, and the header button marks all read.
 */
@Composable
fun NotificationCenterScreen(
    notifications: List<NotificationEntity>,
    unreadCount: Int,
    onMarkAllRead: () -> Unit,
    onMarkRead: (String) -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                tr("Notifications ($unreadCount unread)", "सूचनाएं ($unreadCount अपठित)", "ਸੂਚਨਾਵਾਂ ($unreadCount ਅਣਪੜ੍ਹੀਆਂ)"),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )
            // unreadCount comes from the caller and is not derived from notifications, so whether
            // the button appears follows that number alone.
            if (unreadCount > 0) {
                IconButton(onClick = onMarkAllRead, content = `ComposableSingletons$NotificationCenterScreenKt`.markAllReadIcon)
            }
        }
        // The empty-state text is placed above the LazyColumn, which is still composed but has no
        // items.
        if (notifications.isEmpty()) {
            Text(tr("No notifications yet", "अभी कोई सूचना नहीं", "ਹਾਲੇ ਕੋਈ ਸੂਚਨਾ ਨਹੀਂ"))
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keys are notification ids, so each card keeps its identity when items move.
            // LazyColumn rejects duplicate keys, so ids must be unique within the list.
            items(notifications, key = { it.id }) { notification ->
                val unread = notification.readAt == null
                // Read cards are still clickable, but a tap on one does nothing, so onMarkRead
                // fires only for unread notifications.
                Card(
                    onClick = { if (unread) onMarkRead(notification.id) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = if (unread) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(notification.title, fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal)
                        Text(notification.body, style = MaterialTheme.typography.bodyMedium)
                        // createdAt is displayed exactly as stored, with no date formatting.
                        Text(notification.createdAt, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
    }
}
