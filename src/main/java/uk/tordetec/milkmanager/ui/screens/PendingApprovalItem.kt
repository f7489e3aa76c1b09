/*
 * Draws one card for a milk record that is waiting for approval. The card shows the farmer id, the
 * matching member name when one is found, an hourglass marker, and a line with quantity, fat and
 * amount. Two tappable icons on the right pass the record's id to onApproveRecord or
 * onRejectRecord. The composable keeps no state, so the caller decides what approving or rejecting
 * does and whether the card goes away afterwards.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import uk.tordetec.milkmanager.data.local.MemberEntity
import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.ui.i18n.tr
import uk.tordetec.milkmanager.ui.theme.greenAction
import uk.tordetec.milkmanager.ui.theme.orangeWarning
import uk.tordetec.milkmanager.ui.theme.redError

/**
 * Lazy list item for one pending approval card.
 */
@Composable
internal fun LazyItemScope.PendingApprovalItem(
    record: MilkRecordEntity,
    onApproveRecord: (String) -> Unit,
    onRejectRecord: (String) -> Unit,
    members: List<MemberEntity> = emptyList(),
) {
    // Scans members on every recomposition for the entry whose id equals record.farmerId, and
    // takes the first match if several share that id. With the default empty list, or with no
    // match, the name is the empty string and only the id is shown.
    val farmerName = members.find { it.id == record.farmerId }?.name ?: ""

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow)
    ) {
        Column(Modifier.padding(16.dp)) {
            // SpaceBetween places the details column at the start of the full-width row and the
            // approve and reject icons at the end.
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            record.farmerId,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Show name if available
                        if (farmerName.isNotEmpty()) {
                            // This spacer is inside the check, so no extra gap appears when there
                            // is no name.
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(
                                farmerName,
                                fontWeight = FontWeight.Medium,
                                style = MaterialTheme.typography.bodySmall,
                                color = orangeWarning
                            )
                        }
                        Spacer(modifier = Modifier.width(6.dp))
                        Icon(
                            Icons.Default.HourglassEmpty,
                            contentDescription = tr("Pending", "बाकी", "ਬਾਕੀ"),
                            tint = orangeWarning,
                            modifier = Modifier.size(14.dp)
                        )
                    }
                    // The fields are inserted in their default string form, with no rounding or
                    // unit formatting, so a Double amount of 450.0 would appear as ₹450.0.
                    Text(
                        "${record.quantityKg}kg • ${record.fat}% • ₹${record.amount}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                Row {
                    // Modifier order matters here. size(36.dp) sets the tap area and clickable
                    // covers all of it. The padding(4.dp) that follows only shrinks the drawn icon
                    // to 28.dp, while the whole 36.dp square still responds to taps.
                    Icon(
                        Icons.Default.CheckCircle,
                        contentDescription = tr("Approve", "मंज़ूर करें", "ਮੰਜ਼ੂਰ ਕਰੋ"),
                        tint = greenAction,
                        modifier = Modifier
                            .size(36.dp)
                            .clickable { onApproveRecord(record.id) }
                            .padding(4.dp)
                    )
                    // Built like the approve icon, with only the callback different. Both
                    // callbacks receive record.id rather than the record, so the caller must look
                    // the record up by id.
                    Icon(
                        Icons.Default.Cancel,
                        contentDescription = tr("Reject", "अस्वीकार करें", "ਰੱਦ ਕਰੋ"),
                        tint = redError,
                        modifier = Modifier
                            .size(36.dp)
                            .clickable { onRejectRecord(record.id) }
                            .padding(4.dp)
                    )
                }
            }
        }
    }
}
