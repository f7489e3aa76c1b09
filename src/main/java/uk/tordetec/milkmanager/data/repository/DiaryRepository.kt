/*
 * Keeps the local diary and farmer tables in step with the server and exposes them as flows for
 * the UI. Refresh methods fetch through the API client on Dispatchers.IO, map the raw map bodies
 * into entities by hand, write them through the DAOs and return them. If the request fails or
 * throws, they return the cached rows instead, so their Result is never a failure. The create,
 * join and add calls refresh the matching list after a success, so observers of the flows see the
 * new rows. The selected diary id in preferences is filled from the first refresh that finds
 * diaries while none is set.
 */
package uk.tordetec.milkmanager.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import uk.tordetec.milkmanager.data.local.DiaryDao
import uk.tordetec.milkmanager.data.local.DiaryGroupEntity
import uk.tordetec.milkmanager.data.local.FarmerDao
import uk.tordetec.milkmanager.data.local.FarmerEntity
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.remote.ApiClient

class DiaryRepository(
    private val prefs: PreferencesManager,
    private val diaryDao: DiaryDao,
    private val farmerDao: FarmerDao
) {

    /**
     * Only reads the cache. New server data reaches this flow through refreshDiaries writing via
     * the DAO.
     */
    fun getDiariesFlow(): Flow<List<DiaryGroupEntity>> {
        return diaryDao.getAllDiariesFlow()
    }

    fun getFarmersFlow(diaryId: String): Flow<List<FarmerEntity>> {
        return farmerDao.getFarmersFlow(diaryId)
    }

    /**
     * Offline or on a server error, callers still get success with whatever is cached, possibly an
     * empty list. They cannot tell fresh data from cached data by the Result.
     */
    suspend fun refreshDiaries(): Result<List<DiaryGroupEntity>> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.getService(prefs).getDiaries()
            if (response.isSuccessful && response.body() != null) {
                // The response body is a raw map, so the diaries are mapped by hand
                val body = response.body()!!
                @Suppress("UNCHECKED_CAST")
                val diariesRaw = body["diaries"] as? List<Map<String, Any>> ?: emptyList()
                
                // Absent keys for id, name and code go through toString on null and become the
                // text "null". The optional fields stay null, except that role and status fall
                // back to FARMER and ACTIVE.
                val entities = diariesRaw.map { d: Map<String, Any> ->
                    DiaryGroupEntity(
                        id = d["id"].toString(),
                        name = d["name"].toString(),
                        code = d["code"].toString(),
                        role = d["role"]?.toString() ?: "FARMER",
                        status = d["status"]?.toString() ?: "ACTIVE",
                        ownerUserId = d["ownerUserId"]?.toString(),
                        address = d["address"]?.toString(),
                        locationLabel = d["locationLabel"]?.toString()
                    )
                }
                diaryDao.insertDiaries(entities)
                // Set selected diary if none selected
                if (entities.isNotEmpty() && prefs.selectedDiaryId == null) {
                    prefs.selectedDiaryId = entities.first().id
                }
                Result.success(entities)
            } else {
                // Return cached diaries if the request was not successful
                Result.success(diaryDao.getAllDiaries())
            }
        } catch (e: Exception) {
            Result.success(diaryDao.getAllDiaries())
        }
    }

    suspend fun createDiary(name: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.getService(prefs).createDiary(mapOf("name" to name))
            if (response.isSuccessful && response.body() != null) {
                // Refresh diaries to include the newly created one
                refreshDiaries()
                Result.success("Diary created successfully")
            } else {
                Result.failure(Exception("Failed to create diary"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun joinDiary(code: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.getService(prefs).joinDiary(mapOf("code" to code))
            // A 2xx reply whose body lacks success == true takes the failure branch, using the
            // server's error text or "Invalid code" when there is none.
            if (response.isSuccessful && response.body()?.success == true) {
                refreshDiaries()
                Result.success(response.body()?.message ?: "Join request sent")
            } else {
                Result.failure(Exception(response.body()?.error ?: "Invalid code"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Farmers
    suspend fun refreshFarmers(diaryId: String): Result<List<FarmerEntity>> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.getService(prefs).getFarmers(diaryId)
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                @Suppress("UNCHECKED_CAST")
                val farmersRaw = body["farmers"] as? List<Map<String, Any>> ?: emptyList()
                
                // diaryId comes from the argument, not the response, so every row is tied to the
                // diary that was requested. isUnregistered is true only for an actual boolean
                // true, and a missing phone becomes an empty string.
                val entities = farmersRaw.map { f: Map<String, Any> ->
                    FarmerEntity(
                        id = f["id"].toString(),
                        diaryId = diaryId,
                        name = f["name"].toString(),
                        phone = f["phone"]?.toString() ?: "",
                        email = f["email"]?.toString(),
                        isUnregistered = (f["isUnregistered"] as? Boolean) ?: false
                    )
                }
                farmerDao.insertFarmers(entities)
                Result.success(entities)
            } else {
                Result.success(farmerDao.getFarmers(diaryId))
            }
        } catch (e: Exception) {
            Result.success(farmerDao.getFarmers(diaryId))
        }
    }

    suspend fun addOfflineFarmer(diaryId: String, name: String, phone: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.getService(prefs).addFarmer(diaryId, mapOf("name" to name, "phone" to phone))
            if (response.isSuccessful && response.body()?.success == true) {
                // Reloads the farmer list so the new farmer shows in getFarmersFlow, and ignores
                // that reload's outcome.
                refreshFarmers(diaryId)
                Result.success(response.body()?.message ?: "Farmer added")
            } else {
                Result.failure(Exception(response.body()?.error ?: "Failed to add farmer"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun generateInviteCode(diaryId: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.getService(prefs).createInvite(diaryId)
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                // A reply without a token still counts as success, with an empty string as the
                // value.
                val token = body["token"]?.toString() ?: ""
                Result.success(token)
            } else {
                Result.failure(Exception("Failed to generate invite code"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
