/*
 * Wraps a rate chart reply: a success flag, charts defaulting to empty, and an optional error.
 */
package uk.tordetec.milkmanager.data.model

data class RateChartResponse(
    val success: Boolean,
    val rateCharts: List<RateChartDto> = emptyList(),
    val error: String? = null
)
