package uk.tordetec.milkmanager

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import uk.tordetec.milkmanager.update.ApkDownloadService

/** Notifications from the server, and the settings screen with its app update. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h720dp-xhdpi")
class AlertsAndSettingsTest {
    @get:Rule(order = 0) val reset = StubBackend.Reset()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val email = StubBackend.uniqueEmail("alerts")
    private val token = StubBackend.registerUser("Alert Owner", email, "9400000001")
    private val diaryId = StubBackend.createDiary(token, "Alert Dairy")

    @Suppress("UNCHECKED_CAST")
    private fun unreadOnServer() =
        (StubBackend.call("GET", "/api/v1/notifications", token = token)["unreadCount"] as Double).toInt()

    @Test fun bellCountsUnreadAndMarkingReadReachesTheServer() {
        val code = StubBackend.call("POST", "/api/v1/diaries/$diaryId/invites", token = token)["token"]
        val farmer = StubBackend.registerUser("Nina", StubBackend.uniqueEmail("nina"), "9400000002")
        StubBackend.call("POST", "/api/v1/diaries/join", mapOf("code" to code), farmer) // MEMBER_JOINED
        StubBackend.logRecord(farmer, diaryId, null) // RECORD_PENDING
        rule.logIn("Milk Collector", email, "secret1")
        rule.waitForText("2")
        rule.onNodeWithContentDescription("Alerts").performClick()
        rule.waitForText("Notifications (2 unread)")
        rule.onNodeWithText("New member joined").performClick()
        rule.waitForText("Notifications (1 unread)")
        rule.onNodeWithText("1").assertIsDisplayed() // the badge
        assertEquals(1, unreadOnServer())
        rule.onNodeWithContentDescription("Mark All Read").performClick()
        rule.waitForText("Notifications (0 unread)")
        assertEquals(0, unreadOnServer())
    }

    @Test fun settingsShowRoleSwitchLanguageAndDownloadTheUpdate() {
        rule.logIn("Milk Collector", email, "secret1")
        rule.openTab("Settings")
        rule.onNodeWithText("Role: Owner").assertIsDisplayed()
        rule.onNodeWithText("Check For Updates").performClick()
        rule.waitForText("Version 1.1.0 is available")
        rule.onNodeWithText("Download & Install Update").performClick()

        val app = rule.activity.application
        val started = shadowOf(app).nextStartedService
        assertEquals(ApkDownloadService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(ApkDownloadService::class.java, started).create().get()
        service.onStartCommand(started, 0, 1)
        var install: Intent? = null
        rule.waitUntil(15_000) { install = shadowOf(app).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        val apk = java.io.File(app.getExternalFilesDir(null), "Download/MilkManager-1.1.0.apk")
        assertEquals(256 * 1024L, apk.length())
        val manager = app.getSystemService(NotificationManager::class.java)
        assertNotNull(shadowOf(manager).allNotifications.find { it.extras.getString(Notification.EXTRA_TITLE) == "Download Complete" })

        rule.onNodeWithText("ਪੰਜਾਬੀ").performClick()
        rule.onNodeWithText("ਅੱਪਡੇਟ ਜਾਂਚੋ").assertIsDisplayed()
    }
}
