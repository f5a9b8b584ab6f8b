// Stands in for the MelreDor REST server the app talks to: the owner's audit trail (/audit/me) as a hash chain.
// Each entry the server writes is numbered and carries the hash of the one before it and its own hash over its
// fields; GET /audit/verify walks the owner's entries from fromSeq, recomputes every hash and link, and reports how
// many rows it checked and where the chain first breaks. The owner's analytics (/api/v1/analytics/user/{id}/*) are
// worked out of that trail: the risk score and its factors, the score's history by day, and the trail as events.
package com.melredor.stubs.server

import java.security.MessageDigest
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset

internal class StubAudit(private val store: StubStore) {
    /** Writes one entry to the end of the owner's chain. */
    fun append(sub: String, fields: Map<String, Any?>) {
        val entries = store.records("owner:$sub", PATH)
        val previous = entries.values.lastOrNull()
        val id = store.nextUuid()
        val entry: StubRecord = linkedMapOf("id" to id, "userId" to sub, "createdAt" to nowIso())
        entry.putAll(fields)
        entry["seq"] = (previous?.long("seq") ?: 0L) + 1
        entry["previousHash"] = previous?.get("hash")
        entry["hash"] = hashOf(entry)
        entries[id] = entry
    }

    fun handle(call: StubCall): StubResult? {
        if (call.route.pattern.startsWith(ANALYTICS)) return analytics(call)
        if (!call.is_("GET", "/audit/verify")) return null
        val fromSeq = call.query["fromSeq"]?.toLongOrNull()?.coerceAtLeast(0) ?: 0
        val entries = store.records(call.namespace, PATH).values.filter { (it.long("seq") ?: 0) >= fromSeq }
        var previous = store.records(call.namespace, PATH).values.lastOrNull { (it.long("seq") ?: 0) < fromSeq }?.get("hash")
        var firstBreak: Map<String, Any?>? = null
        for (entry in entries) {
            val reason = when {
                entry["previousHash"] != previous -> "link to the previous entry does not match"
                entry["hash"] != hashOf(entry) -> "entry content does not match its hash"
                else -> null
            }
            if (reason != null) {
                firstBreak = mapOf("seq" to entry["seq"], "logId" to entry["id"], "reason" to reason)
                break
            }
            previous = entry["hash"]
        }
        return StubResult.Json(mapOf(
            "scope" to "USER", "verified" to (firstBreak == null), "fromSeq" to fromSeq, "checkedRows" to entries.size,
            "lastSeq" to entries.lastOrNull()?.get("seq"), "headHash" to entries.lastOrNull()?.get("hash"), "redactedLegacyRows" to 0,
            "anchorsChecked" to 0, "more" to false, "firstBreak" to firstBreak,
        ))
    }

    /**
     * Over the [WINDOW] before a moment, each failed sign-in counts 10 (up to 40), each lockout 30, each new device 15 (up
     * to 30); the risk score is their sum. History gives the score as it stood at the end of each day the trail holds
     * entries for, within the days asked; events are the trail's entries, newest first.
     */
    private fun analytics(call: StubCall): StubResult {
        val account = call.owner()
        val entries = store.records(call.namespace, PATH).values.sortedBy { it.long("seq") }
        fun at(entry: Map<String, Any?>) = Instant.parse(entry.str("createdAt"))
        fun factors(until: Instant) = RISKS.values.associate { risk ->
            val seen = entries.filter { it["eventType"] == risk.type && at(it) <= until && at(it) > until.minus(WINDOW) }
            risk.label to mapOf("score" to minOf(risk.cap, risk.each * seen.size), "weight" to risk.cap / 100.0, "value" to seen.size,
                "lastActivity" to seen.lastOrNull()?.get("createdAt"))
        }
        fun score(factors: Map<String, Map<String, Any?>>) = factors.values.sumOf { it["score"] as Int }
        val now = Instant.now()
        return StubResult.Json(when (call.route.pattern.removePrefix(ANALYTICS)) {
            "risk" -> {
                val factors = factors(now)
                val score = score(factors)
                mapOf("userId" to account.sub, "riskScore" to score, "riskLevel" to level(score), "factors" to factors,
                    "lastUpdated" to (entries.lastOrNull()?.get("createdAt") ?: nowIso()),
                    "status" to if (account.blocked || account.lockedUntil?.isAfter(now) == true) "LOCKED" else account.status)
            }
            "risk/history" -> {
                val since = now.minus(Duration.ofDays(call.query["days"]?.toLongOrNull()?.coerceIn(1, 365) ?: 30))
                val points = entries.map { at(it) }.filter { it > since }.groupBy { it.atZone(ZoneOffset.UTC).toLocalDate() }.values.map { day ->
                    val end = day.max()
                    val score = score(factors(end))
                    mapOf("timestamp" to isoOf(end), "score" to score, "level" to level(score))
                }
                val change = (points.lastOrNull()?.get("score") as Int? ?: 0) - (points.firstOrNull()?.get("score") as Int? ?: 0)
                mapOf("userId" to account.sub, "history" to points, "trend" to when { change > 0 -> "RISING"; change < 0 -> "FALLING"; else -> "STABLE" })
            }
            else -> {
                val type = call.query["eventType"]?.takeIf { it.isNotBlank() }
                val events = entries.reversed().filter { type == null || it["eventType"] == type }
                    .take(call.query["limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: 50).map {
                        val risk = RISKS[it["eventType"]]
                        mapOf("eventId" to it["id"], "eventType" to it["eventType"], "category" to "SECURITY", "service" to it.str("action")?.lowercase(),
                            "timestamp" to it["createdAt"], "outcome" to it["status"], "severity" to (risk?.severity ?: "INFO"), "riskScore" to (risk?.each ?: 0))
                    }
                mapOf("userId" to account.sub, "events" to events, "count" to events.size)
            }
        })
    }

    private fun level(score: Int) = when { score >= 70 -> "HIGH"; score >= 40 -> "MEDIUM"; else -> "LOW" }

    private class Risk(val type: String, val label: String, val each: Int, val cap: Int, val severity: String)

    private fun hashOf(entry: Map<String, Any?>): String {
        val canonical = entry.filterKeys { it != "hash" }.toSortedMap().entries.joinToString("\n") { (k, v) -> "$k=$v" }
        return MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private companion object {
        const val PATH = "/audit/me"
        const val ANALYTICS = "/api/v1/analytics/user/{}/"
        val WINDOW: Duration = Duration.ofDays(30)
        val RISKS = listOf(
            Risk("LOGIN_FAILED", "Failed sign-ins", 10, 40, "WARNING"),
            Risk("ACCOUNT_LOCKED", "Lockouts", 30, 30, "CRITICAL"),
            Risk("NEW_DEVICE_DETECTED", "New devices", 15, 30, "WARNING"),
        ).associateBy { it.type }
    }
}
