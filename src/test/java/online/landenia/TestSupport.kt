package online.landenia

import android.os.Looper
import com.garmin.fit.BufferEncoder
import com.garmin.fit.DateTime
import com.garmin.fit.FileIdMesg
import com.garmin.fit.Fit
import com.garmin.fit.SessionMesg
import com.garmin.fit.Sport
import com.garmin.fit.SportMesg
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import java.net.InetAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection
import online.landenia.data.AppPreferences
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An account on the backend stand-in. */
data class Account(val id: Int, val token: String, val email: String, val password: String)

private val gson = Gson()
private val counter = AtomicInteger()

/** Sends a JSON request straight to the stand-in (the way ApiManager does) and returns its reply. */
fun api(method: String, path: String, token: String? = null, body: Map<String, Any?>? = null): JsonObject {
    val connection = URL("https://health-app.example/api$path").openConnection() as HttpsURLConnection
    connection.requestMethod = method
    connection.setRequestProperty("Content-Type", "application/json")
    if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
    if (body != null) {
        connection.doOutput = true
        connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
    }
    val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
    return gson.fromJson(stream.reader().readText(), JsonObject::class.java)
}

/** Runs [block] while every connection the app opens takes the proxies [proxiesFor] gives for its address. */
fun withProxies(proxiesFor: (URI) -> List<Proxy>, block: () -> Unit) {
    val system = ProxySelector.getDefault()
    ProxySelector.setDefault(object : ProxySelector() {
        override fun select(uri: URI): List<Proxy> = proxiesFor(uri)
        override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
    })
    try {
        block()
    } finally {
        ProxySelector.setDefault(system)
    }
}

/** Runs [block] while every connection the app opens is refused: each goes through a proxy on a closed port. */
fun withoutConnection(block: () -> Unit) {
    val closed = ServerSocket(0, 1, InetAddress.getByName(System.getProperty("stub.address"))).use { it.localSocketAddress }
    withProxies({ listOf(Proxy(Proxy.Type.HTTP, closed)) }, block)
}

/** Registers an account with a new e-mail address and logs it in. */
fun newAccount(firstName: String = "Test", lastName: String = "Athlete"): Account {
    val email = "${firstName.lowercase()}${counter.incrementAndGet()}.${System.nanoTime()}@mail.example"
    val password = "secret"
    api("POST", "/register", body = mapOf("email" to email, "password" to password,
        "password_confirmation" to password, "first_name" to firstName, "last_name" to lastName))
    val login = api("POST", "/login", body = mapOf("email" to email, "password" to password))
    return Account(login["user_id"].asInt, login["token"].asString, email, password)
}

/** Stores the account as LoginActivity does after a successful login, so MainActivity starts signed in. */
fun signIn(account: Account) {
    val preferences = AppPreferences(RuntimeEnvironment.getApplication())
    preferences.saveValue("token", account.token)
    preferences.saveValue("email", account.email)
    preferences.saveValue("userId", account.id.toString())
}

/**
 * Runs the main looper until [condition] holds: replies arrive on network threads and are delivered
 * through the main looper.
 */
fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("condition not met within $timeoutMs ms")
        Thread.sleep(20)
    }
}

/** Runs the main looper for [ms] of real time, so that what arrives in it is delivered. */
fun runLooperFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    waitUntil { System.currentTimeMillis() > end }
}

/** Uploads a FIT file as a workout of [account], as FileUploader does: multipart part "workout[]". */
fun uploadWorkout(account: Account, file: java.io.File) {
    val boundary = "workout${System.nanoTime()}"
    val connection = URL("https://uploads.example/api/upload").openConnection() as HttpsURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Authorization", "Bearer ${account.token}")
    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
    connection.outputStream.use {
        it.write(("--$boundary\r\nContent-Disposition: form-data; name=\"workout[]\"; filename=\"${file.name}\"\r\n" +
            "Content-Type: application/octet-stream\r\n\r\n").toByteArray())
        it.write(file.readBytes())
        it.write("\r\n--$boundary--\r\n".toByteArray())
    }
    if (connection.responseCode != 200) fail("upload: ${connection.responseCode} ${connection.errorStream.reader().readText()}")
}

/**
 * Uploads a one-session FIT file for [account] (a ride of [distance] m in [seconds] s, [ascent] m up,
 * started now) and returns the new workout's id (the newest one in the account's feed).
 */
fun newWorkout(account: Account, name: String = "Morning ride", distance: Float = 1000f, seconds: Float = 300f, ascent: Int = 0): Int {
    val encoder = BufferEncoder(Fit.ProtocolVersion.V2_0)
    val start = DateTime(java.util.Date())
    encoder.write(FileIdMesg().apply { type = com.garmin.fit.File.ACTIVITY; timeCreated = start })
    encoder.write(SportMesg().apply { sport = Sport.CYCLING; this.name = name })
    encoder.write(SessionMesg().apply {
        startTime = start; sport = Sport.CYCLING; totalDistance = distance; totalTimerTime = seconds; totalAscent = ascent
    })
    val file = java.io.File.createTempFile("workout", ".fit").apply { writeBytes(encoder.close()) }
    uploadWorkout(account, file)
    return api("GET", "/feed", account.token)["activities"].asJsonArray[0].asJsonObject["id"].asInt
}
