/*
 * Defaults start at zero rate and amount, not home dairy, no error.
 */
package uk.tordetec.milkmanager.ui.viewmodel

data class LiveRateUiState(
    val ratePerKg: Double = 0.0,
    val amount: Double = 0.0,
    val isHomeDairy: Boolean = false,
    val error: String? = null
)
