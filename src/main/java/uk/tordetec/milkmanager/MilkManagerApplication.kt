/*
 * Application subclass that keeps itself in a companion field when the process starts and then
 * registers three notification channels: sync status, update downloads and collection activity.
 * getInstance works only after onCreate has run, because the lateinit field throws until it is
 * set. Other code refers to the channels through the CHANNEL_ constants, so these ids must match
 * the ones registered here.
 */
package uk.tordetec.milkmanager

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

class MilkManagerApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before the channels are built, so getInstance already works for anything that runs
        // during channel setup.
        instance = this
        createNotificationChannels()
    }

    private fun createNotificationChannels() {
        val channels = listOf(
            ChannelInfo(
                CHANNEL_SYNC,
                "Milk Data Sync",
                "Notifications for offline data synchronization status",
                NotificationManager.IMPORTANCE_LOW
            ),
            ChannelInfo(
                CHANNEL_UPDATES,
                "App Updates",
                "Notifications for application update downloads and installation",
                NotificationManager.IMPORTANCE_HIGH
            ),
            ChannelInfo(
                CHANNEL_ACTIVITY,
                "Milk Collection Activity",
                "Notifications for new collections, approvals, and rates",
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
        for (info in channels) {
            val channel = NotificationChannel(info.id, info.name, info.importance)
            channel.description = info.description
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // If a channel with this id already exists, the platform updates its name and
            // description but keeps the importance the user or an earlier launch set, so changing
            // the importance values above has no effect on installed apps.
            notificationManager.createNotificationChannel(channel)
        }
    }

    private data class ChannelInfo(
        val id: String,
        val name: String,
        val description: String,
        val importance: Int
    )

    companion object {
        private lateinit var instance: MilkManagerApplication

        /**
         * Throws UninitializedPropertyAccessException if it is called before onCreate has assigned
         * instance.
         */
        fun getInstance(): MilkManagerApplication = instance

        const val CHANNEL_SYNC = "milk_sync_channel"
        const val CHANNEL_UPDATES = "app_updates_channel"
        const val CHANNEL_ACTIVITY = "milk_activity_channel"
    }
}
