/*
 * Downloads an APK from a URL inside a foreground service, reports progress in a single
 * notification, then hands the finished file to ApkInstaller. startDownload packs the URL and
 * version name into an Intent. onStartCommand checks the URL, enters the foreground with an
 * initial notification, and launches downloadAndInstall on an IO coroutine scope.
 * downloadAndInstall writes the response body into the app's external Download folder and swaps
 * the notification between progress, complete and error variants under one ID. It stops the
 * service when it ends, and onDestroy cancels the scope.
 */
package uk.tordetec.milkmanager.update

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import uk.tordetec.milkmanager.MilkManagerApplication
import uk.tordetec.milkmanager.ui.i18n.currentLang
import uk.tordetec.milkmanager.ui.i18n.trFor

class ApkDownloadService : Service() {
    /**
     * The IO dispatcher suits the blocking network and file work, and the plain Job is what
     * onDestroy cancels.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + Job())
    /**
     * The progress, complete and error notifications all share this ID, so each one replaces the
     * previous one instead of stacking.
     */
    private val NOTIFICATION_ID = 2001

    companion object {
        const val EXTRA_APK_URL = "extra_apk_url"
        const val EXTRA_VERSION_NAME = "extra_version_name"

        /**
         * Starting through startForegroundService obliges onStartCommand to call startForeground
         * promptly, which it does before the download coroutine is launched.
         */
        fun startDownload(context: Context, apkUrl: String, versionName: String) {
            val intent = Intent(context, ApkDownloadService::class.java).apply {
                putExtra(EXTRA_APK_URL, apkUrl)
                putExtra(EXTRA_VERSION_NAME, versionName)
            }
            context.startForegroundService(intent)
        }
    }

    /**
     * Passes the English, Hindi and Punjabi variants to trFor together with the language read from
     * the application context on every call.
     */
    private fun t(en: String, hi: String, pa: String): String {
        val lang = currentLang(applicationContext)
        return trFor(lang, en, hi, pa)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * A missing or empty URL stops the service at once, without a foreground notification.
     * START_NOT_STICKY on both paths keeps the system from recreating the service with a null
     * intent after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val apkUrl = intent?.getStringExtra(EXTRA_APK_URL)
        // The fallback name also becomes part of the APK file name below.
        val versionName = intent?.getStringExtra(EXTRA_VERSION_NAME) ?: "New Version"

        if (apkUrl.isNullOrEmpty()) {
            stopSelf()
            return START_NOT_STICKY
        }

        val notification = createProgressNotification(0, 100, t("Starting download...", "डाउनलोड शुरू हो रहा है...", "ਡਾਊਨਲੋਡ ਸ਼ੁਰੂ ਹੋ ਰਿਹਾ ਹੈ..."))
        startForeground(NOTIFICATION_ID, notification)

        serviceScope.launch {
            downloadAndInstall(apkUrl, versionName)
        }

        return START_NOT_STICKY
    }

    /**
     * Runs on serviceScope, and every exit, including the early returns, passes through the outer
     * finally, which stops the service.
     */
    private suspend fun downloadAndInstall(apkUrl: String, versionName: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            // 1. Prepare destination file
            val downloadsDir = File(getExternalFilesDir(null), "Download")
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs()
            }
            val destFile = File(downloadsDir, "MilkManager-$versionName.apk")
            // The version name comes from the caller, so a value containing separators or ".."
            // could resolve outside the Download folder. Any name whose canonical parent is not
            // that folder aborts with an error.
            if (destFile.canonicalFile.parentFile != downloadsDir.canonicalFile) {
                showErrorNotification(notificationManager, t("Download failed", "डाउनलोड नहीं हो सका", "ਡਾਊਨਲੋਡ ਨਹੀਂ ਹੋ ਸਕਿਆ"))
                return
            }
            // Removes a leftover copy of the same version before the new bytes are written.
            if (destFile.exists()) {
                destFile.delete()
            }

            // 2. Open connection
            val url = URL(apkUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            connection.connect()

            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                showErrorNotification(notificationManager, "Server returned HTTP ${connection.responseCode}")
                stopSelf()
                return
            }

            // contentLength is -1 when the server sends no length, in which case the loop still
            // saves the whole body but posts no progress updates.
            val fileLength = connection.contentLength
            val input = connection.inputStream
            val output = FileOutputStream(destFile)

            // Closed in finally, so a dropped connection or failed write releases them too
            try {
                val buffer = ByteArray(4096)
                var total: Long = 0
                var count: Int
                // Starting at -1 makes the first chunk post an update. After that, notify runs
                // only when the whole percent changes, so at most 101 updates are posted.
                var lastPercentage = -1

                while (input.read(buffer).also { count = it } != -1) {
                    total += count
                    output.write(buffer, 0, count)

                    if (fileLength > 0) {
                        // Multiplying the Long total before dividing keeps precision, so 1,000,000
                        // of 2,000,000 bytes gives 50.
                        val percentage = (total * 100 / fileLength).toInt()
                        if (percentage != lastPercentage) {
                            lastPercentage = percentage
                            // For example, 1,572,864 bytes becomes "1.5".
                            val downloadedMb = String.format("%.1f", total / (1024.0 * 1024.0))
                            val totalMb = String.format("%.1f", fileLength / (1024.0 * 1024.0))
                            val statusText = "$downloadedMb MB / $totalMb MB ($percentage%)"
                            val notification = createProgressNotification(percentage, 100, statusText)
                            notificationManager.notify(NOTIFICATION_ID, notification)
                        }
                    }
                }

                output.flush()
            } finally {
                output.close()
                input.close()
                connection.disconnect()
            }

            // 3. Download complete, show the notification and start installation
            val completeNotification = createCompleteNotification(destFile)
            notificationManager.notify(NOTIFICATION_ID, completeNotification)

            ApkInstaller.installApk(applicationContext, destFile)

        } catch (e: Exception) {
            // Any exception, from a malformed URL to an I/O failure mid-stream, shows its message,
            // or the translated fallback if it has none.
            e.printStackTrace()
            showErrorNotification(notificationManager, e.localizedMessage ?: t("Download failed", "डाउनलोड नहीं हो सका", "ਡਾਊਨਲੋਡ ਨਹੀਂ ਹੋ ਸਕਿਆ"))
        } finally {
            stopSelf()
        }
    }

    /**
     * A progress of 0 makes the bar indeterminate, which covers the "Starting download" state.
     * setOnlyAlertOnce keeps the frequent updates silent.
     */
    private fun createProgressNotification(progress: Int, max: Int, text: String): Notification {
        return NotificationCompat.Builder(this, MilkManagerApplication.CHANNEL_UPDATES)
            .setContentTitle(t("Downloading Milk Manager Update", "Milk Manager अपडेट डाउनलोड हो रहा है", "Milk Manager ਅੱਪਡੇਟ ਡਾਊਨਲੋਡ ਹੋ ਰਿਹਾ ਹੈ"))
            .setContentText(text)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setProgress(max, progress, progress == 0)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    /**
     * Tapping launches ApkInstaller through an immutable PendingIntent with request code 0, and
     * the notification clears itself on tap.
     */
    private fun createCompleteNotification(apkFile: File): Notification {
        val installIntent = Intent(this, ApkInstaller::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            installIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(this, MilkManagerApplication.CHANNEL_UPDATES)
            .setContentTitle(t("Download Complete", "डाउनलोड पूरा हुआ", "ਡਾਊਨਲੋਡ ਪੂਰਾ ਹੋਇਆ"))
            .setContentText(t("Tap to install Milk Manager update", "Milk Manager अपडेट इंस्टॉल करने के लिए टैप करें", "Milk Manager ਅੱਪਡੇਟ ਇੰਸਟਾਲ ਕਰਨ ਲਈ ਟੈਪ ਕਰੋ"))
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
    }

    private fun showErrorNotification(notificationManager: NotificationManager, errorMsg: String) {
        val notification = NotificationCompat.Builder(this, MilkManagerApplication.CHANNEL_UPDATES)
            .setContentTitle(t("Update Download Failed", "अपडेट डाउनलोड नहीं हो सका", "ਅੱਪਡੇਟ ਡਾਊਨਲੋਡ ਨਹੀਂ ਹੋ ਸਕਿਆ"))
            .setContentText(errorMsg)
            .setSmallIcon(android.R.drawable.stat_notify_error)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Cancelling the scope ends any coroutine still attached to this service.
     */
    override fun onDestroy() {
        super.onDestroy()
        serviceScope.cancel()
    }
}
