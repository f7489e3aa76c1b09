/*
 * Builds a form for recording one milk collection entry against a diary, either by an operator on
 * behalf of a chosen farmer or as a self log. Text inputs are held as strings in remembered state
 * and parsed to doubles on every recomposition. One effect sends the parsed values to
 * MilkRecordViewModel.calculateLiveRate, and the preview card renders whatever liveRateState the
 * view model then emits. Save hands the same parsed values, plus the current rate and amount, to
 * logMilkRecord. A second effect watches uiMessage and leaves the screen when a success text
 * appears.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.data.local.FarmerEntity
import uk.tordetec.milkmanager.ui.i18n.tr
import uk.tordetec.milkmanager.ui.theme.GreenSuccess
import uk.tordetec.milkmanager.ui.viewmodel.MilkRecordViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Opts in to Material 3 APIs marked experimental, such as the exposed dropdown box used for farmer
 * selection. farmers is read only when isOperator is true, and isOnline is passed unchanged to
 * logMilkRecord.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LogMilkScreen(
    diaryId: String,
    isOperator: Boolean,
    farmers: List<FarmerEntity>,
    isOnline: Boolean,
    recordViewModel: MilkRecordViewModel,
    onSuccessBack: () -> Unit
) {
    // Formatted once, on first composition, with the device locale, so a screen left open past
    // midnight still holds the earlier day. It seeds recordDateInput, which goes both to the rate
    // calculation and to the saved record.
    val todayDate = remember {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    // Null means no farmer is chosen. Save then sends a null farmerId and the name "Self Log", and
    // for an operator the button stays disabled until a farmer is picked.
    var selectedFarmer by remember { mutableStateOf<FarmerEntity?>(null) }
    // Stored as a plain string key. The segmented buttons compare against the same literals, so a
    // new session value has to be added in both places.
    var selectedSession by remember { mutableStateOf("MORNING") } // MORNING, EVENING
    // Uses the same string-key scheme as the session. This value is also an effect key, so
    // changing the species triggers a new rate calculation.
    var selectedMilkType by remember { mutableStateOf("COW") } // COW, BUFFALO, OTHER
    // With non-zero defaults for fat and SNF, the rate effect fires on first composition while
    // quantity is still empty and parses as 0.0.
    var fatInput by remember { mutableStateOf("3.5") }
    var snfInput by remember { mutableStateOf("8.5") }
    // Starts empty, so Save is disabled until a positive quantity is typed.
    var quantityInput by remember { mutableStateOf("") }
    var recordDateInput by remember { mutableStateOf(todayDate) }

    // Drives both the menu's visibility and the direction of the trailing arrow icon.
    var farmerDropdownExpanded by remember { mutableStateOf(false) }

    // Collected as Compose state, so the preview card and the rate and amount used by Save refresh
    // whenever the view model emits a new value.
    val liveRateState by recordViewModel.liveRateState.collectAsState()
    // Null when there is nothing to report. A non-null value is shown under the preview card and
    // checked by the success effect below.
    val uiMessage by recordViewModel.uiMessage.collectAsState()

    // Unparsable text such as "abc" or "3,5" becomes 0.0 rather than an error. Zero then stops the
    // rate calculation for fat and SNF, and disables Save for any of the three.
    val fatDouble = fatInput.toDoubleOrNull() ?: 0.0
    val snfDouble = snfInput.toDoubleOrNull() ?: 0.0
    // Quantity does not gate the rate effect: an empty field still calls calculateLiveRate with
    // 0.0, while "12.5" gives 12.5.
    val qtyDouble = quantityInput.toDoubleOrNull() ?: 0.0

    // Recalculate the live rate whenever milk type, fat, SNF or quantity change
    LaunchedEffect(selectedMilkType, fatInput, snfInput, quantityInput) {
        // When fat or SNF is zero or unparsable, no recalculation runs and liveRateState keeps its
        // last value. The card then shows that earlier rate, but Save stays disabled. The effect is
        // not keyed on recordDateInput, so a date change alone does not trigger a new rate.
        if (fatDouble > 0.0 && snfDouble > 0.0) {
            // The effect keys are the raw strings, so edits that parse to the same number, such as
            // "3.5" to "3.50", still rerun this call. The diary and date passed are whatever they
            // hold when the effect launches.
            recordViewModel.calculateLiveRate(
                diaryId = diaryId,
                milkType = selectedMilkType,
                fat = fatDouble,
                snf = snfDouble,
                quantityKg = qtyDouble,
                recordDate = recordDateInput
            )
        }
    }

    // Navigates back once a success message arrives, then clears it so the next visit shows the form
    LaunchedEffect(uiMessage) {
        // Matching is a case-insensitive substring test, so any message containing "successfully"
        // counts as success. Navigation runs before the clear, and error messages are not cleared
        // here, so they stay on screen.
        uiMessage?.let { msg ->
            if (msg.contains("successfully", ignoreCase = true)) {
                onSuccessBack()
                recordViewModel.clearUiMessage()
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The heading chooses between two sets of translated strings based on the caller's role.
        Text(
            text = if (isOperator) tr(
                "Log Milk Collection",
                "\u0926\u0942\u0927 \u0915\u0932\u0947\u0915\u094d\u0936\u0928 \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902",
                "\u0a26\u0a41\u0a71\u0a27 \u0a15\u0a32\u0a48\u0a15\u0a38\u0a3c\u0a28 \u0a26\u0a30\u0a1c \u0a15\u0a30\u0a4b"
            ) else tr(
                "Self-Log Milk",
                "\u0916\u0941\u0926 \u0926\u0942\u0927 \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902",
                "\u0a06\u0a2a \u0a26\u0a41\u0a71\u0a27 \u0a26\u0a30\u0a1c \u0a15\u0a30\u0a4b"
            ),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary
        )

        // Farmer Selector (only if Operator logs on behalf of farmer)
        if (isOperator) {
            // onExpandedChange flips the flag instead of using the value it receives, so a tap on
            // the anchor toggles the menu open or closed.
            ExposedDropdownMenuBox(
                expanded = farmerDropdownExpanded,
                onExpandedChange = { farmerDropdownExpanded = !farmerDropdownExpanded }
            ) {
                // Read-only with a no-op change handler, so the field can only be set by picking a
                // menu item. It shows the chosen farmer's name, or a prompt when none is chosen.
                OutlinedTextField(
                    value = selectedFarmer?.name ?: tr(
                        "Select Farmer",
                        "\u0915\u093f\u0938\u093e\u0928 \u091a\u0941\u0928\u0947\u0902",
                        "\u0a15\u0a3f\u0a38\u0a3e\u0a28 \u0a1a\u0a41\u0a23\u0a4b"
                    ),
                    onValueChange = { },
                    readOnly = true,
                    label = { Text("Farmer") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = farmerDropdownExpanded) },
                    modifier = Modifier
                        .menuAnchor()
                        .fillMaxWidth()
                )
                // Called inside the box scope so it opens under the field marked with menuAnchor.
                ExposedDropdownMenu(
                    expanded = farmerDropdownExpanded,
                    onDismissRequest = { farmerDropdownExpanded = false }
                ) {
                    // With an empty list, the single placeholder item only closes the menu.
                    // selectedFarmer stays null, so Save stays disabled for an operator.
                    if (farmers.isEmpty()) {
                        DropdownMenuItem(
                            text = { Text("No farmers registered") },
                            onClick = { farmerDropdownExpanded = false }
                        )
                    } else {
                        // Each item stores the whole FarmerEntity, so both its id and its name
                        // reach logMilkRecord.
                        farmers.forEach { farmer ->
                            DropdownMenuItem(
                                text = { Text(farmer.name) },
                                onClick = {
                                    selectedFarmer = farmer
                                    farmerDropdownExpanded = false
                                }
                            )
                        }
                    }
                }
            }
        }

        // Shift selection segmented button
        Text(
            tr("Shift Session", "\u0936\u093f\u092b\u094d\u091f", "\u0a38\u0a3c\u0a3f\u0a2b\u0a1f"),
            style = MaterialTheme.typography.labelLarge
        )
        // index and count tell itemShape which corners to round: index 0 of 2 gets the rounded
        // start end, and index 1 gets the rounded end.
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
            SegmentedButton(
                selected = selectedSession == "MORNING",
                onClick = { selectedSession = "MORNING" },
                shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2)
            ) {
                Text("Morning")
            }
            SegmentedButton(
                selected = selectedSession == "EVENING",
                onClick = { selectedSession = "EVENING" },
                shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2)
            ) {
                Text("Evening")
            }
        }

        // Milk species groupings
        Text(
            tr(
                "Milk Species",
                "\u0926\u0942\u0927 \u0915\u093e \u092a\u094d\u0930\u0915\u093e\u0930",
                "\u0a26\u0a41\u0a71\u0a27 \u0a26\u0a40 \u0a15\u0a3f\u0a38\u0a2e"
            ),
            style = MaterialTheme.typography.labelLarge
        )
        // Each chip has weight 1f, so the three split the row width equally. Exactly one is
        // selected at a time because each compares against the single selectedMilkType string.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            FilterChip(
                selected = selectedMilkType == "COW",
                onClick = { selectedMilkType = "COW" },
                label = { Text("Cow") },
                modifier = Modifier.weight(1f)
            )
            FilterChip(
                selected = selectedMilkType == "BUFFALO",
                onClick = { selectedMilkType = "BUFFALO" },
                label = { Text("Buffalo") },
                modifier = Modifier.weight(1f)
            )
            FilterChip(
                selected = selectedMilkType == "OTHER",
                onClick = { selectedMilkType = "OTHER" },
                label = { Text("Other") },
                modifier = Modifier.weight(1f)
            )
        }

        // Attribute Inputs
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Any text is accepted and stored verbatim. The number keyboard is only a hint, so the
            // parsing above is what handles non-numeric input.
            OutlinedTextField(
                value = fatInput,
                onValueChange = { fatInput = it },
                label = { Text("Fat %") },
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            OutlinedTextField(
                value = snfInput,
                onValueChange = { snfInput = it },
                label = { Text("SNF %") },
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
        }

        // The typed value is sent to the view model as quantityKg, both for the rate calculation
        // and for the save.
        OutlinedTextField(
            value = quantityInput,
            onValueChange = { quantityInput = it },
            label = { Text("Quantity (Liters)") },
            leadingIcon = { Icon(Icons.Default.WaterDrop, contentDescription = null) },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )

        // Real-Time Calculated Rate Card indicator
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(
                    tr(
                        "Live Calculation Preview",
                        "\u0932\u093e\u0907\u0935 \u0939\u093f\u0938\u093e\u092c \u0915\u093e \u092a\u094d\u0930\u0940\u0935\u094d\u092f\u0942",
                        "\u0a32\u0a3e\u0a08\u0a35 \u0a39\u0a3f\u0a38\u0a3e\u0a2c \u0a26\u0a40 \u0a1d\u0a32\u0a15"
                    ),
                    style = MaterialTheme.typography.labelMedium
                )
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Shows the view model's last emitted rate, which can lag behind the inputs
                    // until a new state arrives.
                    Text(
                        tr(
                            "Calculated Rate: ₹${liveRateState.ratePerKg} / Kg",
                            "\u0939\u093f\u0938\u093e\u092c \u0915\u093f\u092f\u093e \u0930\u0947\u091f: ₹${liveRateState.ratePerKg} / Kg",
                            "\u0a39\u0a3f\u0a38\u0a3e\u0a2c \u0a15\u0a40\u0a24\u0a3e \u0a30\u0a47\u0a1f: ₹${liveRateState.ratePerKg} / Kg"
                        ),
                        fontWeight = FontWeight.Bold
                    )
                    // The amount is taken from the view model, not computed here from rate and
                    // quantity.
                    Text(
                        tr(
                            "Total Amount: ₹${liveRateState.amount}",
                            "\u0915\u0941\u0932 \u0930\u0915\u092e: ₹${liveRateState.amount}",
                            "\u0a15\u0a41\u0a71\u0a32 \u0a30\u0a15\u0a2e: ₹${liveRateState.amount}"
                        ),
                        fontWeight = FontWeight.Bold,
                        color = GreenSuccess
                    )
                }
            }
        }

        // The !! operators are needed because a delegated state property cannot be smart-cast
        // after the null check. The colour uses the same "successfully" test as the navigation
        // effect.
        if (uiMessage != null) {
            Text(
                text = uiMessage!!,
                color = if (uiMessage!!.contains("successfully", ignoreCase = true)) GreenSuccess else MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // Rate and amount are read from liveRateState at click time, not recomputed, so the saved
        // record matches what the card shows. Example: an operator with no farmer and quantity
        // "10" gets a disabled button, while a self log with quantity "10", fat "3.5" and SNF
        // "8.5" gets an enabled one.
        Button(
            onClick = {
                recordViewModel.logMilkRecord(
                    diaryId = diaryId,
                    farmerId = selectedFarmer?.id,
                    farmerName = selectedFarmer?.name ?: "Self Log",
                    recordDate = recordDateInput,
                    session = selectedSession,
                    milkType = selectedMilkType,
                    fat = fatDouble,
                    snf = snfDouble,
                    quantityKg = qtyDouble,
                    ratePerKg = liveRateState.ratePerKg,
                    amount = liveRateState.amount,
                    isOnline = isOnline
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(12.dp),
            enabled = qtyDouble > 0 && fatDouble > 0.0 && snfDouble > 0.0 && (!isOperator || selectedFarmer != null)
        ) {
            Text("Save Record")
        }
    }
}
