// Stands in for the MelreDor REST server the app talks to (the app's own backend, which can't be had here).
// One JDK HttpServer on 127.0.0.1: routes from the app's endpoint catalogue, answers in the shape the catalogue
// gives each route (ApiEnvelope or bare JSON), errors with the status and body the app's client maps.
// Port: system property melredor.stub.port or environment MELREDOR_STUB_PORT; 0 (the default) picks a free one.
// In-process: MelreDorStubServer().start() ... close(). On its own: main() below (see the README).
package com.melredor.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MelreDorStubServer(port: Int = configuredPort()) : AutoCloseable {
    private val random = SecureRandom()
    private val routes = StubRouteTable.fromCatalog()
    private val store = StubStore()
    private val lock = Any()

    /** Mail and SMS the server would send (verification links, codes, reset tokens, invitations). */
    val outbox = StubOutbox()
    val accounts = StubAccounts(outbox, random)
    val platform = StubPlatform()
    private val resources = StubResources(routes, store)
    /** The legacy register's record types (test call: define). */
    val legacyTypes = StubLegacyTypes(resources, store)
    private val files = StubFiles(store, resources, random) { baseUrl }
    val billing = StubBilling(store, files, random)
    private val portals = StubPortals(store, accounts, outbox, random)
    private val devices = StubDevices(store, resources)
    private val recoveryEnvelopes = StubRecoveryEnvelopes(store, resources)
    private val recovery = StubRecovery(store, accounts, outbox, random)
    private val alive = StubAlive(store, resources)
    private val referrals = StubReferrals(store, random)
    private val accountSettings = StubAccountSettings(store, resources, random)
    private val readiness = StubReadiness(store, recovery, alive)
    private val audit = StubAudit(store)
    private val passkeys = StubPasskeys(store, accounts, random)
    private val supportChat = StubSupportChat(store, resources)
    private val plans = StubPlans(store, accounts, outbox, random)
    private val legacyInbox = StubLegacyInbox(store)
    private val release = StubRelease(store, resources, outbox)
    private val nomineeViews = StubNomineeViews(store, accounts, files, legacyTypes)
    private val estate = StubEstate(store, resources, legacyTypes, outbox, random)
    /** The AI assistant, Smart scan and AI reviews (test call: suggestReview). */
    val ai = StubAi(store, platform, billing, lock)
    private val reports = StubSecurityReports(store, files, legacyTypes)
    private val insurance = StubInsurance()
    /** Published country guides (test call: publishCountryGuide). */
    val content = StubContent()
    /** Pwned Passwords' range lookup, served under [breachRangeUrl] (test call: add). */
    val breaches = StubBreaches(random)

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val executor: ExecutorService = Executors.newFixedThreadPool(8) { r -> Thread(r, "melredor-stub").apply { isDaemon = true } }

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"
    /** Where the Pwned Passwords stand-in answers (the app's PwnedPasswordsClient.BASE_URL_PROPERTY). */
    val breachRangeUrl: String get() = "$baseUrl$BREACHES"

    /** How many routes the catalogue gave (every method + path the app can call). */
    val routeCount: Int get() = routes.routes.size

    init {
        accounts.onChanged = { account ->
            synchronized(lock) {
                val profile = store.records("owner:${account.sub}", "/users").getOrPut(account.sub) {
                    linkedMapOf("id" to account.sub, "userId" to account.sub, "publicId" to account.sub, "createdAt" to nowIso(), "version" to 1L)
                }
                profile["email"] = account.email
                profile["phone"] = profile["phone"] ?: account.phone
                profile["status"] = account.status
                profile["updatedAt"] = nowIso()
            }
        }
        accounts.onSignIn = { account, event ->
            synchronized(lock) {
                audit.append(account.sub, mapOf("eventType" to event, "action" to if (event == "ACCOUNT_LOCKED") "LOCKOUT" else "LOGIN",
                    "status" to if (event == "LOGIN_SUCCESS") "SUCCESS" else "FAILURE"))
            }
        }
        devices.onNewDevice = { sub, device ->
            audit.append(sub, mapOf("eventType" to "NEW_DEVICE_DETECTED", "action" to "DEVICE_REGISTERED", "status" to "SUCCESS",
                "deviceId" to device["id"], "deviceName" to device["deviceName"]))
        }
        http.createContext("/") { exchange -> serve(exchange) }
        http.executor = executor
    }

    /** A test's own call: the server's risk checks mark every device of the owner [sub] high-risk. */
    fun flagDevicesHighRisk(sub: String) = synchronized(lock) { devices.flagHighRisk("owner:$sub") }

    /** A test's own call: the identity check (KYC) of the owner [sub] reaches [status], as its reviewers decide. */
    fun reviewKyc(sub: String, status: String, rejectionReason: String? = null) =
        synchronized(lock) { accountSettings.reviewKyc(sub, status, rejectionReason) }

    /** A test's own call: [days] pass for the owner [sub] with no word from them, as the server's scheduler sees time pass. */
    fun passTime(sub: String, days: Long) = synchronized(lock) { alive.passTime(sub, java.time.Duration.ofDays(days)) }

    fun start(): MelreDorStubServer = apply { http.start() }

    /** A nominee raises a concern with the owner [ownerSub] outside the app (web portal, support desk); returns its id. */
    fun raiseConcern(ownerSub: String, nomineeName: String, category: String): String =
        synchronized(lock) { release.raiseConcern(ownerSub, nomineeName, category) }

    override fun close() {
        http.stop(0)
        executor.shutdownNow()
    }

    private fun serve(exchange: HttpExchange) {
        exchange.use { ex ->
            val method = ex.requestMethod.uppercase()
            val body = ex.requestBody.readBytes()
            val rawPath = ex.requestURI.rawPath ?: "/"
            val (status, bytes, headers) = try {
                if (rawPath.startsWith("/blob/")) {
                    files.blob(method, rawPath.removePrefix("/blob/"), body, ex.requestHeaders.getFirst("Content-Type"))
                } else if (rawPath.startsWith("$BREACHES/")) {
                    breaches.range(method, rawPath.removePrefix("$BREACHES/"), ex.requestHeaders.getFirst("Add-Padding") == "true")
                } else {
                    answer(ex, method, rawPath, body)
                }
            } catch (e: StubError) {
                Triple(e.status, e.body().toByteArray(), mapOf("Content-Type" to JSON))
            } catch (e: Exception) {
                Triple(500, StubError(500, "INTERNAL_ERROR", e.toString()).body().toByteArray(), mapOf("Content-Type" to JSON))
            }
            headers.forEach { (k, v) -> ex.responseHeaders.set(k, v) }
            if (bytes.isEmpty()) {
                ex.sendResponseHeaders(status, -1)
            } else {
                ex.sendResponseHeaders(status, bytes.size.toLong())
                ex.responseBody.write(bytes)
            }
        }
    }

    private fun answer(ex: HttpExchange, method: String, rawPath: String, body: ByteArray): Triple<Int, ByteArray, Map<String, String>> {
        val query = LinkedHashMap<String, String?>()
        parseQuery(ex.requestURI.rawQuery, query)
        val segments = rawPath.split('/').filter { it.isNotEmpty() }.map { raw ->
            // A catalogue path may carry "?name=value" inside its last segment, which arrives encoded.
            val seg = decode(raw)
            if ('?' in seg) parseQuery(seg.substringAfter('?'), query)
            seg.substringBefore('?')
        }
        val route = routes.match(method, segments) ?: throw StubError(404, "NOT_FOUND", "No endpoint $method $rawPath")
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.firstOrNull().orEmpty() }
        val principal = authenticate(route, headers)
        val call = StubCall(method, segments, query, headers, body, headers["content-type"], route, principal)
        if (principal is StubPrincipal.Owner && call.params.any { accounts.isOtherUser(it, principal.account.sub) }) {
            throw StubError(403, "FORBIDDEN", "That belongs to another user")
        }
        gate(call)
        val result = synchronized(lock) {
            accounts.handle(call) ?: passkeys.handle(call) ?: portals.handle(call) ?: release.handle(call) ?: nomineeViews.handle(call) ?: devices.handle(call) ?: platform.handle(call) ?: billing.handle(call)
                ?: files.handle(call) ?: alive.handle(call) ?: plans.handle(call) ?: legacyInbox.handle(call) ?: legacyTypes.handle(call) ?: estate.handle(call) ?: recoveryEnvelopes.handle(call) ?: recovery.handle(call) ?: referrals.handle(call) ?: accountSettings.handle(call) ?: readiness.handle(call) ?: audit.handle(call) ?: supportChat.handle(call)
                ?: ai.handle(call) ?: reports.handle(call) ?: insurance.handle(call) ?: content.handle(call) ?: resources.handle(call)
        }
        return when (result) {
            is StubResult.Bytes -> Triple(200, result.bytes, result.headers + ("Content-Type" to result.contentType))
            is StubResult.Json -> {
                val payload = if (route.envelope) {
                    linkedMapOf("success" to true, "message" to null, "data" to result.value, "errorCode" to null, "traceId" to UUID.randomUUID().toString())
                } else {
                    result.value
                }
                Triple(result.status, StubJson.write(payload).toByteArray(), mapOf("Content-Type" to JSON))
            }
        }
    }

    private fun authenticate(route: StubRoute, headers: Map<String, String>): StubPrincipal {
        val bearer = headers["authorization"]?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()?.takeIf { it.isNotEmpty() }
        if (bearer != null && "OwnerBearer" in route.scopes) accounts.authenticate(bearer)?.let { return StubPrincipal.Owner(it) }
        val kinds = buildSet {
            if ("PortalBearer" in route.scopes) { add(StubPortalKind.NOMINEE); add(StubPortalKind.REPRESENTATIVE) }
            if ("ExecutorBearer" in route.scopes) add(StubPortalKind.EXECUTOR)
        }
        if (bearer != null && kinds.isNotEmpty()) {
            portals.authenticate(bearer, headers["x-device-fingerprint"], kinds)?.let { return StubPrincipal.Portal(it) }
        }
        if ("Unauthenticated" in route.scopes) return StubPrincipal.Anonymous
        throw StubError(401, "UNAUTHORIZED", if (bearer == null) "Sign in to continue" else "Your session has expired. Sign in again")
    }

    /** Platform flags and maintenance, as the server enforces them. */
    private fun gate(call: StubCall) {
        val flag = when (call.route.pattern) {
            "/auth/register" -> "registration.enabled"
            "/auth/login", "/auth/otp/request" -> "login.enabled"
            "/nominee/auth/request-otp", "/nominee/auth/verify-otp" -> "nominee.portal.auth.enabled"
            "/documents/upload-url", "/documents/multipart-uploads" -> "vault.documents.create.enabled"
            else -> if (call.route.pattern.startsWith("/documents/") && call.method == "DELETE") "vault.documents.delete.enabled" else null
        }
        if (flag != null && !platform.enabled(flag)) throw StubError(503, "FLOW_DISABLED", "This is switched off for now")
        if (call.method != "GET" && platform.blocksWrites() && !call.route.pattern.startsWith("/auth")) {
            throw StubError(503, "FLOW_DISABLED", "MelreDor is under maintenance. Try again later")
        }
    }

    companion object {
        private const val JSON = "application/json; charset=utf-8"
        private const val BREACHES = "/pwnedpasswords"

        /** The port setting: -Dmelredor.stub.port, else MELREDOR_STUB_PORT, else 0 (a free port). */
        fun configuredPort(): Int =
            (System.getProperty("melredor.stub.port") ?: System.getenv("MELREDOR_STUB_PORT"))?.trim()?.toIntOrNull() ?: 0

        private fun decode(raw: String): String = URLDecoder.decode(raw.replace("+", "%2B"), Charsets.UTF_8)

        private fun parseQuery(raw: String?, into: MutableMap<String, String?>) {
            raw?.split('&')?.filter { it.isNotEmpty() }?.forEach { pair ->
                val name = decode(pair.substringBefore('='))
                into[name] = if ('=' in pair) URLDecoder.decode(pair.substringAfter('='), Charsets.UTF_8) else null
            }
        }
    }
}

/** Runs the stand-in on its own until the process is stopped. */
fun main() {
    val server = MelreDorStubServer().start()
    println("MelreDor stand-in server on ${server.baseUrl} (${server.routeCount} routes)")
    Thread.currentThread().join()
}
