/*
 * Shows a milk record as a full-width card with 12dp rounded corners. RecordItemContent holds a
 * record list, the operator flag and the approve and reject callbacks. When called with an index,
 * it passes the record at that position to MilkRecordItem, and the card body is drawn by
 * RecordCardContent.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.data.local.MilkRecordEntity

private class RecordItemContent(
        private val items: List<MilkRecordEntity>,
        private val isOperator: Boolean,
        private val onApproveRecord: (String) -> Unit,
        private val onRejectRecord: (String) -> Unit
){

    /**
     * Index must lie within items, or the list lookup throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every row gets the same operator flag and callbacks; only the record changes with the
        // index.
        MilkRecordItem(items[index], isOperator, onApproveRecord, onRejectRecord)
    }
}

@Composable
internal fun MilkRecordItem(
    record: MilkRecordEntity,
    isOperator: Boolean,
    onApproveRecord: (String) -> Unit,
    onRejectRecord: (String) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp)
    ) {
        // The first two arguments here are isOperator, then record, the reverse of this function's
        // own parameter order.
        RecordCardContent(isOperator, record, onApproveRecord, onRejectRecord)
    }
}
