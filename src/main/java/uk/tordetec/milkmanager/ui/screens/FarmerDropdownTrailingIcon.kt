/*
 * Draws the standard exposed-dropdown trailing icon, whose arrow follows the shared expanded flag.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class FarmerDropdownTrailingIcon(
    private val farmerDropdownExpanded: MutableState<Boolean>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // Reading the state value here lets Compose redraw the icon whenever the flag toggles.
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = farmerDropdownExpanded.value)
    }
}
