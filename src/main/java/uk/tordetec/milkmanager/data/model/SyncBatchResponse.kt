/*
 * Batch sync reply where syncedCount defaults to zero, results to empty and error to null.
 */
package uk.tordetec.milkmanager.data.model

data class SyncBatchResponse(
    val success: Boolean,
    val syncedCount: Int = 0,
    val results: List<SyncItemResultDto> = emptyList(),
    val error: String? = null
)
