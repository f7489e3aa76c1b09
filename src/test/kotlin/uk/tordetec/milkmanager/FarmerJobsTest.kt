package uk.tordetec.milkmanager

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import uk.tordetec.milkmanager.data.local.MilkManagerDatabase
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.repository.DiaryRepository
import uk.tordetec.milkmanager.ui.viewmodel.DiaryViewModel

/** A farmer joins a diary, sees the farmer layout and rates, and logs milk for approval. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h720dp-xhdpi")
class FarmerJobsTest {
    @get:Rule(order = 0) val reset = StubBackend.Reset()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val ownerToken = StubBackend.registerUser("Owner Two", StubBackend.uniqueEmail("owner"), "9200000001")
    private val diaryId = StubBackend.createDiary(ownerToken, "River Dairy")
    private val inviteCode = StubBackend.call("POST", "/api/v1/diaries/$diaryId/invites", token = ownerToken)["token"] as String
    private val email = StubBackend.uniqueEmail("farmer")

    private fun diaryViewModel() = MilkManagerDatabase.getDatabase(rule.activity).let { db ->
        DiaryViewModel(DiaryRepository(PreferencesManager(rule.activity), db.diaryDao(), db.farmerDao()))
    }

    @Test fun joiningByInviteGivesTheFarmerLayoutWithRates() {
        StubBackend.registerUser("Farid", email, "9200000002")
        rule.logIn("Farmer", email, "secret1")
        diaryViewModel().joinDiary(inviteCode)
        rule.waitForText("My Dairy: River Dairy")
        rule.onAllNodesWithText("Diary").assertCountEquals(0)
        rule.openTab("Rates")
        rule.onNodeWithText("Milk Rate Chart").assertIsDisplayed()
        rule.onNodeWithText("Buffalo").performClick()
        rule.waitForText("No active rate chart configured for BUFFALO milk", substring = true)
    }

    @Test fun createdDiaryAppearsInTheDiaryList() {
        StubBackend.registerUser("Cora", email, "9200000003")
        rule.logIn("Milk Collector", email, "secret1")
        diaryViewModel().createDiary("Cora Dairy")
        rule.waitForText("Cora Dairy")
        rule.onNode(hasClickAction() and hasText("Cora Dairy")).performClick()
        rule.onAllNodesWithText("Cora Dairy").assertCountEquals(3) // top bar, dashboard card, dropdown item
    }

    @Test fun farmersOwnRecordWaitsForApproval() {
        val token = StubBackend.registerUser("Farid", email, "9200000004")
        StubBackend.call("POST", "/api/v1/diaries/join", mapOf("code" to inviteCode), token)
        rule.logIn("Farmer", email, "secret1")
        rule.waitForText("My Dairy: River Dairy")
        rule.openTab("Log Milk")
        rule.onNodeWithText("Self-Log Milk").assertIsDisplayed()
        rule.typeInto("Quantity (Liters)", "6")
        rule.typeInto("Fat %", "")
        rule.onNodeWithText("Save Record").assertIsNotEnabled() // no rate for a blank fat
        rule.typeInto("Fat %", "3.5")
        rule.waitForText("Calculated Rate", substring = true)
        rule.onNodeWithText("Save Record").performScrollTo().performClick()
        rule.waitForText("Milk Collection History")
        rule.waitForText("PENDING")
        val records = StubBackend.records(ownerToken, diaryId)
        assertEquals(listOf("PENDING"), records.map { it["status"] })
        assertEquals("Farid", records.single()["farmerName"])

        // The owner rejects it; the farmer's next load drops it from the cache
        StubBackend.call("POST", "/api/v1/diaries/$diaryId/milk-records/${records.single()["id"]}/reject", token = ownerToken)
        rule.activityRule.scenario.recreate()
        rule.waitForText("Dashboard")
        rule.openTab("History")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("PENDING").fetchSemanticsNodes().isEmpty() }
    }
}
