/*
 * Callable that collapses the farmer dropdown by setting its shared expanded state to false.
 */
package uk.tordetec.milkmanager.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseFarmerDropdownAction(
    private val farmerDropdownExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        farmerDropdownExpanded.value = false
    }
}
