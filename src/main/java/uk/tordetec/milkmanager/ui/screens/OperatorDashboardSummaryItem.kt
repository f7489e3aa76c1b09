/*
 * Lays out three equal-width summary cards in one row, showing the total volume, total amount and
 * farmer count that the caller passes in. Each card uses the same surfaceVariant container and
 * hands its content to VolumeCardContent, AmountCardContent or FarmerCardContent, so the numbers
 * are formatted in those composables, not here.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lazy list item for the three summary cards.
 */
@Composable
internal fun LazyItemScope.OperatorDashboardSummaryItem(
    totalVolume: Double,
    totalAmount: Double,
    farmerCount: Int,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // With three weight(1f) cards and two 12.dp gaps, each card gets a third of the width left
        // after 24.dp of spacing, so a 360.dp row gives each card 112.dp.
        Card(
            modifier = Modifier.weight(1f),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        ) {
            VolumeCardContent(totalVolume)
        }
        Card(
            modifier = Modifier.weight(1f),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        ) {
            AmountCardContent(totalAmount)
        }
            Card(
                modifier = Modifier.weight(1f),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
            ) {
                FarmerCardContent(farmerCount)
            }
    }
}
