/*
 * One chart row giving the per-kilogram rate for a fat and snf pair.
 */
package uk.tordetec.milkmanager.data.model

data class RateEntryDto(
    val fat: Double,
    val snf: Double,
    val ratePerKg: Double
)
