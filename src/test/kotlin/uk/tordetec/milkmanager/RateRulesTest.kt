/*
 * Checks MilkCalculationEngine's amount and default-rate rules directly, then checks
 * MilkRecordRepository's fallbacks when no server answers. Reset first points the app at the stub
 * server and clears the database singleton. offlineRepository then overrides the URL property and
 * rebuilds the API client, so the repository's network calls fail and it falls back to the default
 * rate or the records in Room.
 */
package uk.tordetec.milkmanager

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.tordetec.milkmanager.data.local.MilkManagerDatabase
import uk.tordetec.milkmanager.data.local.MilkRecordEntity
import uk.tordetec.milkmanager.data.local.PreferencesManager
import uk.tordetec.milkmanager.data.remote.ApiClient
import uk.tordetec.milkmanager.data.repository.MilkRecordRepository
import uk.tordetec.milkmanager.domain.MilkCalculationEngine

/**
 * The amount and default-rate rules behind the live rate, and the fallbacks to the default rate
 * and the cached records when the server is away.
 */
@RunWith(RobolectricTestRunner::class)
class RateRulesTest {
    /**
     * Clearing the database singleton means the rows the cache test inserts are the only ones the
     * repository can find.
     */
    @get:Rule val reset = StubBackend.Reset()

    @Test fun amountIsRoundedHalfUpAndNeverNegative() {
        // 12.5 × 48.3 = 603.75 exactly, and 0.25 × 0.5 = 0.125 rounds half up to 0.13; a zero
        // quantity or a negative rate gives 0.
        assertEquals(603.75, MilkCalculationEngine.calculateAmount(12.5, 48.3), 0.0)
        assertEquals(0.13, MilkCalculationEngine.calculateAmount(0.25, 0.5), 0.0)
        assertEquals(0.0, MilkCalculationEngine.calculateAmount(0.0, 50.0), 0.0)
        assertEquals(0.0, MilkCalculationEngine.calculateAmount(5.0, -1.0), 0.0)
    }

    @Test fun defaultRatesFollowTheSpeciesWhateverTheCase() {
        // Lower-case "cow" gives the same default as upper case, so the lookup ignores case.
        assertEquals(50.0, MilkCalculationEngine.getHomeDairyDefaultRate("cow"), 0.0)
        assertEquals(70.0, MilkCalculationEngine.getHomeDairyDefaultRate("BUFFALO"), 0.0)
        assertEquals(60.0, MilkCalculationEngine.getHomeDairyDefaultRate("GOAT"), 0.0)
    }

    private fun offlineRepository(): MilkRecordRepository {
        // Overrides the URL Reset set; resetClient makes the next call build its client with this
        // address, where the test expects no server.
        System.setProperty("milkmanager.apiBaseUrl", "http://127.0.0.1:9")
        ApiClient.resetClient()
        val context = RuntimeEnvironment.getApplication()
        val db = MilkManagerDatabase.getDatabase(context)
        return MilkRecordRepository(PreferencesManager(context), db.milkRecordDao(), db.pendingSyncDao())
    }

    @Test fun unreachableServerGivesTheDefaultRate() {
        // The buffalo default of 70.0 × 2.5 kg = 175.0, and isHomeDairy marks a rate that came
        // from the default and not from the server.
        val rate = runBlocking { offlineRepository().calculateLiveRate("d1", "BUFFALO", 6.0, 9.0, 2.5, "2026-12-16") }.getOrThrow()
        assertEquals(70.0, rate.ratePerKg, 0.0)
        assertEquals(175.0, rate.amount, 0.0)
        assertTrue(rate.isHomeDairy)
    }

    @Test fun unreachableServerGivesTheCachedRecordsThatMatchTheFilters() {
        val repository = offlineRepository()
        // Builds cached COW rows that differ only in id, farmer, date and session, so each filter
        // is tested alone.
        fun record(id: String, farmerId: String, date: String, session: String) =
            MilkRecordEntity(id, "d1", farmerId, "Farmer $farmerId", null, date, session, "COW", 4.0, 8.5, 5.0, 50.0, 250.0, "APPROVED")
        val dao = MilkManagerDatabase.getDatabase(RuntimeEnvironment.getApplication()).milkRecordDao()
        runBlocking {
            dao.insertRecords(
                listOf(record("r1", "f1", "2026-12-01", "MORNING"), record("r2", "f2", "2026-12-01", "MORNING"), record("r3", "f1", "2026-12-05", "EVENING"))
            )
        }
        // The ids are sorted so the checks do not depend on the order the cache returns them.
        fun ids(farmerId: String?, startDate: String? = null, session: String? = null) =
            runBlocking { repository.fetchMilkRecords("d1", farmerId, startDate, session = session) }.getOrThrow().records.map { it.id }.sorted()
        assertEquals(listOf("r1", "r3"), ids("f1"))
        // A start date between the two f1 records leaves out the earlier r1.
        assertEquals(listOf("r3"), ids("f1", startDate = "2026-12-02"))
        assertEquals(listOf("r1", "r2"), ids(null, session = "MORNING"))
    }
}
