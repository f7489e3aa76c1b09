/*
 * Keeps a local notification store in step with a remote API. Callers observe the DAO's flows,
 * which change when refreshNotifications writes fetched items or when the mark methods record read
 * times. Each call runs on the IO dispatcher and returns a Result for the outcome.
 */
package uk.tordetec.milkmanager.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import uk.tordetec.milkmanager.data.local.NotificationDao
import uk.tordetec.milkmanager.data.local.NotificationEntity
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.remote.ApiClient

class NotificationRepository(
    private val prefs: PreferencesManager,
    private val notificationDao: NotificationDao
) {

    fun getNotificationsFlow(): Flow<List<NotificationEntity>> =
        notificationDao.getNotificationsFlow()

    fun getUnreadCountFlow(): Flow<Int> = notificationDao.getUnreadCountFlow()

    /**
     * Only a successful HTTP status whose body also has success == true is stored. Each API item
     * is copied field by field into a NotificationEntity, and a null list inserts nothing. Any
     * other response, or a thrown exception, becomes a failure.
     */
    suspend fun refreshNotifications(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.getService(prefs).getNotifications()
            if (response.isSuccessful && response.body()?.success == true) {
                val notifications = response.body()?.notifications.orEmpty()
                notificationDao.insertNotifications(
                    notifications.map { n ->
                        NotificationEntity(
                            id = n.id,
                            diaryId = n.diaryId,
                            type = n.type,
                            title = n.title,
                            body = n.body,
                            readAt = n.readAt,
                            createdAt = n.createdAt
                        )
                    }
                )
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to load notifications"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The local row is marked read after the API call returns and, through the catch, after it
     * throws, so both paths report success.
     */
    suspend fun markAsRead(notificationId: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            ApiClient.getService(prefs).updateNotifications(
                mapOf("notificationId" to notificationId)
            )
            // The read time is the current epoch milliseconds written as a decimal string.
            notificationDao.markAsRead(notificationId, System.currentTimeMillis().toString())
            Result.success(Unit)
        } catch (e: Exception) {
            // Still mark locally as read even if the API call fails
            notificationDao.markAsRead(notificationId, System.currentTimeMillis().toString())
            Result.success(Unit)
        }
    }

    /**
     * The request sends one markAllRead flag instead of ids, then the DAO call passes a single
     * shared timestamp.
     */
    suspend fun markAllAsRead(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            ApiClient.getService(prefs).updateNotifications(
                mapOf("markAllRead" to true)
            )
            notificationDao.markAllAsRead(System.currentTimeMillis().toString())
            Result.success(Unit)
        } catch (e: Exception) {
            // Still mark locally as read
            notificationDao.markAllAsRead(System.currentTimeMillis().toString())
            Result.success(Unit)
        }
    }
}
