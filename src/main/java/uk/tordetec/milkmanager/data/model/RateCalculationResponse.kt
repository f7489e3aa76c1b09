/*
 * Holds the result of a rate lookup; when fields are absent, rate and amount default to 0.0,
 * isHomeDairy to false, and ids and errors to null.
 */
package uk.tordetec.milkmanager.data.model

data class RateCalculationResponse(
    val success: Boolean,
    val ratePerKg: Double = 0.0,
    val rateChartId: String? = null,
    val isHomeDairy: Boolean = false,
    val amount: Double = 0.0,
    val error: String? = null,
)
