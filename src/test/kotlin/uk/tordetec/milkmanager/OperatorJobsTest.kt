/*
 * Drives the milk collector's screens of MainActivity through Compose semantics under Robolectric,
 * after seeding the stub server through StubBackend's HTTP helpers as another client would. Each
 * test then checks both what the UI shows and what the server stored. JUnit builds a new instance
 * for every test, so the field initializers give each test a fresh owner account and diary.
 * logThroughForm asks the server for the rate before filling the form, so the test can match that
 * rate against the form's live rate and against the saved record.
 */
package uk.tordetec.milkmanager

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import uk.tordetec.milkmanager.data.local.PreferencesManager

/** The milk collector's jobs, through the real UI against the stub server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h720dp-xhdpi")
class OperatorJobsTest {
    /**
     * Order 0 makes Reset's before() run before the activity rule launches MainActivity, so the
     * app starts against the stub server's URL with no database instance kept from an earlier
     * test.
     */
    @get:Rule(order = 0) val reset = StubBackend.Reset()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A unique address is needed because the server keeps registered users for its whole lifetime,
     * across tests.
     */
    private val email = StubBackend.uniqueEmail("owner")
    private val token = StubBackend.registerUser("Owner One", email, "9000000001")
    private val diaryId = StubBackend.createDiary(token, "Green Valley Dairy")

    @Test fun diariesLoadAfterLoginAndTheDropdownSwitchesThem() {
        // Seeds a record in the first diary so that Kishan's name marks that diary's data and must
        // vanish after the switch.
        StubBackend.logRecord(token, diaryId, StubBackend.addFarmer(token, diaryId, "Kishan"), quantityKg = 3.0)
        val hillId = StubBackend.createDiary(token, "Hill Dairy")
        StubBackend.addFarmer(token, hillId, "Gopal")
        rule.logIn("Milk Collector", email, "secret1")
        // Substring match, because only the start of the official code is known.
        rule.waitForText("Official Code: MD", substring = true)
        rule.waitForText("Kishan") // the first diary's records are being watched
        // hasClickAction picks the dropdown trigger rather than the other nodes that show the same
        // diary name.
        rule.onNode(hasClickAction() and hasText("Green Valley Dairy")).performClick()
        rule.onNodeWithText("Hill Dairy").performClick()
        rule.waitForText("Hill Dairy")
        rule.onAllNodesWithText("Hill Dairy").assertCountEquals(2) // top bar and dashboard card
        // The switch must also be persisted, not only shown.
        assertEquals(hillId, PreferencesManager(rule.activity).selectedDiaryId)
        rule.onNodeWithText("Diary").assertIsDisplayed() // operator layout
        rule.openTab("Log Milk")
        repeat(3) {
            // The quantities 2, 3 and 4 make each pass save a distinct record, and diary = hillId
            // asks the second diary's rate chart for the expected rate.
            logThroughForm("Gopal", "Morning", "Cow", "4.0", "8.5", "${it + 2}", diary = hillId, absentFarmer = "Kishan")
            rule.waitForText("Gopal")
            rule.onAllNodesWithText("Kishan").assertCountEquals(0) // History holds the second diary's records only
            // Back from History returns to the form, which the next pass needs; waiting for
            // "Select Farmer" confirms it.
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            rule.waitForText("Select Farmer")
        }
    }

    /**
     * The total counts the pending record as well: 10.0 + 2.5 = 12.50 kg.
     */
    @Test fun dashboardShowsTotalsAndApprovesPending() {
        val ramesh = StubBackend.addFarmer(token, diaryId, "Ramesh")
        StubBackend.logRecord(token, diaryId, ramesh, quantityKg = 10.0)
        val farmerToken = joinedFarmer()
        // A null farmerId logs the joined farmer's own record, which starts out pending.
        StubBackend.logRecord(farmerToken, diaryId, null, quantityKg = 2.5)
        rule.logIn("Milk Collector", email, "secret1")
        rule.waitForText("Pending Approvals (1)")
        rule.onNodeWithText("12.50 kg").assertIsDisplayed()
        // The sibling matcher ties the bare "2" to the Farmers tile.
        rule.onNode(hasText("2") and hasAnySibling(hasText("Farmers"))).assertIsDisplayed() // Ramesh and the joined farmer
        rule.onAllNodesWithContentDescription("Approve")[0].performClick()
        // Waits until the pending section disappears, which shows the approval reached the server
        // and the list reloaded.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Pending Approvals", substring = true).fetchSemanticsNodes().isEmpty() }
        // The farmer's record is the only one with 2.5 kg.
        assertEquals("APPROVED", (records().first { it["quantityKg"] == 2.5 })["status"])
    }

    @Test fun logMilkTwiceInARowUsesTheServerRateAndShowsEachRecordOnce() {
        StubBackend.addFarmer(token, diaryId, "Ramesh")
        StubBackend.addFarmer(token, diaryId, "Suresh")
        rule.logIn("Milk Collector", email, "secret1")
        rule.openTab("Log Milk")
        // Save stays disabled until the form is filled.
        rule.onNodeWithText("Save Record").assertIsNotEnabled()
        val cowRate = logThroughForm("Ramesh", "Morning", "Cow", "4.2", "8.4", "12.5")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("Select Farmer") // Back from History shows the form
        rule.openTab("Dashboard")
        // The Button role separates the dashboard's Log Milk button from the bottom-bar tab with
        // the same text.
        rule.onNode(hasText("Log Milk") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        rule.waitForText("Select Farmer") // the form, not History again
        val buffaloRate = logThroughForm("Suresh", "Evening", "Buffalo", "7.0", "9.2", "8")
        rule.waitForText("Suresh")
        rule.waitForText("Ramesh")
        // Each name appears once, so the second save did not duplicate the first record in
        // History.
        rule.onAllNodesWithText("Ramesh").assertCountEquals(1)
        rule.onAllNodesWithText("Suresh").assertCountEquals(1)
        // Sorting by name gives a fixed order to compare against the two rates in the order they
        // were logged.
        val saved = records().sortedBy { it["farmerName"] as String }
        assertEquals(listOf("Ramesh", "Suresh"), saved.map { it["farmerName"] })
        assertEquals(listOf("APPROVED", "APPROVED"), saved.map { it["status"] })
        // Both sides come from Gson-parsed JSON, so the numbers compare as the same type.
        assertEquals(listOf(cowRate, buffaloRate), saved.map { it["ratePerKg"] })
    }

    /**
     * Fills Log Milk, checks the live rate is the server's, saves, and waits for History; the
     * farmer menu must not list [absentFarmer].
     */
    private fun logThroughForm(
        farmer: String, shift: String, milkType: String, fat: String, snf: String, quantity: String,
        diary: String = diaryId, absentFarmer: String? = null
    ): Any? {
        // milkType is uppercased ("Cow" becomes "COW") to match the server's values, and the rate
        // is asked for in the same diary the form saves into.
        val rate = StubBackend.call(
            "POST", "/api/v1/diaries/$diary/rate-chart/calculate",
            mapOf("milkType" to milkType.uppercase(), "fat" to fat.toDouble(), "snf" to snf.toDouble(), "quantityKg" to quantity.toDouble()), token
        )["ratePerKg"]
        // performScrollTo is needed because the form can still be scrolled from an earlier pass.
        rule.onNodeWithText("Select Farmer").performScrollTo().performClick() // the form keeps its scroll
        rule.waitForText(farmer)
        absentFarmer?.let { rule.onAllNodesWithText(it).assertCountEquals(0) }
        rule.onNodeWithText(farmer).performClick()
        rule.onNodeWithText(shift).performClick()
        rule.onNodeWithText(milkType).performClick()
        rule.typeInto("Fat %", fat)
        rule.typeInto("SNF %", snf)
        rule.typeInto("Quantity (Liters)", quantity)
        // The exact text proves the form shows the server's rate and not a local default.
        rule.waitForText("Calculated Rate: ₹$rate / Kg")
        rule.onNodeWithText("Save Record").performScrollTo().assertIsEnabled().performClick()
        // A successful save moves to History.
        rule.waitForText("Milk Collection History")
        return rate
    }

    @Test fun historySearchesFiltersAndApprovesOrRejects() {
        // Ramesh's record is in the evening session, so the Morning filter must hide it.
        StubBackend.logRecord(token, diaryId, StubBackend.addFarmer(token, diaryId, "Ramesh"), session = "EVENING")
        val farmerToken = joinedFarmer()
        StubBackend.logRecord(farmerToken, diaryId, null, quantityKg = 3.0)
        StubBackend.logRecord(farmerToken, diaryId, null, quantityKg = 4.0)
        rule.logIn("Milk Collector", email, "secret1")
        rule.openTab("History")
        rule.waitForText("Ramesh")
        // A partial, lower-case query must keep Ramesh and leave out Fay Farmer.
        rule.onNode(hasSetTextAction()).performTextReplacement("rames")
        rule.onAllNodesWithText("Fay Farmer").assertCountEquals(0)
        // Clearing the query brings every record back before the session filter is tried.
        rule.onNode(hasSetTextAction()).performTextReplacement("")
        rule.onNodeWithText("Morning").performClick()
        rule.onAllNodesWithText("Ramesh").assertCountEquals(0)
        rule.onAllNodesWithText("Fay Farmer").assertCountEquals(2)
        // Approves the first of Fay's two pending records.
        rule.onAllNodesWithText("Approve")[0].performClick()
        rule.waitForText("APPROVED")
        // Once one record is approved, a single Reject button is left, so onNodeWithText finds
        // exactly one.
        rule.onNodeWithText("Reject").performClick()
        // The rejected record drops out of the list, so Fay's rows go from 2 to 1.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Fay Farmer").fetchSemanticsNodes().size == 1 }
        // Ramesh's owner-logged record and Fay's approved one remain.
        assertEquals(listOf("APPROVED", "APPROVED"), records().map { it["status"] }) // the rejected one is left out
    }

    @Test fun diaryManagementMakesInviteCodesAndAddsFarmers() {
        rule.logIn("Milk Collector", email, "secret1")
        rule.openTab("Diary")
        rule.onNodeWithText("Generate Invite Code").performClick()
        // Matches any text node that is exactly eight upper-case letters or digits.
        val inviteCode = SemanticsMatcher("an invite code") { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text.matches(Regex("[A-Z0-9]{8}")) } == true
        }
        rule.waitUntil(10_000) { rule.onAllNodes(inviteCode).fetchSemanticsNodes().isNotEmpty() }
        val code = rule.onNode(inviteCode).fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        val farmerToken = StubBackend.registerUser("Joiner", StubBackend.uniqueEmail("joiner"), "9000000003")
        // A successful join shows the displayed code is valid on the server.
        assertEquals(true, StubBackend.call("POST", "/api/v1/diaries/join", mapOf("code" to code), farmerToken)["success"])

        rule.onNodeWithText("Add Farmer").performClick()
        // Submitting with an empty name must show the validation message.
        rule.onNodeWithText("Add").performClick()
        rule.waitForText("Farmer name is required")
        rule.onNodeWithText("Add Farmer").performClick()
        rule.typeInto("Farmer Name *", "Suresh")
        rule.onNodeWithText("Add").performClick()
        rule.waitForText("Suresh")
        rule.openTab("Log Milk")
        rule.onNodeWithText("Select Farmer").performClick()
        rule.onNodeWithText("Suresh").assertIsDisplayed()
    }

    /**
     * Reads the diary's code from the owner's diary list and joins a new farmer with it; the
     * farmer's token lets tests log that farmer's own pending records.
     */
    private fun joinedFarmer(): String {
        val farmerToken = StubBackend.registerUser("Fay Farmer", StubBackend.uniqueEmail("fay"), "9000000002")
        @Suppress("UNCHECKED_CAST")
        val code = (StubBackend.call("GET", "/api/v1/diaries", token = token)["diaries"] as List<Map<String, Any?>>)
            .first { it["id"] == diaryId }["code"]
        assertTrue(StubBackend.call("POST", "/api/v1/diaries/join", mapOf("code" to code), farmerToken)["success"] == true)
        return farmerToken
    }

    /**
     * The records as the owner sees them on the server, not as the app caches them.
     */
    private fun records() = StubBackend.records(token, diaryId)
}
