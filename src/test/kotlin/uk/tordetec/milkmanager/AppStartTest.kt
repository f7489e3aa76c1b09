package uk.tordetec.milkmanager

import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h720dp-xhdpi")
class AppStartTest {
    @get:Rule(order = 0) val reset = StubBackend.Reset()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startShowsRoleSelectionAndCreatesChannels() {
        rule.onNodeWithText("Milk Collector").assertIsDisplayed()
        rule.onNodeWithText("Farmer").assertIsDisplayed()
        val manager = rule.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(
            setOf(MilkManagerApplication.CHANNEL_SYNC, MilkManagerApplication.CHANNEL_UPDATES, MilkManagerApplication.CHANNEL_ACTIVITY),
            manager.notificationChannels.map { it.id }.toSet()
        )
        rule.screenshot("start")
    }
}
