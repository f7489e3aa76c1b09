/*
 * Builds the small dashboard pieces: labelled summary values, a two-card totals row, the log-milk
 * and rates buttons, the recent-records heading, and the body of one record card. Each summary
 * card wraps the private SummaryValue, which stacks a small label over a bold value. Every visible
 * string goes through tr with English, Hindi and Punjabi variants. RecordCardContent is the one
 * piece whose layout depends on the record, because its action buttons hinge on both the operator
 * flag and the record's status.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.ui.i18n.milkTypeLabel
import uk.tordetec.milkmanager.ui.i18n.sessionLabel
import uk.tordetec.milkmanager.ui.i18n.tr
import uk.tordetec.milkmanager.ui.theme.GreenSuccess

// Pieces shared by the operator and farmer dashboards and the history list.

@Composable
private fun SummaryValue(label: String, value: String) {
    // The 12dp padding sits inside the card, so label and value never touch the card edge. The
    // value line is bold titleMedium so it stands out over the labelMedium caption.
    Column(modifier = Modifier.padding(12.dp)) {
        Text(label, style = MaterialTheme.typography.labelMedium)
        Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
    }
}

/**
 * format uses the default locale and two decimals, so 12.5 shows as "12.50 kg", and in a locale
 * with a comma separator as "12,50 kg".
 */
@Composable
internal fun VolumeCardContent(totalVolume: Double) =
    SummaryValue(tr("Total Volume", "कुल मात्रा", "ਕੁੱਲ ਮਾਤਰਾ"), "%.2f kg".format(totalVolume))

/**
 * The rupee sign is fixed in the pattern and no grouping flag is set, so 1234.5 renders as
 * "₹1234.50".
 */
@Composable
internal fun AmountCardContent(totalAmount: Double) =
    SummaryValue(tr("Total Amount", "कुल रकम", "ਕੁੱਲ ਰਕਮ"), "₹%.2f".format(totalAmount))

/**
 * The count goes through toString, so zero farmers reads "0" rather than an empty value.
 */
@Composable
internal fun FarmerCardContent(farmerCount: Int) =
    SummaryValue(tr("Farmers", "किसान", "ਕਿਸਾਨ"), farmerCount.toString())

/** The farmer's two totals side by side, split evenly like the operator's summary cards. */
@Composable
internal fun TotalsSection(totalVolume: Double, totalAmount: Double) {
    // spacedBy puts 12dp between the cards, and the weights share out the width left after that
    // gap, so each card gets exactly half of it.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Card(modifier = Modifier.weight(1f)) { VolumeCardContent(totalVolume) }
        Card(modifier = Modifier.weight(1f)) { AmountCardContent(totalAmount) }
    }
}

@Composable
internal fun NavigationButtons(onNavigateToLogMilk: () -> Unit, onNavigateToRates: () -> Unit) {
    // Both buttons get weight 1f, so they split the width evenly. Log Milk is a filled button and
    // Rates an outlined one.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Button(onClick = onNavigateToLogMilk, modifier = Modifier.weight(1f)) {
            Text(tr("Log Milk", "दूध दर्ज करें", "ਦੁੱਧ ਦਰਜ ਕਰੋ"))
        }
        OutlinedButton(onClick = onNavigateToRates, modifier = Modifier.weight(1f)) {
            Text(tr("Rates", "रेट", "ਰੇਟ"))
        }
    }
}

/** Heading of the recent records, with "View All" opening History. */
@Composable
internal fun HistoryButton(onNavigateToHistory: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(tr("Recent Records", "हाल के रिकॉर्ड", "ਹਾਲੀਆ ਰਿਕਾਰਡ"), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        // The button's content lambda is taken from
        // ComposableSingletonsOperatorDashboardScreenKt.viewAllText, so its label text is edited
        // there, not here.
        TextButton(onClick = onNavigateToHistory, content = ComposableSingletonsOperatorDashboardScreenKt.viewAllText)
    }
}

/** A record card without approval actions. */
@Composable
internal fun RecentRecordItem(record: MilkRecordEntity) =
    MilkRecordItem(record, false, NoOpStringCallback, NoOpStringCallback)

/** Card body of one record; operators get approve and reject buttons on a pending record. */
@Composable
internal fun RecordCardContent(
    isOperator: Boolean,
    record: MilkRecordEntity,
    onApproveRecord: (String) -> Unit,
    onRejectRecord: (String) -> Unit
) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(record.farmerName, fontWeight = FontWeight.Bold)
            // RecordStatusText(record) returns a composable that the trailing () invokes at once.
            // SpaceBetween pins it to the right of the farmer's name.
            RecordStatusText(record)()
        }
        // Session and milk type pass through the label helpers, while recordDate prints as stored.
        Text(
            "${record.recordDate} • ${sessionLabel(record.session)} • ${milkTypeLabel(record.milkType)}",
            style = MaterialTheme.typography.bodySmall
        )
        // Only the word for fat changes between languages. Quantity, fat, SNF and rate are
        // interpolated without formatting, unlike the two-decimal summary cards.
        Text(
            tr(
                "${record.quantityKg} kg • Fat ${record.fat}% • SNF ${record.snf}% • ₹${record.ratePerKg}/kg",
                "${record.quantityKg} kg • फैट ${record.fat}% • SNF ${record.snf}% • ₹${record.ratePerKg}/kg",
                "${record.quantityKg} kg • ਫੈਟ ${record.fat}% • SNF ${record.snf}% • ₹${record.ratePerKg}/kg"
            ),
            style = MaterialTheme.typography.bodySmall
        )
        // amount is printed in its plain string form, not with the %.2f pattern that
        // AmountCardContent uses.
        Text("₹${record.amount}", fontWeight = FontWeight.Bold, color = GreenSuccess)
        // The status must equal "PENDING" exactly. Any other value, including a different letter
        // case, leaves the card without buttons, and so does isOperator being false.
        if (isOperator && record.status == "PENDING") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = ApproveRecordAction(onApproveRecord, record), content = `ComposableSingletons$MilkHistoryScreenKt`.approveText)
                OutlinedButton(onClick = RejectRecordAction(onRejectRecord, record), content = `ComposableSingletons$MilkHistoryScreenKt`.rejectText)
            }
        }
    }
}
