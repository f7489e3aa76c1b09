package uk.tordetec.milkmanager

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.gson.Gson
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import uk.tordetec.milkmanager.data.local.MilkManagerDatabase
import uk.tordetec.milkmanager.data.remote.ApiClient

/**
 * Test helper: runs stubs/server.js once per JVM on a free loopback port, points the app at it
 * through the milkmanager.apiBaseUrl property, and collects the OTPs it prints.
 */
object StubBackend {
    private val otps = ConcurrentHashMap<String, String>()
    private var counter = 0

    val baseUrl: String by lazy {
        val process = ProcessBuilder("node", File("stubs/server.js").absolutePath, "0")
            .redirectError(ProcessBuilder.Redirect.INHERIT)
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val ready = CountDownLatch(1)
        var port = ""
        Thread {
            process.inputStream.bufferedReader().forEachLine { line ->
                val parts = line.split(" ")
                when (parts[0]) {
                    "LISTENING" -> { port = parts[1]; ready.countDown() }
                    "OTP" -> otps[parts[1]] = parts[2]
                }
            }
        }.apply { isDaemon = true }.start()
        check(ready.await(20, TimeUnit.SECONDS)) { "stub server did not start" }
        "http://127.0.0.1:$port"
    }

    fun otpFor(email: String): String? = otps[email]

    /** A fresh address for each registration, since the server keeps users for its lifetime. */
    @Synchronized
    fun uniqueEmail(name: String): String = "$name${++counter}.${System.nanoTime()}@example.test"

    /**
     * Robolectric's default network has no internet capability; this gives it one, or takes the
     * network away and tells the registered callbacks, as the device going on or off line would.
     */
    fun setOnline(online: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork ?: ShadowNetwork.newInstance(1)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(network, if (online) capabilities else null)
        shadowOf(manager).networkCallbacks.forEach { if (online) it.onAvailable(network) else it.onLost(network) }
    }

    /** A call to the server as another client would make it; the answer's JSON as a map. */
    @Suppress("UNCHECKED_CAST")
    fun call(method: String, path: String, body: Map<String, Any?>? = null, token: String? = null): Map<String, Any?> {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Content-Type", "application/json")
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return Gson().fromJson(stream.bufferedReader().readText(), Map::class.java) as Map<String, Any?>
    }

    /** Registers a user through the OTP flow and returns its login token. */
    fun registerUser(name: String, email: String, phone: String, password: String = "secret1"): String {
        call("POST", "/api/v1/auth/otp", mapOf("action" to "request_registration", "email" to email, "phone" to phone))
        val deadline = System.currentTimeMillis() + 5_000
        while (otpFor(email) == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val body = mapOf("name" to name, "phone" to phone, "email" to email, "otp" to otpFor(email), "password" to password)
        return call("POST", "/api/v1/auth/register", body)["token"] as String
    }

    /** Creates a diary owned by the token's user and returns its id. */
    @Suppress("UNCHECKED_CAST")
    fun createDiary(token: String, name: String): String =
        (call("POST", "/api/v1/diaries", mapOf("name" to name), token)["diary"] as Map<String, Any?>)["id"] as String

    /** Adds an unregistered farmer to a diary and returns the farmer's id. */
    @Suppress("UNCHECKED_CAST")
    fun addFarmer(token: String, diaryId: String, name: String): String {
        call("POST", "/api/v1/diaries/$diaryId/farmers", mapOf("name" to name, "phone" to "98765"), token)
        val farmers = call("GET", "/api/v1/diaries/$diaryId/farmers", token = token)["farmers"] as List<Map<String, Any?>>
        return farmers.first { it["name"] == name }["id"] as String
    }

    /** Logs a record as the token's user; a farmer's own record when farmerId is null. */
    fun logRecord(token: String, diaryId: String, farmerId: String?, session: String = "MORNING", quantityKg: Double = 5.0) =
        call(
            "POST", "/api/v1/diaries/$diaryId/milk-records",
            mapOf(
                "farmerId" to farmerId, "recordDate" to "2026-12-16", "session" to session, "milkType" to "COW",
                "fat" to 4.0, "snf" to 8.5, "quantityKg" to quantityKg
            ),
            token
        )

    /** The records the server holds for a diary, as the token's user sees them. */
    @Suppress("UNCHECKED_CAST")
    fun records(token: String, diaryId: String) =
        call("GET", "/api/v1/diaries/$diaryId/milk-records", token = token)["records"] as List<Map<String, Any?>>

    /**
     * Each test starts with the server set and with no database or API client kept from an
     * earlier test of the same sandbox.
     */
    class Reset : ExternalResource() {
        override fun before() {
            System.setProperty("milkmanager.apiBaseUrl", baseUrl)
            ApiClient.resetClient()
            MilkManagerDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
            setOnline(true)
        }
    }
}
