/*
 * Builds a farmer's dashboard as a single scrolling list: a header card naming the selected dairy
 * and its code, totals of the given records, navigation controls, then up to five individual
 * records. All data arrives through parameters, and the screen holds no state of its own. User
 * actions leave only through the three navigation callbacks.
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
fun FarmerDashboardScreen(
    selectedDiary: DiaryGroupEntity?,
    records: List<MilkRecordEntity>,
    onNavigateToLogMilk: () -> Unit,
    onNavigateToHistory: () -> Unit,
    onNavigateToRates: () -> Unit
) {
    // Both totals cover the whole records list, not only the rows shown further down, and are
    // recomputed on each recomposition; an empty list gives zero for both.
    val totalVolume = records.sumOf { it.quantityKg }
    val totalAmount = records.sumOf { it.amount }

    // Every block below is a separate lazy item, so the header, totals and buttons scroll away
    // together with the record rows.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondary)
            ) {
                Column(modifier = Modifier.padding(20.dp)) {
                    // With no dairy selected, each language variant shows its own placeholder in
                    // place of the name.
                    Text(
                        text = tr(
                            en = "My Dairy: ${selectedDiary?.name ?: "No Dairy Selected"}",
                            hi = "मेरी डेयरी: ${selectedDiary?.name ?: "कोई डेयरी नहीं चुनी"}",
                            pa = "ਮੇਰੀ ਡੇਅਰੀ: ${selectedDiary?.name ?: "ਕੋਈ ਡੇਅਰੀ ਨਹੀਂ ਚੁਣੀ"}"
                        ),
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.onSecondary,
                        fontWeight = FontWeight.Bold
                    )
                    // A missing dairy gives the same "N/A" code in all three language variants.
                    Text(
                        text = tr(
                            en = "Dairy Code: ${selectedDiary?.code ?: "N/A"}",
                            hi = "डेयरी कोड: ${selectedDiary?.code ?: "N/A"}",
                            pa = "ਡੇਅਰੀ ਕੋਡ: ${selectedDiary?.code ?: "N/A"}"
                        ),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.8f)
                    )
                }
            }
        }

        item {
            TotalsSection(totalVolume, totalAmount)
        }

        item {
            // The history callback is not passed here; it goes to a separate control in the next
            // item.
            NavigationButtons(
                onNavigateToLogMilk = onNavigateToLogMilk,
                onNavigateToRates = onNavigateToRates
            )
        }

        item {
            HistoryButton(onNavigateToHistory = onNavigateToHistory)
        }

        // take(5) keeps the first five records in the order the caller supplied, or all of them if
        // there are fewer, so which records count as recent depends on the caller's ordering.
        val recentRecords = records.take(5)
        items(recentRecords) { record ->
            RecentRecordItem(record = record)
        }
    }
}
