/*
 * Groups a list of OfflineSyncItem entries into a single batch.
 */
package uk.tordetec.milkmanager.data.model

data class SyncBatchRequest(
    val items: List<OfflineSyncItem>
)
