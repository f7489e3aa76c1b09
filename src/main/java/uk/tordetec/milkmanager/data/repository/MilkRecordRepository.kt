/*
 * Keeps a local cache of milk collection records in step with a remote API and returns either
 * server results or cached fallbacks. Record lists are read as flows straight from the local DAO,
 * while fetchMilkRecords refreshes that cache from the server. createMilkRecord writes a temporary
 * local record first, then posts it to the server, or queues it in the pending-sync table when
 * offline or when the post fails. Approve and reject go to the server, then update the cache by
 * refetching or by deleting the row. Server and network failures in fetch, rate and create come
 * back as successful results built from local data.
 */
package uk.tordetec.milkmanager.data.repository

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

import uk.tordetec.milkmanager.data.local.MilkRecordDao
import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.data.local.PendingSyncDao
import uk.tordetec.milkmanager.data.local.PendingSyncEntity
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.model.MilkRecordDto
import uk.tordetec.milkmanager.data.model.MilkRecordsResponse
import uk.tordetec.milkmanager.data.model.RateCalculationRequest
import uk.tordetec.milkmanager.data.model.RateCalculationResponse
import uk.tordetec.milkmanager.data.remote.ApiClient
import uk.tordetec.milkmanager.domain.MilkCalculationEngine

/**
 * prefs is handed to ApiClient.getService on every network call, and its userId decides the
 * default farmer and the status of locally created records.
 */
class MilkRecordRepository(
    private val prefs: PreferencesManager,
    private val milkRecordDao: MilkRecordDao,
    private val pendingSyncDao: PendingSyncDao
) {
    /**
     * Reads only the local cache; new server data reaches it only when fetchMilkRecords or
     * createMilkRecord write to the DAO.
     */
    fun getRecordsFlow(diaryId: String): Flow<List<MilkRecordEntity>> =
        milkRecordDao.getRecordsFlow(diaryId)

    fun getFarmerRecordsFlow(diaryId: String, farmerId: String): Flow<List<MilkRecordEntity>> =
        milkRecordDao.getFarmerRecordsFlow(diaryId, farmerId)

    /**
     * Counts the rows that createMilkRecord adds to the pending-sync table.
     */
    fun getPendingCountFlow(): Flow<Int> = pendingSyncDao.getPendingCountFlow()

    /**
     * Every path returns Result.success, so callers must read the response or the record list to
     * tell fresh data from cached data. recordDate bounds are compared as strings and are
     * inclusive; startDate "2" keeps "2" and "3" but drops "1".
     */
    suspend fun fetchMilkRecords(
        diaryId: String,
        farmerId: String? = null,
        startDate: String? = null,
        endDate: String? = null,
        session: String? = null,
        status: String? = null
    ): Result<MilkRecordsResponse> = withContext(Dispatchers.IO) {
        // The cached records that match the same filters that the server applies
        suspend fun cachedRecords() = milkRecordDao.getRecords(diaryId).filter {
            (farmerId == null || it.farmerId == farmerId) && (session == null || it.session == session) &&
                (status == null || it.status == status) && (startDate == null || it.recordDate >= startDate) &&
                (endDate == null || it.recordDate <= endDate)
        }
        try {
            // A service is fetched per call with the current prefs rather than held in a field.
            val response = ApiClient.getService(prefs).getMilkRecords(diaryId, farmerId, startDate, endDate, session, status)
            // The body is checked for null as well as isSuccessful, because a successful status
            // can still come back with no body.
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                // When the server reports success = false, the cache is left untouched, but the
                // body is still returned as a successful Result.
                if (body.success) {
                    // Server records are stored with isSynced = true, so the next refresh's clear
                    // replaces them and drops those the server no longer lists.
                    val entities = body.records.map { dto ->
                        MilkRecordEntity(
                            id = dto.id,
                            diaryId = dto.diaryId,
                            farmerId = dto.farmerId,
                            farmerName = dto.farmerName,
                            farmerPhone = dto.farmerPhone,
                            recordDate = dto.recordDate,
                            session = dto.session,
                            milkType = dto.milkType,
                            fat = dto.fat,
                            snf = dto.snf,
                            quantityKg = dto.quantityKg,
                            ratePerKg = dto.ratePerKg,
                            amount = dto.amount,
                            status = dto.status,
                            isSynced = true
                        )
                    }
                    // Clearing must come before inserting, or the fresh isSynced rows would be
                    // deleted straight away; unsynced local rows are kept through the clear.
                    milkRecordDao.clearSyncedRecords(diaryId)
                    milkRecordDao.insertRecords(entities)
                }
                Result.success(body)
            } else {
                // Fallback to local database
                val localRecords = cachedRecords()
                // MilkRecordDto is built positionally, and farmerId and farmerName each fill two
                // slots, so this order must match the DTO constructor exactly.
                val dtos = localRecords.map { entity ->
                    MilkRecordDto(
                        entity.id,
                        entity.diaryId,
                        entity.farmerId,
                        entity.farmerName,
                        entity.farmerPhone,
                        entity.farmerId,
                        entity.farmerName,
                        entity.recordDate,
                        entity.session,
                        entity.milkType,
                        entity.fat,
                        entity.snf,
                        entity.quantityKg,
                        entity.ratePerKg,
                        entity.amount,
                        entity.status
                    )
                }
                // The cached fallback is labelled success = true, just like a real server reply.
                Result.success(MilkRecordsResponse(success = true, records = dtos))
            }
        } catch (e: Exception) {
            // Fallback to local database
            val localRecords = cachedRecords()
            // Same mapping as the unsuccessful-response branch above, so both must be changed
            // together.
            val dtos = localRecords.map { entity ->
                MilkRecordDto(
                    entity.id,
                    entity.diaryId,
                    entity.farmerId,
                    entity.farmerName,
                    entity.farmerPhone,
                    entity.farmerId,
                    entity.farmerName,
                    entity.recordDate,
                    entity.session,
                    entity.milkType,
                    entity.fat,
                    entity.snf,
                    entity.quantityKg,
                    entity.ratePerKg,
                    entity.amount,
                    entity.status
                )
            }
            Result.success(MilkRecordsResponse(success = true, records = dtos))
        }
    }

    /**
     * Never fails. When the server can't be reached or answers badly, the rate falls back to the
     * engine's default for milkType alone, so fat, snf and recordDate do not affect the fallback.
     */
    suspend fun calculateLiveRate(
        diaryId: String,
        milkType: String,
        fat: Double,
        snf: Double,
        quantityKg: Double,
        recordDate: String?
    ): Result<RateCalculationResponse> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.getService(prefs).calculateRate(
                diaryId,
                RateCalculationRequest(milkType, fat, snf, quantityKg, recordDate)
            )
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                // Fallback calculations based on standard rate
                val defaultRate = MilkCalculationEngine.getHomeDairyDefaultRate(milkType)
                val fallbackAmount = MilkCalculationEngine.calculateAmount(quantityKg, defaultRate)
                Result.success(
                    RateCalculationResponse(
                        success = true,
                        ratePerKg = defaultRate,
                        isHomeDairy = true,
                        amount = fallbackAmount
                    )
                )
            }
        } catch (e: Exception) {
            // Duplicates the else branch for thrown errors, so keep the two in step.
            val defaultRate = MilkCalculationEngine.getHomeDairyDefaultRate(milkType)
            val fallbackAmount = MilkCalculationEngine.calculateAmount(quantityKg, defaultRate)
            Result.success(
                RateCalculationResponse(
                    success = true,
                    ratePerKg = defaultRate,
                    isHomeDairy = true,
                    amount = fallbackAmount
                )
            )
        }
    }

    /**
     * The local insert happens before any network call, so the record shows up in the flows at
     * once. Each outcome returns a different success message, while an error thrown by
     * insertRecord itself is not caught. isOnline is trusted as given and is stored as isSynced.
     */
    suspend fun createMilkRecord(
        diaryId: String,
        farmerId: String?,
        farmerName: String?,
        recordDate: String,
        session: String,
        milkType: String,
        fat: Double,
        snf: Double,
        quantityKg: Double,
        ratePerKg: Double,
        amount: Double,
        isOnline: Boolean
    ): Result<String> = withContext(Dispatchers.IO) {
        // The same temp id is used for id, serverId and the pending item's clientTempId, which
        // links the cached row to its queued copy.
        val tempId = "temp_${UUID.randomUUID()}"
        // A record entered for another farmer is APPROVED. One with no farmerId, or with the
        // user's own id, is PENDING. For example, farmerId "f1" with userId "u1" gives APPROVED,
        // and farmerId null gives PENDING.
        val resolvedStatus = if (farmerId != null && farmerId != prefs.userId) "APPROVED" else "PENDING"
        
        // Save to local cache
        val entity = MilkRecordEntity(
            id = tempId,
            diaryId = diaryId,
            farmerId = farmerId ?: prefs.userId ?: "unknown",
            farmerName = farmerName.orEmpty(),
            farmerPhone = "",
            recordDate = recordDate,
            session = session,
            milkType = milkType,
            fat = fat,
            snf = snf,
            quantityKg = quantityKg,
            ratePerKg = ratePerKg,
            amount = amount,
            status = resolvedStatus,
            isSynced = isOnline,
            serverId = tempId
        )
        // The entity's farmerId falls back to prefs.userId and then to "unknown" only when
        // farmerId is null; an empty string is stored as it is.
        milkRecordDao.insertRecord(entity)

        // If not online, save as pending sync immediately
        if (!isOnline) {
            // Only the measured inputs are queued; rate, amount and status stay on the local
            // entity.
            pendingSyncDao.insertPendingItem(
                PendingSyncEntity(
                    clientTempId = tempId,
                    diaryId = diaryId,
                    farmerId = farmerId,
                    recordDate = recordDate,
                    session = session,
                    milkType = milkType,
                    fat = fat,
                    snf = snf,
                    quantityKg = quantityKg
                )
            )
            // Returns before the try block, so no network call is made while offline.
            return@withContext Result.success("Saved offline. Will sync when reconnected.")
        }

        // If online, try to post straight to server
        try {
            // The payload leaves out ratePerKg, amount and status and tags the record with source
            // MANUAL.
            val payload = mutableMapOf<String, Any>(
                "recordDate" to recordDate,
                "session" to session,
                "milkType" to milkType,
                "fat" to fat,
                "snf" to snf,
                "quantityKg" to quantityKg,
                "source" to "MANUAL"
            )
            // A null or empty farmerId is left out of the payload entirely, not sent as an empty
            // value.
            if (!farmerId.isNullOrEmpty()) {
                payload["farmerId"] = farmerId
            }

            val response = ApiClient.getService(prefs).createMilkRecord(diaryId, payload)
            // Both the HTTP status and the body's success flag must be true to count as synced.
            if (response.isSuccessful && response.body()?.success == true) {
                // Sync complete
                fetchMilkRecords(diaryId) // refresh list
                return@withContext Result.success("Collection logged successfully")
            } else {
                // Backend rejected or failed, save as pending sync
                pendingSyncDao.insertPendingItem(
                    PendingSyncEntity(
                        clientTempId = tempId,
                        diaryId = diaryId,
                        farmerId = farmerId,
                        recordDate = recordDate,
                        session = session,
                        milkType = milkType,
                        fat = fat,
                        snf = snf,
                        quantityKg = quantityKg
                    )
                )
                // The server answered but did not accept the record, and it is queued under the
                // same temp id.
                return@withContext Result.success("Saved locally (pending server sync)")
            }
        } catch (e: Exception) {
            // Error during network call, save as pending sync
            pendingSyncDao.insertPendingItem(
                PendingSyncEntity(
                    clientTempId = tempId,
                    diaryId = diaryId,
                    farmerId = farmerId,
                    recordDate = recordDate,
                    session = session,
                    milkType = milkType,
                    fat = fat,
                    snf = snf,
                    quantityKg = quantityKg
                )
            )
            // A thrown network error takes the same queueing path, only with a different message.
            return@withContext Result.success("Saved offline (pending sync)")
        }
    }

    /**
     * On success the whole diary cache is refetched. On failure the server's error text is used
     * when present, and "Failed to approve" when it is not.
     */
    suspend fun approveRecord(diaryId: String, recordId: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            // Unlike the methods above, errors here are returned as Result.failure rather than
            // replaced with local data.
            val response = ApiClient.getService(prefs).approveRecord(diaryId, recordId)
            if (response.isSuccessful && response.body()?.success == true) {
                fetchMilkRecords(diaryId)
                Result.success(response.body()?.message ?: "Approved")
            } else {
                Result.failure(Exception(response.body()?.error ?: "Failed to approve"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * On success only the one local row is deleted, with no refetch, so recordId must match the
     * cached row's id.
     */
    suspend fun rejectRecord(diaryId: String, recordId: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.getService(prefs).rejectRecord(diaryId, recordId)
            if (response.isSuccessful && response.body()?.success == true) {
                milkRecordDao.deleteRecord(recordId)
                Result.success("Record rejected")
            } else {
                // When the server gives no error text, "Failed to reject" is used.
                Result.failure(Exception(response.body()?.error ?: "Failed to reject"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
