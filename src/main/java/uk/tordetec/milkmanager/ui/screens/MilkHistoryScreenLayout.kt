/*
 * Shows a searchable, session-filtered list of milk collection records, with the search text and
 * the chosen session filter held as local state. On each recomposition the full records list is
 * narrowed by both the search text and the session filter, and the survivors go to MilkRecordItem
 * one by one. The operator flag and the approve and reject callbacks are passed through unchanged,
 * so this screen only filters and lays out records.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.ui.i18n.tr

@Composable
fun MilkHistoryScreen(
    records: List<MilkRecordEntity>,
    isOperator: Boolean,
    onApproveRecord: (String) -> Unit,
    onRejectRecord: (String) -> Unit,
) {
    // Held with remember, so the text survives recompositions of this call; an empty query matches
    // every record, because contains with an empty string is always true.
    var searchQuery by remember {    mutableStateOf("") }
    // Holds the session key to match, starting at ALL, which disables session filtering; the chips
    // below set it.
    var selectedFilter by remember {        mutableStateOf("ALL") }

    // Recomputed on every recomposition from the current records and both state values, so new
    // records or a new query show up at once.
    val filteredRecords = records.filter { record ->

        val matchesSearch =
            record.farmerName.contains(searchQuery, ignoreCase = true) ||
                    record.recordDate.contains(searchQuery)

        // An exact, case-sensitive comparison: a record whose session is "Morning" rather than
        // "MORNING" passes only under ALL.
        val matchesFilter =
            selectedFilter == "ALL" ||
                    record.session == selectedFilter

        // A record must pass both tests to be shown.
        matchesSearch && matchesFilter
    }

    Column(
        Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {

        Text(
            text = tr(
                "Milk Collection History",
                "दूध कलेक्शन का इतिहास",
                "\u0a26\u0a41\u0a71\u0a27 \u0a15\u0a32\u0a48\u0a15\u0a38\u0a3c\u0a28 \u0a26\u0a3e \u0a07\u0a24\u0a3f\u0a39\u0a3e\u0a38"
            ),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )

        Spacer(Modifier.height(12.dp))

        OutlinedTextField(
            value = searchQuery,
            onValueChange = {
                searchQuery = it
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text(
                    tr(
                        "Search farmer/date",
                        "किसान/तारीख खोजें",
                        "ਕਿਸਾਨ/ਤਾਰੀਖ ਖੋਜੋ"
                    )
                )
            },
            leadingIcon = {
                Icon(Icons.Default.Search, contentDescription = null)
            },
            singleLine = true
        )

        Spacer(Modifier.height(12.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            // Each chip's selected state is derived from selectedFilter, so exactly one chip shows
            // as selected at a time.
            FilterChip(
                selected = selectedFilter == "ALL",
                onClick = {
                    selectedFilter = "ALL"
                },
                label = { Text("All") }
            )

            FilterChip(
                selected = selectedFilter == "MORNING",
                onClick = {
                    selectedFilter = "MORNING"
                },
                label = { Text("Morning") }
            )

            FilterChip(
                selected = selectedFilter == "EVENING",
                onClick = {
                    selectedFilter = "EVENING"
                },
                label = { Text("Evening") }
            )
        }

        Spacer(Modifier.height(16.dp))

        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each record's item gets the same operator flag and callbacks; approve and reject are
            // invoked with a String chosen by MilkRecordItem.
            items(filteredRecords) { record ->

                MilkRecordItem(
                    record = record,
                    isOperator = isOperator,
                    onApproveRecord = onApproveRecord,
                    onRejectRecord = onRejectRecord
                )
            }
        }
    }
}
