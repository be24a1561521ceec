/*
 * Stand-in for the SDK maker's caller-ID and analytics server (the API of
 * me/sync/callerid/CallerIdApi.kt and AnalyticsApi.kt), which cannot be had here: a small HTTP
 * server on this machine (loopback only) over the JDK's com.sun.net.httpserver, answering every
 * endpoint the SDK calls with the JSON of its request/response classes, from its own in-memory
 * state (ServerState). Start it standalone with main(port) (see README, "Server stand-in"), or
 * in-process with CallerIdServer(0).start() and read port / baseUrl.
 *
 * The client sends the server token it got from register_2 inside the JSON body the interceptor
 * (BaseStorage) builds, under the key TOKEN_FIELD. Endpoints the client only calls once
 * registered (caller_id/caller_id/v2, report_spam, update_caller_id, delete_account, insert/,
 * the contacts upload) answer HTTP 401 without a valid token; delete_account with a token the
 * server no longer knows answers error_code 104. The contacts upload (CallerIdApi.sendContacts,
 * a full @Url) is taken at contacts/send. get_top_numbers answers the URL of a gzipped JSON file
 * of the top spam numbers, served by GET under caller_id/top_numbers/. Endpoints are matched on
 * the end of the path, so a base URL with a path prefix works too.
 */
package me.sync.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class CallerIdServer(private val requestedPort: Int = 0) {

    val state = ServerState()

    private val gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** The port the server listens on, once started. */
    val port: Int get() = server?.address?.port ?: error("server not started")

    /** The base URL of the API, with the trailing slash Retrofit wants. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    @Synchronized
    fun start(): CallerIdServer {
        check(server == null) { "server already started" }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0)
        val pool = Executors.newFixedThreadPool(4)
        http.executor = pool
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        executor = pool
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private class Reply(val status: Int, val body: JsonObject)

    private fun ok(body: JsonObject = JsonObject()) = Reply(200, body.apply { addProperty("error_code", 0) })

    private fun failure(code: Int, description: String) = Reply(200, error(code, description))

    private fun unauthorized() = Reply(401, error(401, "missing or invalid token"))

    private fun error(code: Int, description: String) = JsonObject().apply {
        addProperty("error_code", code)
        addProperty("error_description", description)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val reply: Reply = try {
            if (exchange.requestMethod == "GET" && path.contains(TOP_NUMBERS_DIR)) {
                serveTopNumbersFile(exchange, path.substringAfterLast('/').removeSuffix(TOP_NUMBERS_EXT))
                return
            }
            val endpoint = ENDPOINTS.firstOrNull { path == "/$it" || path.endsWith("/$it") }
            when {
                endpoint == null -> Reply(404, error(404, "no such endpoint: $path"))
                exchange.requestMethod != "POST" -> Reply(405, error(405, "POST only"))
                else -> {
                    val body = readBody(exchange)
                    if (body == null) {
                        Reply(400, error(400, "body is not a JSON object"))
                    } else {
                        answer(endpoint, path.removeSuffix("/$endpoint"), exchange, body)
                    }
                }
            }
        } catch (e: Exception) {
            Reply(500, error(500, e.toString()))
        }
        val bytes = gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(endpoint: String, prefix: String, exchange: HttpExchange, body: JsonObject): Reply {
        val token = body.string(TOKEN_FIELD)
        val valid = state.isValidToken(token)
        val configSeed = exchange.requestHeaders.getFirst(CONFIG_SEED_HEADER)
        return when (endpoint) {
            REGISTER -> {
                val credential = listOf("google_token", "google_play_auth_code", "verification_code")
                    .any { !body.string(it).isNullOrBlank() }
                when {
                    configSeed.isNullOrBlank() -> failure(INVALID_REQUEST, "missing $CONFIG_SEED_HEADER")
                    !credential -> failure(INVALID_REQUEST, "no credential to register with")
                    else -> ok(JsonObject().apply {
                        addProperty("token", state.register())
                        add("sdk_config", state.registrationConfig())
                    })
                }
            }

            FIRST_LAUNCH -> {
                state.countFirstLaunch()
                ok()
            }

            INSERT -> when {
                !valid -> unauthorized()
                body.get("user")?.isJsonObject != true -> failure(INVALID_REQUEST, "no user")
                else -> ok()
            }

            DELETE_ACCOUNT -> when {
                token.isNullOrBlank() -> unauthorized()
                state.deleteUser(token) -> ok()
                else -> failure(USER_NOT_FOUND, "no such user")
            }

            GET_CALLER_ID -> {
                val phone = body.string("phone")
                when {
                    !valid -> unauthorized()
                    phone.isNullOrBlank() -> failure(INVALID_REQUEST, "no phone")
                    else -> state.lookup(phone)?.let { Reply(200, it) }
                        ?: Reply(200, error(NOT_FOUND, "nothing known for this number").apply {
                            addProperty("phone_number", phone)
                        })
                }
            }

            REPORT_SPAM -> {
                val phone = body.string("phone")
                val isSpam = body.bool("is_spam")
                when {
                    !valid -> unauthorized()
                    phone.isNullOrBlank() || state.phoneKey(phone).isEmpty() -> failure(INVALID_REQUEST, "no phone")
                    isSpam == null -> failure(INVALID_REQUEST, "no is_spam")
                    else -> {
                        state.reportSpam(token!!, phone, isSpam, body.string("suggested_name"), body.bool("is_person"))
                        ok()
                    }
                }
            }

            SUGGEST_NAME -> {
                val phone = body.string("phone")
                val name = body.string("suggested_name")
                when {
                    !valid -> unauthorized()
                    phone.isNullOrBlank() || state.phoneKey(phone).isEmpty() -> failure(INVALID_REQUEST, "no phone")
                    name.isNullOrBlank() -> failure(INVALID_REQUEST, "no suggested_name")
                    else -> {
                        state.suggestName(token!!, phone, name, body.bool("is_person"))
                        ok()
                    }
                }
            }

            TOP_NUMBERS -> {
                val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port"
                val name = state.snapshotTopNumbers()
                ok(JsonObject().apply {
                    addProperty("filename", "http://$host$prefix$TOP_NUMBERS_DIR$name$TOP_NUMBERS_EXT")
                })
            }

            USER_CONFIG -> if (configSeed.isNullOrBlank()) {
                failure(INVALID_REQUEST, "missing $CONFIG_SEED_HEADER")
            } else {
                ok(JsonObject().apply { add("sdk_config", state.config()) })
            }

            SEND_CONTACTS -> when {
                !valid -> unauthorized()
                body.array("contacts") == null -> failure(INVALID_REQUEST, "no contacts")
                else -> ok()
            }

            SEND_ANALYTICS -> when {
                body.get("properties")?.isJsonObject != true -> failure(INVALID_REQUEST, "no properties")
                body.array("events") == null -> failure(INVALID_REQUEST, "no events")
                else -> {
                    state.storeAnalytics(body)
                    ok()
                }
            }

            else -> Reply(404, error(404, "no such endpoint: $endpoint"))
        }
    }

    private fun serveTopNumbersFile(exchange: HttpExchange, name: String) {
        val json = state.topNumbersFile(name)
        if (json == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val gzipped = ByteArrayOutputStream().also { os -> GZIPOutputStream(os).use { it.write(json) } }.toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/octet-stream")
        exchange.sendResponseHeaders(200, gzipped.size.toLong())
        exchange.responseBody.write(gzipped)
    }

    /**
     * The body as a JSON object: empty for an empty body, gunzipped first when the client's
     * interceptor compressed it, null when it is not a JSON object.
     */
    private fun readBody(exchange: HttpExchange): JsonObject? {
        var bytes = exchange.requestBody.readBytes()
        if (bytes.size >= 2 && bytes[0] == 0x1f.toByte() && bytes[1] == 0x8b.toByte()) {
            bytes = GZIPInputStream(ByteArrayInputStream(bytes)).use { it.readBytes() }
        }
        val text = bytes.toString(Charsets.UTF_8)
        if (text.isBlank()) return JsonObject()
        return try {
            JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /** The JSON body key under which the client sends its server token. */
        const val TOKEN_FIELD = "token"
        const val CONFIG_SEED_HEADER = "X-Config-Seed"

        /** error_code values the client reads (UserRegistrationManager, CallerIdResult, CallerIdUnregistrar). */
        const val INVALID_REQUEST = 4101
        const val NOT_FOUND = 8203
        const val USER_NOT_FOUND = 104

        const val REGISTER = "register_2"
        const val FIRST_LAUNCH = "first_launch"
        const val INSERT = "insert"
        const val DELETE_ACCOUNT = "delete_account"
        const val GET_CALLER_ID = "caller_id/caller_id/v2"
        const val REPORT_SPAM = "caller_id/report_spam"
        const val SUGGEST_NAME = "caller_id/update_caller_id"
        const val TOP_NUMBERS = "caller_id/get_top_numbers"
        const val USER_CONFIG = "api/sdk/get_user_config"
        const val SEND_CONTACTS = "contacts/send"
        const val SEND_ANALYTICS = "sdk/send_analytics"

        private val ENDPOINTS = listOf(
            GET_CALLER_ID, REPORT_SPAM, SUGGEST_NAME, TOP_NUMBERS, USER_CONFIG, SEND_ANALYTICS,
            SEND_CONTACTS, REGISTER, FIRST_LAUNCH, INSERT, DELETE_ACCOUNT,
        )

        /** Where the top-numbers files are served (GET), under the same path prefix as the API. */
        private const val TOP_NUMBERS_DIR = "/caller_id/top_numbers/"
        private const val TOP_NUMBERS_EXT = ".json.gz"

        /** Starts the server on the port given as the first argument (0: a free port; default 8080). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = CallerIdServer(args.firstOrNull()?.toInt() ?: 8080).start()
            val stopped = CountDownLatch(1)
            Runtime.getRuntime().addShutdownHook(Thread {
                server.stop()
                stopped.countDown()
            })
            println("Caller-ID server stand-in listening on ${server.baseUrl}")
            stopped.await()
        }
    }
}
