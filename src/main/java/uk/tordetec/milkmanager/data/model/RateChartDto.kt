/*
 * Describes one rate chart; effectiveTo may be null and entries default to empty.
 */
package uk.tordetec.milkmanager.data.model

data class RateChartDto(
    val id: String,
    val milkType: String,
    val effectiveFrom: String,
    val effectiveTo: String?,
    val status: String,
    val entries: List<RateEntryDto> = emptyList()
)
