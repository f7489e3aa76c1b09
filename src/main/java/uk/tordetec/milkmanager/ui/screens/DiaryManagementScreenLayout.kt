/*
 * Renders the management screen for one dairy group: a header card with the group's name and code,
 * buttons to request an invite code and to add a farmer, a status message, and a scrollable list
 * of farmers. The diary and farmer list come from the caller, while the invite code and message
 * are collected from the view model, so the screen redraws whenever those values change. Adding a
 * farmer goes through a dialog driven by three pieces of local state (visibility, name, phone),
 * and confirming hands the inputs to the view model.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import uk.tordetec.milkmanager.data.local.DiaryGroupEntity
import uk.tordetec.milkmanager.data.local.FarmerEntity
import uk.tordetec.milkmanager.ui.i18n.tr
import uk.tordetec.milkmanager.ui.viewmodel.DiaryViewModel

@Composable
fun DiaryManagementScreen(
    selectedDiary: DiaryGroupEntity?,
    farmers: List<FarmerEntity>,
    diaryViewModel: DiaryViewModel
) {
    // Held with remember, not rememberSaveable, so the open dialog and typed text survive
    // recomposition but are lost if the screen leaves the composition, for example on a
    // configuration change.
    var showAddFarmerDialog by remember { mutableStateOf(false) }
    // Only the confirm button clears these fields, so after Cancel or an outside tap the dialog
    // reopens still showing what was typed.
    var farmerName by remember { mutableStateOf("") }
    var farmerPhone by remember { mutableStateOf("") }
    // collectAsState subscribes to the view model's streams, and a new emission recomposes the
    // screen; a null invite code hides the code card and a null message hides the message line.
    val inviteCode by diaryViewModel.inviteCode.collectAsState()
    val message by diaryViewModel.message.collectAsState()

    if (showAddFarmerDialog) {
        // Confirm passes the name trimmed and the phone trimmed, so a blank phone is sent empty.
        // With no diary, nothing is created, but both fields are still cleared and the dialog
        // closes.
        AlertDialog(
            onDismissRequest = { showAddFarmerDialog = false },
            title = { Text(tr("Add New Farmer", "नया किसान जोड़ें", "ਨਵਾਂ ਕਿਸਾਨ ਜੋੜੋ")) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = farmerName,
                        onValueChange = { farmerName = it },
                        label = { Text(tr("Farmer Name *", "किसान का नाम *", "ਕਿਸਾਨ ਦਾ ਨਾਮ *")) },
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = farmerPhone,
                        onValueChange = { farmerPhone = it },
                        label = { Text(tr("Phone Number (optional)", "फोन नंबर (वैकल्पिक)", "ਫ਼ੋਨ ਨੰਬਰ (ਵਿਕਲਪਿਕ)")) },
                        singleLine = true
                    )
                }
            },
            confirmButton = {
                Button(onClick = {
                    selectedDiary?.let { diaryViewModel.addOfflineFarmer(it.id, farmerName.trim(), farmerPhone.trim()) }
                    farmerName = ""
                    farmerPhone = ""
                    showAddFarmerDialog = false
                }) {
                    Text(tr("Add", "जोड़ें", "ਜੋੜੋ"))
                }
            },
            dismissButton = {
                TextButton(onClick = { showAddFarmerDialog = false }) {
                    Text(tr("Cancel", "रद्द करें", "ਰੱਦ ਕਰੋ"))
                }
            }
        )
    }

    // The header, message and list are stacked with 16dp gaps, and the farmer list at the bottom
    // takes whatever height is left.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = tr("Diary & Member Management", "डेयरी और सदस्य प्रबंधन", "ਡੇਅਰੀ ਅਤੇ ਮੈਂਬਰ ਪ੍ਰਬੰਧ"),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall
        )

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
        ) {
            Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.Top) {
                // With no diary selected, the generic group title is shown instead of a name.
                Text(text = selectedDiary?.name ?: tr("Dairy Group", "डेयरी ग्रुप", "ਡੇਅਰੀ ਗਰੁੱਪ"), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                // The code, or "N/A" when no diary is selected, is interpolated separately into
                // each of the three language strings passed to tr.
                Text(text = tr("Official Code: ${selectedDiary?.code ?: "N/A"}", "आधिकारिक कोड: ${selectedDiary?.code ?: "N/A"}", "ਸਰਕਾਰੀ ਕੋਡ: ${selectedDiary?.code ?: "N/A"}"), style = MaterialTheme.typography.bodyMedium)
                Spacer(modifier = Modifier.height(12.dp))
                // Both buttons get weight 1f, so they split the row's width evenly, and their
                // labels wrap and centre if the translated text is long.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // When selectedDiary is null, the id sent to generateInviteCode is an empty
                    // string.
                    Button(
                        onClick = { diaryViewModel.generateInviteCode(selectedDiary?.id ?: "") },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(tr("Generate Invite Code", "आमंत्रण कोड बनाएं", "ਨਿਯੂਤਤਾ ਕੋਡ ਬਣਾਓੁ"), textAlign = TextAlign.Center)
                    }
                    OutlinedButton(
                        onClick = { showAddFarmerDialog = true },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(tr("Add Farmer", "किसान जोड़ें", "ਕਿਸਾਨ ਜੋੜੋ"), textAlign = TextAlign.Center)
                    }
                }
                // The inner card appears only once the view model has produced a code, and it
                // stays until that state becomes null again.
                if (inviteCode != null) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Card(
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(12.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                // The fallback is needed because inviteCode is a delegated
                                // property, so the null check above cannot smart-cast it to a
                                // non-null String.
                                Text(
                                    text = inviteCode ?: "",
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.titleMedium
                                )
                            }
                            // A fixed green dot shown beside the code; it does not depend on any
                            // state.
                            Text(
                                text = "●",
                                color = Color.Green,
                                modifier = Modifier.padding(start = 8.dp)
                            )
                        }
                    }
                }
            }
        }

        if (message != null) {
            // The same delegation issue forces !! here, and it relies on message still being
            // non-null from the check on the line above, within the same composition.
            Text(text = message!!, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
        }

        // The count is the size of the list passed in, for example three farmers gives "Registered
        // Farmers (3)".
        Text(
            text = tr("Registered Farmers (${farmers.size})", "रजिस्टर्ड किसान (${farmers.size})", "ਰਜਿਸਟਰਡ ਕਿਸਾਨ (${farmers.size})"),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )

        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // No key is given, so items are tracked by position, and reordering the list reuses
            // cards by index rather than by farmer.
            items(farmers) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(text = it.name, fontWeight = FontWeight.Bold)
                        Text(text = tr("Farmer ID: ${it.id}", "किसान आईडी: ${it.id}", "ਕਿਸਾਨ ਆਈਡੀ: ${it.id}"), style = MaterialTheme.typography.bodySmall)
                        // An empty phone displays as "N/A". For example, a farmer added with only
                        // spaces in the phone field is sent "" after trimming, so the card reads
                        // "Phone: N/A".
                        Text(text = tr("Phone: ${it.phone.ifEmpty { "N/A" }}", "फोन: ${it.phone.ifEmpty { "N/A" }}", "ਫੋਨ: ${it.phone.ifEmpty { "N/A" }}"), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}
