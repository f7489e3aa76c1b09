/*
 * Carries one milk record with fat, SNF and quantity in kg, identified by a client-side temp id;
 * source defaults to "MANUAL".
 */
package uk.tordetec.milkmanager.data.model

data class OfflineSyncItem(
    val clientTempId: String,
    val farmerId: String?,
    val recordDate: String,
    val session: String,
    val milkType: String,
    val fat: Double,
    val snf: Double,
    val quantityKg: Double,
    val source: String = "MANUAL",
)
