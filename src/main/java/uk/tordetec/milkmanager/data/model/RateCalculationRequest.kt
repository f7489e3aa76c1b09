/*
 * Holds the inputs for pricing a milk quantity by type, fat and SNF; recordDate is optional and
 * defaults to null.
 */
package uk.tordetec.milkmanager.data.model

data class RateCalculationRequest(
    val milkType: String,
    val fat: Double,
    val snf: Double,
    val quantityKg: Double,
    val recordDate: String? = null,
)
