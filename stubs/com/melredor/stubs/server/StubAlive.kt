// Stands in for the MelreDor REST server the app talks to: the life-check status (GET /alive/status/{uid}),
// computed from what the owner stored: their check-in settings, last confirmation and activity, vacations and
// any life status they set. The check-in, activity and vacation writes are stored as any record is, and answered
// with the operation result the app reads.
package com.melredor.stubs.server

import java.time.Duration
import java.time.Instant

internal class StubAlive(private val store: StubStore, private val resources: StubResources) {
    fun handle(call: StubCall): StubResult? {
        if (call.method == "POST" && call.route.pattern in OPERATIONS) {
            resources.handle(call)
            return StubResult.Json(mapOf("success" to true, "message" to "Recorded"))
        }
        if (!call.is_("GET", "/alive/status/{}")) return null
        val sub = call.owner().sub
        if (!call.params[0].equals(sub, ignoreCase = true)) throw StubError(403, "FORBIDDEN", "That belongs to another user")
        val ns = call.namespace
        val settings = store.singleton(ns, "/alive/settings")
        val interval = Duration.ofDays(intervalDays(settings))
        val lastCheck = listOf("/alive/confirm", "/alive/confirm-safe").mapNotNull { store.singleton(ns, it)?.let(::updated) }.maxOrNull()
        val lastActive = listOfNotNull(store.singleton(ns, "/alive/activity")?.let(::updated), lastCheck).maxOrNull()
        val now = Instant.now()
        val vacation = store.records(ns, "/alive/vacation").values.lastOrNull { v ->
            v.str("endDate", "endsAt", "end", "vacationEnd")?.let { end -> runCatching { parseEnd(end).isAfter(now) }.getOrDefault(true) } ?: true
        }
        val anchor = lastCheck ?: store.records(ns, "/users")[sub]?.let { Instant.parse(it["createdAt"].toString()) } ?: now
        val missed = if (vacation != null) 0 else (Duration.between(anchor, now).toMillis() / interval.toMillis()).toInt()
        val life = store.singleton(ns, "/alive/life-status")
        return StubResult.Json(
            linkedMapOf(
                "userId" to sub,
                "status" to when {
                    vacation != null -> "ON_VACATION"
                    missed == 0 -> "ALIVE"
                    missed < 3 -> "CHECK_OVERDUE"
                    else -> "ESCALATING"
                },
                "lastActiveAt" to lastActive?.let(::isoOf), "lastAliveCheckAt" to lastCheck?.let(::isoOf),
                "nextCheckAt" to isoOf(anchor.plus(interval.multipliedBy(missed + 1L))), "missedChecks" to missed,
                "onVacation" to (vacation != null), "vacationLabel" to vacation?.str("label", "reason"),
                "vacationEnd" to vacation?.str("endDate", "endsAt", "end", "vacationEnd"),
                "lifeStatus" to life?.str("lifeStatus", "status"), "lifeStatusReason" to life?.str("reason"),
                "lifeStatusSetAt" to life?.str("updatedAt"),
                "representativeName" to life?.str("representativeName"), "representativeContact" to life?.str("representativeContact"),
                "representativeRole" to life?.str("representativeRole"),
            ),
        )
    }

    private fun updated(record: Map<String, Any?>): Instant? = record.str("updatedAt")?.let { runCatching { Instant.parse(it) }.getOrNull() }

    private fun parseEnd(value: String): Instant =
        runCatching { Instant.parse(value) }.getOrElse { java.time.LocalDate.parse(value.take(10)).plusDays(1).atStartOfDay(java.time.ZoneOffset.UTC).toInstant() }

    private fun intervalDays(settings: Map<String, Any?>?): Long {
        val frequency = settings?.str("checkFrequency")?.uppercase() ?: "WEEKLY"
        return when (frequency) {
            "DAILY" -> 1
            "EVERY_2_DAYS", "BIDAILY" -> 2
            "EVERY_3_DAYS" -> 3
            "EVERY_14_DAYS", "BIWEEKLY", "FORTNIGHTLY" -> 14
            "EVERY_30_DAYS", "MONTHLY" -> 30
            "CUSTOM" -> settings?.long("customIntervalDays")?.coerceAtLeast(1) ?: 7
            else -> 7
        }
    }

    private companion object {
        val OPERATIONS = setOf("/alive/confirm", "/alive/confirm-safe", "/alive/activity", "/alive/vacation")
    }
}
