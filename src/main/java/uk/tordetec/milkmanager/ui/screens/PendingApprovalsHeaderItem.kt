/*
 * Shows the heading for the pending approvals section, in bold orange title text, with the number
 * of records in pendingRecords in parentheses.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.ui.i18n.tr
import uk.tordetec.milkmanager.ui.theme.orangeWarning

/**
 * Lazy list item for the approvals section heading.
 */
@Composable
internal fun LazyItemScope.PendingApprovalsHeaderItem(pendingRecords: List<MilkRecordEntity>) {
    // The count goes into each of the three language variants given to tr, so an empty list still
    // shows the heading with "(0)".
    Text(
        text = tr(
            "Pending Approvals (${pendingRecords.size})",
            "मंज़ूरी बाकी (${pendingRecords.size})",
            "ਮਨਜ਼ੂਰੀ ਬਾਕੀ (${pendingRecords.size})"
        ),
        style = MaterialTheme.typography.titleMedium,
        color = orangeWarning,
        fontWeight = FontWeight.Bold
    )
}
