// Stands in for the MelreDor REST server the app talks to: one request as the handlers see it, their answers,
// and the error bodies the app's client maps (it reads "message" and "errorCode" from the body, the category
// from the status).
package com.melredor.stubs.server

import java.util.UUID

/** Who is calling: from the bearer token the route's auth scope asks for. */
internal sealed class StubPrincipal {
    object Anonymous : StubPrincipal()
    class Owner(val account: StubAccount) : StubPrincipal()
    class Portal(val session: StubPortalSession) : StubPrincipal()
}

internal class StubCall(
    val method: String,
    val segments: List<String>,
    val query: Map<String, String?>,
    /** Header names in lower case. */
    val headers: Map<String, String>,
    val body: ByteArray,
    val contentType: String?,
    val route: StubRoute,
    val principal: StubPrincipal,
) {
    /** The values at the route's "{}" positions, in path order. */
    val params: List<String> = route.segments.indices.filter { route.segments[it] == "{}" }.map { segments[it] }

    val json: MutableMap<String, Any?> by lazy {
        if (contentType?.contains("json", ignoreCase = true) == true || body.firstOrNull() == '{'.code.toByte()) {
            runCatching { StubJson.readObject(body.toString(Charsets.UTF_8)) }.getOrElse {
                throw StubError(400, "MALFORMED_JSON", "The request body is not valid JSON")
            }
        } else {
            mutableMapOf()
        }
    }

    /** The body when it is a JSON array (a few endpoints take bare lists). */
    val jsonList: List<Any?>? by lazy {
        runCatching { StubJson.read(body.toString(Charsets.UTF_8)) as? List<*> }.getOrNull()
    }

    val pathKey: String get() = "/" + segments.joinToString("/")

    fun is_(method: String, pattern: String) = this.method == method && route.pattern == pattern

    fun owner(): StubAccount = (principal as? StubPrincipal.Owner)?.account
        ?: throw StubError(401, "UNAUTHORIZED", "An owner session is required")

    fun portal(): StubPortalSession = (principal as? StubPrincipal.Portal)?.session
        ?: throw StubError(401, "UNAUTHORIZED", "A portal session is required")

    fun require(vararg names: String): String = json.str(*names)
        ?: throw StubError(422, "VALIDATION_FAILED", "${names.first()} is required")

    /** Whose records this call reads and writes. */
    val namespace: String
        get() = when (val p = principal) {
            is StubPrincipal.Owner -> "owner:${p.account.sub}"
            is StubPrincipal.Portal -> "${p.session.kind.name.lowercase()}:${p.session.ownerSub}:${p.session.subjectKey}"
            StubPrincipal.Anonymous -> "public"
        }

    /** The owner whose data the caller acts on: the owner, or the owner a portal session belongs to. */
    val ownerSub: String?
        get() = when (val p = principal) {
            is StubPrincipal.Owner -> p.account.sub
            is StubPrincipal.Portal -> p.session.ownerSub
            StubPrincipal.Anonymous -> null
        }
}

/** What a handler gives back; [StubServerCore] renders it in the route's shape. */
internal sealed class StubResult {
    class Json(val value: Any?, val status: Int = 200) : StubResult()
    class Bytes(val bytes: ByteArray, val contentType: String, val headers: Map<String, String> = emptyMap()) : StubResult()
}

internal class StubError(val status: Int, val code: String, override val message: String, val extra: Map<String, Any?> = emptyMap()) :
    RuntimeException(message) {
    fun body(): String = StubJson.write(
        linkedMapOf<String, Any?>("success" to false, "message" to message, "errorCode" to code, "traceId" to UUID.randomUUID().toString()) + extra,
    )
}

internal fun notFound(what: String): Nothing = throw StubError(404, "NOT_FOUND", "$what not found")
