package uk.tordetec.milkmanager

import android.net.ConnectivityManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork
import uk.tordetec.milkmanager.data.local.MilkManagerDatabase
import uk.tordetec.milkmanager.data.remote.ApiClient
import uk.tordetec.milkmanager.sync.MilkRecordSyncWorker

/**
 * A record saved offline is queued, then the app's scheduled worker sends it once online; a save
 * while another network is still up goes straight to the server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h720dp-xhdpi")
class OfflineSyncTest {
    @get:Rule(order = 0) val reset = StubBackend.Reset()
    @get:Rule(order = 1) val workManager = object : ExternalResource() {
        override fun before() = WorkManagerTestInitHelper.initializeTestWorkManager(
            RuntimeEnvironment.getApplication(), Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    private val email = StubBackend.uniqueEmail("sync")
    private val token = StubBackend.registerUser("Sync Owner", email, "9300000001")
    private val diaryId = StubBackend.createDiary(token, "Sync Dairy").also { StubBackend.addFarmer(token, it, "Ramesh") }

    private val db get() = MilkManagerDatabase.getDatabase(rule.activity)

    private fun serverRecords() = StubBackend.records(token, diaryId)

    private fun save(quantity: String) {
        rule.openTab("Log Milk")
        rule.onNodeWithText("Select Farmer").performClick()
        rule.onNodeWithText("Ramesh").performClick()
        rule.typeInto("Quantity (Liters)", quantity)
        rule.onNodeWithText("Save Record").performScrollTo().performClick()
    }

    private fun saveOffline(quantity: String) {
        StubBackend.setOnline(false)
        save(quantity)
        rule.waitForText("Saved offline. Will sync when reconnected.")
    }

    private fun runWorker() = runBlocking { TestListenableWorkerBuilder<MilkRecordSyncWorker>(rule.activity).build().doWork() }

    @Test fun offlineRecordIsQueuedShownAndSyncedOnceOnline() {
        rule.logIn("Milk Collector", email, "secret1")
        saveOffline("8")
        rule.openTab("History")
        rule.waitForText("Ramesh")
        assertEquals(1, runBlocking { db.pendingSyncDao().getAllPendingItems() }.size)
        assertEquals(0, serverRecords().size)

        val work = WorkManager.getInstance(rule.activity).getWorkInfosForUniqueWork(MilkRecordSyncWorker.WORK_NAME).get().single()
        StubBackend.setOnline(true)
        WorkManagerTestInitHelper.getTestDriver(rule.activity)!!.setAllConstraintsMet(work.id)
        rule.waitUntil(15_000) {
            WorkManager.getInstance(rule.activity).getWorkInfoById(work.id).get()!!.state == WorkInfo.State.SUCCEEDED
        }
        val server = serverRecords().single()
        val local = runBlocking { db.milkRecordDao().getRecords(diaryId) }.single()
        assertEquals(server["id"], local.id)
        assertEquals(server["amount"], local.amount)
        assertEquals(0, runBlocking { db.pendingSyncDao().getAllPendingItems() }.size)
        rule.onAllNodesWithText("Ramesh").assertCountEquals(1)
    }

    @Test fun losingWifiWhileMobileDataStaysUpKeepsSavesOnline() {
        rule.logIn("Milk Collector", email, "secret1")
        val manager = rule.activity.getSystemService(ConnectivityManager::class.java)
        val (wifi, mobile) = ShadowNetwork.newInstance(21) to ShadowNetwork.newInstance(22)
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(wifi); it.onAvailable(mobile); it.onLost(wifi) }
        save("4")
        rule.waitForText("Milk Collection History")
        assertEquals(1, serverRecords().size)
        assertEquals(0, runBlocking { db.pendingSyncDao().getAllPendingItems() }.size)
    }

    @Test fun resentItemIsNotDuplicatedAndAFailedCallKeepsTheQueue() {
        rule.logIn("Milk Collector", email, "secret1")
        saveOffline("3")
        val item = runBlocking { db.pendingSyncDao().getAllPendingItems() }.single()

        assertEquals(ListenableWorker.Result.success(), runWorker())
        runBlocking { db.pendingSyncDao().insertPendingItem(item) } // sent again, as after a lost answer
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertEquals(1, serverRecords().size)
        assertEquals(1, runBlocking { db.milkRecordDao().getRecords(diaryId) }.size)
        assertFalse(runBlocking { db.milkRecordDao().getRecords(diaryId) }.single().id.startsWith("temp_"))

        runBlocking { db.pendingSyncDao().insertPendingItem(item.copy(clientTempId = "temp_unsent")) }
        System.setProperty("milkmanager.apiBaseUrl", "http://127.0.0.1:9")
        ApiClient.resetClient()
        assertEquals(ListenableWorker.Result.retry(), runWorker())
        assertEquals(listOf("temp_unsent"), runBlocking { db.pendingSyncDao().getAllPendingItems() }.map { it.clientTempId })
    }
}
