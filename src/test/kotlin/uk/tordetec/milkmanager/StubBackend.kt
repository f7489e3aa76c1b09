package uk.tordetec.milkmanager

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.rules.ExternalResource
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
     * Each test starts with the server set and with no database or API client kept from an
     * earlier test of the same sandbox.
     */
    class Reset : ExternalResource() {
        override fun before() {
            System.setProperty("milkmanager.apiBaseUrl", baseUrl)
            ApiClient.resetClient()
            MilkManagerDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        }
    }
}
