/*
 * Carries two totals for records: volume in kilograms and an amount.
 */
package uk.tordetec.milkmanager.data.model

data class RecordsSummaryDto(
    val totalVolumeKg: Double,
    val totalAmount: Double
)
