package uk.tordetec.milkmanager

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import uk.tordetec.milkmanager.data.local.PreferencesManager

/** Language, role, registration, login and logout, through the real UI against the stub server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h720dp-xhdpi")
class AuthJobsTest {
    @get:Rule(order = 0) val reset = StubBackend.Reset()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun languageChipsRelabelAndTheChoiceSurvivesARestart() {
        rule.onNodeWithText("हिन्दी").performClick()
        rule.onNodeWithText("दूध संग्राहक").assertIsDisplayed()
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("दूध संग्राहक").performClick()
        rule.onNodeWithText("साइन इन करें").assertIsDisplayed()
        rule.onNodeWithText("ਪੰਜਾਬੀ").performClick()
        rule.onNodeWithText("ਸਾਈਨ ਇਨ ਕਰੋ").assertIsDisplayed()
        assertEquals("pa", PreferencesManager(rule.activity).appLang.code)
    }

    @Test fun roleChoiceIsStoredAndOpensLogin() {
        rule.onNodeWithText("Farmer").performClick()
        rule.onNodeWithText("Sign In").assertIsDisplayed()
        assertEquals("FARMER", PreferencesManager(rule.activity).userRolePreference)
    }

    @Test fun registerWithTheEmailedOtp() {
        val email = StubBackend.uniqueEmail("reg")
        rule.onNodeWithText("Farmer").performClick()
        rule.onNodeWithText("New here? Create an account").performClick()
        rule.typeInto("Full Name", "Reena")
        rule.typeInto("Mobile Phone Number", "9100000001")
        rule.typeInto("Email Address", email)
        rule.typeInto("Create Password", "pass123")
        rule.onNodeWithText("Send OTP").performClick()
        rule.waitForText("6-Digit OTP Code")
        val otp = StubBackend.otpFor(email)!!
        rule.typeInto("6-Digit OTP Code", if (otp == "111111") "222222" else "111111")
        rule.onNodeWithText("Complete Registration").performClick()
        rule.waitForText("Invalid or expired OTP")
        rule.typeInto("6-Digit OTP Code", otp)
        rule.onNodeWithText("Complete Registration").performClick()
        rule.waitForText("Dashboard")
        assertEquals("Reena", PreferencesManager(rule.activity).userName)
    }

    @Test fun loginRefusesAWrongPasswordRestoresTheSessionAndLogsOut() {
        val logged = mutableListOf<String>() // what the app's HTTP client writes to the log
        val handler = object : Handler() {
            override fun publish(record: LogRecord) = synchronized(logged) { logged += record.message.orEmpty(); Unit }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger("").addHandler(handler)
        val email = StubBackend.uniqueEmail("login")
        StubBackend.registerUser("Lal", email, "9100000002", password = "right1")
        rule.onNodeWithText("Milk Collector").performClick()
        rule.typeInto("Email or Phone", "9100000002")
        rule.typeInto("Password", "wrong1")
        rule.onNodeWithText("Login").performClick()
        rule.waitForText("Invalid email/phone or password")
        rule.onNodeWithText("Sign In").assertIsDisplayed()
        rule.typeInto("Password", "right1")
        rule.onNodeWithText("Login").performClick()
        rule.waitForText("Dashboard")
        Logger.getLogger("").removeHandler(handler)
        val token = PreferencesManager(rule.activity).authToken!!
        val lines = synchronized(logged) { logged.toList() }
        assertTrue(lines.any { "/auth/login" in it })
        assertTrue(lines.none { "right1" in it || "wrong1" in it || token in it })

        rule.activityRule.scenario.recreate()
        rule.waitForText("Dashboard")

        rule.openTab("Settings")
        rule.onNodeWithText("Logout Account").performClick()
        rule.waitForText("Milk Collector")
        assertNull(PreferencesManager(rule.activity).authToken)
    }
}
