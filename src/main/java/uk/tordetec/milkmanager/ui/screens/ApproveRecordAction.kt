/*
 * Binds an approve callback to one record, giving a no-argument function that passes that record's
 * id.
 */
package uk.tordetec.milkmanager.ui.screens

import uk.tordetec.milkmanager.data.local.MilkRecordEntity

internal class ApproveRecordAction(
    private val onApproveRecord: (String) -> Unit,
    private val record: MilkRecordEntity,
) : () -> Unit {
    /**
     * The record is fixed at construction, so each record needs its own instance.
     */
    override fun invoke() {
        onApproveRecord(record.id)
    }
}
