/*
 * Builds an operator's dashboard as one scrolling list from a dairy group, its milk records and a
 * farmer count supplied by the caller. It computes totals and the pending subset from the records
 * on every recomposition and holds no state of its own. Item order is fixed: group card, summary,
 * actions, pending approvals when any exist, history button, then up to five records. All
 * navigation and approve/reject callbacks are passed straight through to child items.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.data.local.DiaryGroupEntity
import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.ui.i18n.tr

@Composable
fun OperatorDashboardScreen(
    selectedDiary: DiaryGroupEntity?,
    records: List<MilkRecordEntity>,
    farmerCount: Int,
    onNavigateToLogMilk: () -> Unit,
    onNavigateToHistory: () -> Unit,
    onNavigateToMembers: () -> Unit,
    onApproveRecord: (String) -> Unit,
    onRejectRecord: (String) -> Unit
) {
    // Summary values over all given records
    val totalVolume = records.sumOf { it.quantityKg }
    // Both totals cover every record whatever its status, so pending records already count towards
    // volume and amount.
    val totalAmount = records.sumOf { it.amount }
    // Exact, case-sensitive match, so a status of "pending" or "Pending" is left out of the
    // approval section.
    val pendingRecords = records.filter { it.status == "PENDING" }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            // --- Dairy Info Card ---
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primary)
            ) {
                Column(modifier = Modifier.padding(20.dp)) {
                    // A null group shows the fallback title here and "N/A" in each language's code
                    // line below.
                    Text(
                        text = selectedDiary?.name ?: tr("Dairy Group", "डेयरी ग्रुप", "ਡੇਅਰੀ ਗਰੁੱਪ"),
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onPrimary
                    )
                    Text(
                        text = tr(
                            "Official Code: ${selectedDiary?.code ?: "N/A"}",
                            "आधिकारिक कोड: ${selectedDiary?.code ?: "N/A"}",
                            "ਸਰਕਾਰੀ ਕੋਡ: ${selectedDiary?.code ?: "N/A"}"
                        ),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.8f)
                    )
                }
            }
        }

        item {
            // --- Summary Cards ---
            OperatorDashboardSummaryItem(totalVolume, totalAmount, farmerCount)
        }

        item {
            OperatorDashboardActionsItem(onNavigateToLogMilk, onNavigateToMembers)
        }

        // With no pending records, neither the header nor any approval rows are emitted.
        if (pendingRecords.isNotEmpty()) {
            item {
                PendingApprovalsHeaderItem(pendingRecords = pendingRecords)
            }

            // A pending record can also be among the first five below, so it is shown twice: with
            // three records all pending, each appears once here and once in the recent list.
            items(pendingRecords) { record ->
                PendingApprovalItem(record = record, onApproveRecord = onApproveRecord, onRejectRecord = onRejectRecord)
            }
        }

        item {
            HistoryButton(onNavigateToHistory)
        }

        // Takes the first five in the order given, with no sorting here; a shorter list shows all,
        // an empty one shows none.
        items(records.take(5)) { record ->
            RecentRecordItem(record = record)
        }
    }
}
