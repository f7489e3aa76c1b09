/*
 * Decides whether the backend offers a newer build and starts the download service for it.
 * checkForUpdates fetches update info through ApiClient's service on the IO dispatcher and
 * compares its versionCode with the installed one. It maps every outcome, including exceptions, to
 * an UpdateCheckResult instead of throwing. startBackgroundDownload only forwards to
 * ApkDownloadService.
 */
package uk.tordetec.milkmanager.update

import android.content.Context
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.remote.ApiClient

/**
 * Checks the backend for app updates and starts background APK downloads.
 */
class AppUpdateManager(private val context: Context, private val prefs: PreferencesManager) {

    /**
     * Only a strictly greater server versionCode counts as an update, and an equal or lower one
     * gives NoUpdate. An unsuccessful response or an empty body gives Error.
     */
    suspend fun checkForUpdates(): UpdateCheckResult = withContext(Dispatchers.IO) {
        try {
            val service = ApiClient.getService(prefs)
            val response = service.getAppUpdateInfo()
            if (response.isSuccessful && response.body() != null) {
                val info = response.body()!!
                val currentVersionCode = getAppVersionCode()
                if (info.versionCode > currentVersionCode) {
                    UpdateCheckResult.UpdateAvailable(info)
                } else {
                    UpdateCheckResult.NoUpdate
                }
            } else {
                UpdateCheckResult.Error("Unable to check for updates")
            }
        } catch (e: Exception) {
            UpdateCheckResult.Error(e.localizedMessage ?: "Network error while checking for updates")
        }
    }

    fun startBackgroundDownload(apkUrl: String, versionName: String) {
        ApkDownloadService.startDownload(context, apkUrl, versionName)
    }

    /**
     * If the package lookup throws, this returns 1, so any server versionCode above 1 is then
     * reported as an update.
     */
    private fun getAppVersionCode(): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (e: Exception) {
            1 // Default fallback
        }
    }
}
