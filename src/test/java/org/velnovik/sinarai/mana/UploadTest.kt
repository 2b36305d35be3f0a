package org.velnovik.sinarai.mana

import android.net.ConnectivityManager
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ido.ble.SimulatedBands
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.velnovik.sinarai.backend.Backend
import org.velnovik.sinarai.common.db.entity.HealthTrackEntity
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.mana.services.OngoingService
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** J22: the band's data goes to the server as dayactivity; what fails is kept and sent later. */
@RunWith(RobolectricTestRunner::class)
class UploadTest : BandWorldTest() {

    @Test
    fun bandDataReachesTheServerAndAFailedUploadWaitsForTheNetwork() {
        val user = signIn("0077100034", "09121110003")
        controller = Robolectric.buildService(OngoingService::class.java).create()
        bindBand(SimulatedBands.add("ID115", "C0:11:22:33:44:03").walk(2400, 90, 1800, 25).heartRate(72))
        val backend = TestBackend.backend
        fun received() = synchronized(backend) { backend.activities.filter { it["userID"].asString == user.id } }

        runUntil(TimeUnit.MINUTES.toMillis(1)) { received().isNotEmpty() }
        assertEquals(listOf(2400, 72, 90, 1800), received().first().let {
            listOf(it["step"].asInt, it["beats"].asInt, it["calories"].asInt, it["distance"].asInt) })

        // Server down: the next upload fails and is kept in the repository's database (under
        // Robolectric the repository stays with the sandbox's first app, whose network observer uploads it).
        val tracks = Repository.instance.application.database.healthTracksDao()
        val kept = withBackendDown {
            runUntil(TimeUnit.MINUTES.toMillis(1)) { tracks.getAsc(10).isNotEmpty() }
            tracks.getAsc(10)
        }
        assertTrue(kept.all { it.steps == 2400 })

        networkReturns()
        runUntil { tracks.getAsc(10).isEmpty() }
        val stamps = received().map { it["timestamp"].asLong }
        assertTrue(kept.all { it.timestamp in stamps })
    }

    @Test
    fun anUploadAnsweredAfterTheStopSchedulesNoMore() {
        signIn("0077250028", "09121110025")
        val asked = AtomicInteger()
        val answer = CountDownLatch(1)
        withBackendDown(HttpHandler { exchange ->
            if (dayActivityStep(exchange) == 300) asked.incrementAndGet().also { answer.await() }
            exchange.reply("""{"error":100,"message":""}""")
        }) {
            controller = Robolectric.buildService(OngoingService::class.java).create()
            bindBand(SimulatedBands.add("ID115", "C0:11:22:33:44:25").walk(300, 9, 200, 3))
            runUntil(TimeUnit.MINUTES.toMillis(1)) { asked.get() == 1 }
            // Stopped while the upload waits for its answer.
            controller!!.destroy()
            controller = null
            answer.countDown()
            val end = System.currentTimeMillis() + 2_000
            runUntil(TimeUnit.MINUTES.toMillis(1)) { System.currentTimeMillis() > end }
            assertEquals(1, asked.get())
        }
    }

    @Test
    fun startUpPurgeKeepsTheLastWeek() {
        val tracks = app.database.healthTracksDao()
        workersIdle()
        val now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        tracks.save(track(now - TimeUnit.DAYS.toSeconds(8), 1), track(now - TimeUnit.DAYS.toSeconds(6), 2),
            track(now - 60, 3), track(now + 3600, 4))
        // Offline, so that the start's upload of kept tracks stays out of the way.
        network(up = false)

        app.onCreate()
        runUntil { tracks.getAsc(10).size <= 2 }
        assertEquals(listOf(2, 3), tracks.getAsc(10).map { it.steps })
        tracks.clear()
        network(up = true)
    }

    @Test
    fun uploadOfKeptTracksStopsAtABatchWithoutProgress() {
        val tracks = app.database.healthTracksDao()
        workersIdle()
        val now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        val steps = 7001..7012
        tracks.save(*steps.map { track(now - 7100 + it, it) }.toTypedArray())

        // A server that refuses every track: one batch of 10 is tried, nothing is removed.
        val tried = AtomicInteger()
        withBackendDown(HttpHandler { exchange ->
            if (dayActivityStep(exchange) in steps) tried.incrementAndGet()
            exchange.reply("""{"error":400,"message":"refused"}""")
        }) {
            networkReturns()
            runUntil { tried.get() >= 10 }
            workersIdle()
            assertEquals(10, tried.get())
            assertEquals(12, tracks.getAsc(20).size)
        }

        // The server takes them: batches go on while they make progress, until none is left.
        networkReturns()
        runUntil { tracks.getAsc(20).isEmpty() }
        val received = synchronized(TestBackend.backend) { TestBackend.backend.activities.map { it["step"].asInt } }
        assertTrue(steps.all { it in received })
    }

    /** The repository's workers (the start's purge and upload, the upload loop) have nothing left to do. */
    private fun workersIdle() = runUntil { (Repository.instance.executor as ThreadPoolExecutor).activeCount == 0 }

    private fun network(up: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork ?: ShadowNetwork.newInstance(1)
        shadowOf(connectivity).networkCallbacks.toList().forEach {
            if (up) it.onAvailable(network) else it.onLost(network)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The network drops and comes back: NetEvent state 3 again. */
    private fun networkReturns() {
        network(up = false)
        network(up = true)
    }
}

private fun track(timestamp: Long, steps: Int) = HealthTrackEntity(0, 0, 0, 0, 0, 0, 0, steps, 0, 0, 0, timestamp)

/**
 * Stops the backend stand-in and, while [block] runs, serves [answer] on its port (nothing: connection
 * refused); then serves the same backend, state and all, on the port again for the other tests.
 */
private fun <T> withBackendDown(answer: HttpHandler? = null, block: () -> T): T {
    val backend = TestBackend.backend
    val port = URI(backend.url()).port
    backend.stop()
    val standIn = answer?.let { serve(port, it) }
    try {
        return block()
    } finally {
        standIn?.stop(0)
        val handle = Backend::class.java.getDeclaredMethod("handle", HttpExchange::class.java)
        handle.isAccessible = true
        val server = serve(port) { handle.invoke(backend, it) }
        Backend::class.java.getDeclaredField("server").apply { isAccessible = true }.set(backend, server)
    }
}

private fun serve(port: Int, handler: HttpHandler) =
    HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/", handler)
        executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        start()
    }

/** The step count of a dayactivity request (form field "data" holding JSON), or -1. */
private fun dayActivityStep(exchange: HttpExchange): Int {
    val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
    val data = URLDecoder.decode(body.substringAfter("data="), "UTF-8")
    val json = JsonParser.parseString(data) as? JsonObject ?: return -1
    return if (json["operator"]?.asString == "dayactivity") json["step"].asString.toInt() else -1
}

private fun HttpExchange.reply(json: String) {
    val bytes = json.toByteArray()
    responseHeaders.add("Content-Type", "application/json")
    sendResponseHeaders(200, bytes.size.toLong())
    responseBody.use { it.write(bytes) }
}
