/*
 * Emits one menu item per farmer inside a column scope, labelled with name and phone; clicking an
 * item stores that farmer as the selection and collapses the dropdown through the same expanded
 * state the other dropdown classes write.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import uk.tordetec.milkmanager.data.local.FarmerEntity

internal class FarmerDropdownItems(
    private val farmers: List<FarmerEntity>,
    private val selectedFarmer: MutableState<FarmerEntity?>,
    private val farmerDropdownExpanded: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Items follow list order, and an empty list yields no items at all.
        farmers.forEach { farmer: FarmerEntity ->
            DropdownMenuItem(
                text = { Text("${farmer.name} (${farmer.phone})") },
                onClick = {
                    selectedFarmer.value = farmer
                    farmerDropdownExpanded.value = false
                },
            )
        }
    }
}
