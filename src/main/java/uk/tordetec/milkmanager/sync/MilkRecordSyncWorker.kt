/*
 * Sends this device's queued offline milk records for the selected diary to the backend in one
 * batch, then reconciles local data with the server's per-item results. doWork reads the token and
 * diary id from PreferencesManager, loads the diary's pending items, maps them to OfflineSyncItem
 * and posts a SyncBatchRequest. For each SYNCED or DUPLICATE result it deletes the queue entry and
 * replaces the temporary local record with one keyed by the server id. Missing credentials or an
 * empty queue end as success, while failed responses and exceptions ask WorkManager to retry.
 */
package uk.tordetec.milkmanager.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import uk.tordetec.milkmanager.data.local.MilkManagerDatabase
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.model.OfflineSyncItem
import uk.tordetec.milkmanager.data.model.SyncBatchRequest
import uk.tordetec.milkmanager.data.remote.ApiClient

/**
 * Background worker that flushes offline milk records to backend.
 */
class MilkRecordSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        const val WORK_NAME = "milk_record_sync"
    }

    override suspend fun doWork(): Result {
        val prefs = PreferencesManager(applicationContext)
        val token = prefs.authToken
        val diaryId = prefs.selectedDiaryId

        // With no signed-in user or diary nothing can be sent, and returning success rather than
        // retry stops WorkManager from rescheduling this run.
        if (token.isNullOrEmpty() || diaryId.isNullOrEmpty()) {
            return Result.success()
        }

        val db = MilkManagerDatabase.getDatabase(applicationContext)
        val pendingSyncDao = db.pendingSyncDao()
        val milkRecordDao = db.milkRecordDao()

        val pendingItems = pendingSyncDao.getPendingItems(diaryId)
        if (pendingItems.isEmpty()) {
            return Result.success()
        }

        // Only these eight queued fields are sent; rate and amount are not, and the server's
        // values for them are read back from each result below.
        val syncItems = pendingItems.map { item ->
            OfflineSyncItem(
                clientTempId = item.clientTempId,
                farmerId = item.farmerId,
                recordDate = item.recordDate,
                session = item.session,
                milkType = item.milkType,
                fat = item.fat,
                snf = item.snf,
                quantityKg = item.quantityKg
            )
        }

        try {
            val apiService = ApiClient.getService(prefs)
            val response = apiService.syncBatchMilkRecords(diaryId, SyncBatchRequest(syncItems))

            // The run counts as successful once the HTTP call succeeds and body.success is true;
            // items whose status is neither SYNCED nor DUPLICATE stay queued and are resent on a
            // later run.
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    for (resultDto in body.results ?: emptyList()) {
                        // DUPLICATE is handled like SYNCED because the server already holds the
                        // record, so the local queue entry is dropped either way.
                        if (resultDto.status == "SYNCED" || resultDto.status == "DUPLICATE") {
                            // Remove from pending queue
                            pendingSyncDao.deletePendingItem(resultDto.clientTempId)

                            // Replace the temporary local record with the server-resolved version
                            resultDto.serverId?.let { serverId ->
                                val allLocal = milkRecordDao.getRecords(diaryId)
                                // Matching on either the primary id or the clientTempId field
                                // finds the record whether the temporary id was stored as its key
                                // or alongside it.
                                val tempLocalRecord = allLocal.find { it.id == resultDto.clientTempId || it.clientTempId == resultDto.clientTempId }
                                if (tempLocalRecord != null) {
                                    // Remove temp reference and add the new server resolved version
                                    milkRecordDao.deleteRecord(tempLocalRecord.id)
                                    // The id is changed by deleting and reinserting; copy keeps
                                    // every other field, and the server's rate and amount replace
                                    // local ones only when they are non-null.
                                    milkRecordDao.insertRecord(
                                        tempLocalRecord.copy(
                                            id = serverId,
                                            ratePerKg = resultDto.ratePerKg ?: tempLocalRecord.ratePerKg,
                                            amount = resultDto.amount ?: tempLocalRecord.amount,
                                            isPendingSync = false,
                                            isSynced = true
                                        )
                                    )
                                }
                            }
                        }
                    }
                    return Result.success()
                }
            }
            // An HTTP error, a null body or body.success false all retry the whole remaining
            // batch.
            return Result.retry()
        } catch (e: Exception) {
            // If a DAO call throws partway through the results, entries already deleted stay gone,
            // so the retried run resends only what is still queued.
            return Result.retry()
        }
    }
}
