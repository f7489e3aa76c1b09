/*
 * Per-item sync result carrying clientTempId; every field after status may be null.
 */
package uk.tordetec.milkmanager.data.model

data class SyncItemResultDto(
    val clientTempId: String,
    val status: String,
    val serverId: String?,
    val amount: Double?,
    val ratePerKg: Double?,
    val message: String?,
    val error: String?
)
