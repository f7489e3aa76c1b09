/*
 * Shows a record's status as a line of text, using the label statusLabel returns for that status
 * value.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.ui.i18n.statusLabel

internal class RecordStatusText(
    private val record: MilkRecordEntity,
) {
    @Composable
    operator fun invoke() {
        // The record is fixed at construction, so showing another record's status needs a new
        // instance.
        Text(statusLabel(record.status))
    }
}
