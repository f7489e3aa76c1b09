/*
 * Shows one milk species' rate chart at a time, with filter chips to pick the species. The chosen
 * species is a remembered string that starts at "COW". Each recomposition looks up the first chart
 * in rateCharts whose milkType equals that string. A chart with entries shows its effective-from
 * date and a scrolling list of its entries; otherwise a card says no chart is active for that
 * species.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.data.model.RateChartDto
import uk.tordetec.milkmanager.ui.i18n.milkTypeLabel
import uk.tordetec.milkmanager.ui.i18n.tr

@Composable
fun RateChartScreen(rateCharts: List<RateChartDto>) {
    // Held with remember, so the choice survives recomposition but starts again at "COW" whenever
    // this composable leaves and re-enters composition.
    var selectedSpecies by remember { mutableStateOf("COW") }
    // The match is exact and case-sensitive, and with several charts of one type the first in list
    // order wins; for example, selecting "OTHER" when only COW and BUFFALO charts exist gives
    // null.
    val activeChart = rateCharts.firstOrNull { it.milkType == selectedSpecies }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        Text(
            text = tr("Milk Rate Chart", "दूध रेट चार्ट", "ਦੁੱਧ ਰੇਟ ਚਾਰਟ"),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(12.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each chip writes its literal into selectedSpecies, so these strings must equal the
            // milkType values in the DTOs or the lookup above finds nothing.
            FilterChip(
                selected = selectedSpecies == "COW",
                onClick = { selectedSpecies = "COW" },
                label = { Text(tr("Cow", "गाय", "ਗਾਂ")) }
            )
            FilterChip(
                selected = selectedSpecies == "BUFFALO",
                onClick = { selectedSpecies = "BUFFALO" },
                label = { Text(tr("Buffalo", "भैंस", "ਮੱਝ")) }
            )
            FilterChip(
                selected = selectedSpecies == "OTHER",
                onClick = { selectedSpecies = "OTHER" },
                label = { Text(tr("Other", "अन्य", "ਹੋਰ")) }
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        // A chart that exists but has no entries falls through to the same empty-state card as a
        // missing chart.
        if (activeChart != null && activeChart.entries.isNotEmpty()) {
            Text(
                text = tr(
                    "Effective From: ${activeChart.effectiveFrom}",
                    "लागू होने की तारीख: ${activeChart.effectiveFrom}",
                    "ਲਾਗੂ ਹੋਣ ਦੀ ਤਾਰੀਖ\u0a3c: ${activeChart.effectiveFrom}"
                ),
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(modifier = Modifier.height(12.dp))

            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each entry is shown through its toString, so the displayed text depends entirely
                // on that type's string form.
                items(activeChart.entries) { entry ->
                    Text(text = entry.toString())
                }
            }
        } else {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            ) {
                Box(modifier = Modifier.padding(24.dp), contentAlignment = Alignment.Center) {
                    // The message is built from selectedSpecies rather than from the chart,
                    // because in this branch there may be no chart to read.
                    Text(
                        text = tr(
                            "No active rate chart configured for $selectedSpecies milk. Fixed price or default rates apply.",
                            "${milkTypeLabel(selectedSpecies)} दूध के लिए कोई चालू रेट चार्ट नहीं है। फिक्स रेट या डिफ़ॉल्ट रेट लागू होंगे।",
                            "${milkTypeLabel(selectedSpecies)} ਦੁੱਧ ਲਈ ਕੋਈ ਚਾਲੂ ਰੇਟ ਚਾਰਟ ਨਹੀਂ ਹੈ। ਫਿਕਸ ਰੇਟ ਜਾਂ ਡਿਫਾਲਟ ਰੇਟ ਲਾਗੂ ਹੋਣਗੇ।"
                        )
                    )
                }
            }
        }
    }
}
