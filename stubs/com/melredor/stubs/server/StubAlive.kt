// Stands in for the MelreDor REST server the app talks to: the life-check status (GET /alive/status/{uid}),
// computed from what the owner stored: their check-in settings, last confirmation and activity, vacations and
// any life status they set. The check-in, activity and vacation writes are stored as any record is, and answered
// with the operation result the app reads. A missed check opens an escalation and an inactivity workflow, as the
// server's scheduler would at the time the check went missed (worked out when either is next read); the workflow's
// steps follow the owner's reminder, warning, escalation and release days (at the escalation step each welfare contact
// is asked to check on the owner), and the next check-in, or the answer to the pending check, resolves both.
// Time passes for an owner only through a test's own call (passTime).
package com.melredor.stubs.server

import java.time.Duration
import java.time.Instant

internal class StubAlive(private val store: StubStore, private val resources: StubResources) {
    fun handle(call: StubCall): StubResult? {
        val p = call.route.pattern
        val owner = (call.principal as? StubPrincipal.Owner)?.account
        if (owner != null && (p.startsWith("/alive/") || p.startsWith("/escalation/") || p.startsWith("/workflows"))) sweep(call.namespace, owner.sub)
        if (call.method == "POST" && p in OPERATIONS) {
            // A vacation is asked for in days: it ends that many days after it is saved.
            if (p == "/alive/vacation") call.json.long("days")?.let { call.json["endsAt"] = isoOf(Instant.now().plus(Duration.ofDays(it))) }
            resources.handle(call)
            if (p in CHECK_INS) openEscalations(call.namespace).forEach { close(call, it, "resolve", "The owner checked in") }
            return StubResult.Json(mapOf("success" to true, "message" to "Recorded"))
        }
        when (p) {
            // The check the missed run is waiting on, answered from the app like a check-in; none while nothing is missed.
            "/alive/checks/pending" -> return StubResult.Json(openEscalations(call.namespace).firstOrNull()?.let(::checkOf))
            "/alive/checks/{}/acknowledge" -> {
                val escalation = openEscalations(call.namespace).firstOrNull { it["checkId"].toString() == call.params[0] } ?: notFound("Life check")
                val confirm = store.singleton(call.namespace, CHECK_INS[0]) ?: linkedMapOf<String, Any?>("createdAt" to nowIso())
                confirm["updatedAt"] = nowIso()
                store.putSingleton(call.namespace, CHECK_INS[0], confirm)
                close(call, escalation, "resolve", "The owner answered the life check")
                return StubResult.Json(checkOf(escalation))
            }
            "/alive/welfare-checks" -> return StubResult.Json(store.records(call.namespace, WELFARE_CHECKS).values.toList())
            "/escalation/user/{}" -> return StubResult.Json(store.records(call.namespace, ESCALATIONS).values.reversed())
            "/escalation/user/{}/active" -> return StubResult.Json(openEscalations(call.namespace).reversed())
            "/escalation/{}/cancel", "/escalation/{}/resolve" -> {
                val escalation = store.find(call.namespace, ESCALATIONS, call.params[0]) ?: notFound("Escalation")
                if (escalation !in openEscalations(call.namespace)) throw StubError(409, "ESCALATION_CLOSED", "This escalation is already closed")
                return StubResult.Json(close(call, escalation, call.segments.last(), null))
            }
        }
        if (!call.is_("GET", "/alive/status/{}")) return null
        val sub = call.owner().sub
        if (!call.params[0].equals(sub, ignoreCase = true)) throw StubError(403, "FORBIDDEN", "That belongs to another user")
        val ns = call.namespace
        val life = store.singleton(ns, "/alive/life-status")
        val c = clock(ns, sub)
        val missed = c.missed
        val vacation = c.vacation
        return StubResult.Json(
            linkedMapOf(
                "userId" to sub,
                "status" to when {
                    vacation != null -> "ON_VACATION"
                    missed == 0 -> "ALIVE"
                    missed < 3 -> "CHECK_OVERDUE"
                    else -> "ESCALATING"
                },
                "lastActiveAt" to c.lastActive?.let(::isoOf), "lastAliveCheckAt" to c.lastCheck?.let(::isoOf),
                "nextCheckAt" to isoOf(c.anchor.plus(c.interval.multipliedBy(missed + 1L))), "missedChecks" to missed,
                "onVacation" to (vacation != null), "vacationLabel" to vacation?.str("label", "reason"),
                "vacationEnd" to vacation?.str("endDate", "endsAt", "end", "vacationEnd"),
                "lifeStatus" to life?.str("lifeStatus", "status"), "lifeStatusReason" to life?.str("reason"),
                "lifeStatusSetAt" to life?.str("updatedAt"),
                "representativeName" to life?.str("representativeName"), "representativeContact" to life?.str("representativeContact"),
                "representativeRole" to life?.str("representativeRole"),
            ),
        )
    }

    /** Where the owner's life check stands now: the last check-in (or sign-up) it counts from, and the checks missed since. */
    class Clock(val anchor: Instant, val interval: Duration, val missed: Int, val vacation: StubRecord?, val lastCheck: Instant?, val lastActive: Instant?)

    fun clock(ns: String, sub: String): Clock {
        val settings = store.singleton(ns, "/alive/settings")
        val interval = Duration.ofDays(intervalDays(settings))
        val lastCheck = CHECK_INS.mapNotNull { store.singleton(ns, it)?.let(::updated) }.maxOrNull()
        val lastActive = listOfNotNull(store.singleton(ns, "/alive/activity")?.let(::updated), lastCheck).maxOrNull()
        val now = Instant.now()
        val vacation = store.records(ns, "/alive/vacation").values.lastOrNull { v ->
            v.str(*VACATION_ENDS)?.let { end -> runCatching { parseEnd(end).isAfter(now) }.getOrDefault(true) } ?: true
        }
        val anchor = lastCheck ?: store.records(ns, "/users")[sub]?.let { Instant.parse(it["createdAt"].toString()) } ?: now
        val missed = if (vacation != null) 0 else (Duration.between(anchor, now).toMillis() / interval.toMillis()).toInt()
        return Clock(anchor, interval, missed, vacation, lastCheck, lastActive)
    }

    private fun openEscalations(ns: String): List<StubRecord> =
        store.records(ns, ESCALATIONS).values.filter { it["status"] == "OPEN" }

    /**
     * The server's scheduler: once a check is missed, one escalation and one inactivity workflow for the run of missed
     * checks, dated when the first went missed; the workflow's steps fall due by the owner's settings.
     */
    private fun sweep(ns: String, sub: String) {
        val c = clock(ns, sub)
        if (c.missed == 0) return
        val missedAt = isoOf(c.anchor.plus(c.interval))
        val escalations = store.records(ns, ESCALATIONS)
        val escalation = escalations.values.firstOrNull { it["missedAt"] == missedAt } ?: linkedMapOf<String, Any?>(
            "id" to store.nextUuid(), "userId" to sub, "escalationType" to "ALIVE_CHECK_MISSED", "status" to "OPEN",
            "reason" to "No life check since ${isoOf(c.anchor)}", "missedAt" to missedAt, "createdAt" to missedAt, "checkId" to store.nextLongId(),
        ).also { escalations[it["id"].toString()] = it }
        if (escalation["status"] != "OPEN") return
        escalation["details"] = "${c.missed} check(s) missed"
        escalation["updatedAt"] = nowIso()
        val workflows = store.records(ns, WORKFLOWS)
        val workflow = workflows.values.firstOrNull { it["escalationId"] == escalation["id"] } ?: store.nextUuid().let { id ->
            linkedMapOf<String, Any?>("id" to id, "workflowId" to id, "userId" to sub, "workflowType" to "INACTIVITY",
                "escalationId" to escalation["id"], "createdAt" to missedAt).also { workflows[id] = it }
        }
        val settings = store.singleton(ns, "/alive/settings") ?: StubResources.singletonDefaults("/alive/settings")
        val now = Instant.now()
        val steps = STEPS.mapIndexed { i, (name, setting) ->
            val dueAt = c.anchor.plus(Duration.ofDays(settings.long(setting) ?: 0))
            val done = !dueAt.isAfter(now)
            linkedMapOf<String, Any?>("stepId" to i + 1L, "stepName" to name, "status" to if (done) "COMPLETED" else "PENDING", "retryCount" to 0,
                "dueAt" to isoOf(dueAt), "startedAt" to if (done) isoOf(dueAt) else null, "completedAt" to if (done) isoOf(dueAt) else null)
        }
        val next = steps.firstOrNull { it["status"] == "PENDING" }
        // Once the run reaches the contacts step, each welfare contact is asked to check on the owner.
        val checks = store.records(ns, WELFARE_CHECKS)
        val contactsStep = steps.single { it["stepName"] == "NOTIFY_CONTACTS" }
        if (contactsStep["status"] == "COMPLETED" && checks.values.none { it["escalationId"] == escalation["id"] }) {
            store.records(ns, "/alive/welfare-contacts").values.forEach { contact ->
                val id = store.nextUuid()
                checks[id] = linkedMapOf("id" to id, "contactId" to contact["id"]?.toString(), "status" to "SENT", "escalationId" to escalation["id"],
                    "createdAt" to contactsStep["dueAt"])
            }
        }
        workflow += mapOf("steps" to steps, "status" to if (next == null) "COMPLETED" else "WAITING", "currentStep" to next?.get("stepName"),
            "resumeAt" to next?.get("dueAt"), "completedAt" to if (next == null) steps.last()["completedAt"] else null, "updatedAt" to nowIso())
    }

    /** The life check a missed run waits on, as the app reads it. */
    private fun checkOf(escalation: StubRecord): Map<String, Any?> = mapOf(
        "id" to escalation["checkId"], "status" to if (escalation["status"] == "OPEN") "SENT" else "ANSWERED",
        "acknowledgeable" to (escalation["status"] == "OPEN"), "responseReceived" to (escalation["resolvedAt"] != null),
        "sentAt" to escalation["missedAt"], "responseAt" to escalation["resolvedAt"],
    )

    /** Cancels or resolves [escalation], and stops the inactivity workflow it started. */
    private fun close(call: StubCall, escalation: StubRecord, verb: String, notes: String?): StubRecord {
        val now = nowIso()
        escalation += if (verb == "cancel") mapOf("status" to "CANCELLED", "cancelledAt" to now)
            else mapOf("status" to "RESOLVED", "resolvedAt" to now, "resolvedBy" to call.ownerSub)
        escalation["updatedAt"] = now
        notes?.let { escalation["resolutionNotes"] = it }
        store.records(call.namespace, WORKFLOWS).values.filter { it["escalationId"] == escalation["id"] && it["status"] == "WAITING" }.forEach {
            it += mapOf("status" to "CANCELLED", "currentStep" to null, "resumeAt" to null, "completedAt" to now, "updatedAt" to now)
        }
        return escalation
    }

    /** A test's own call: [elapsed] passes for the owner [sub] without a word from them (every time their life check counts from moves back). */
    fun passTime(sub: String, elapsed: Duration) {
        val ns = "owner:$sub"
        val records = listOfNotNull(store.records(ns, "/users")[sub]) + OPERATIONS.mapNotNull { store.singleton(ns, it) } +
            listOf("/alive/vacation", ESCALATIONS, WORKFLOWS, WELFARE_CHECKS).flatMap { store.records(ns, it).values }
        for (record in records) {
            for ((key, value) in record.entries.toList()) {
                if (value !is String || !(key.endsWith("At") || key in VACATION_ENDS)) continue
                record[key] = runCatching { isoOf(Instant.parse(value).minus(elapsed)) }.getOrElse {
                    runCatching { java.time.LocalDate.parse(value.take(10)).minusDays(elapsed.toDays()).toString() }.getOrDefault(value)
                }
            }
        }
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
        val CHECK_INS = listOf("/alive/confirm", "/alive/confirm-safe")
        val VACATION_ENDS = arrayOf("endDate", "endsAt", "end", "vacationEnd")
        const val ESCALATIONS = "/escalation"
        const val WORKFLOWS = "/workflows"
        const val WELFARE_CHECKS = "/alive/welfare-checks"
        /** The inactivity workflow's steps, each due the days after the last check-in that the owner's setting names. */
        val STEPS = listOf("REMIND_OWNER" to "reminderAfterDays", "WARN_OWNER" to "warningAfterDays",
            "NOTIFY_CONTACTS" to "escalationAfterDays", "RELEASE_TO_NOMINEES" to "releaseAfterDays")
    }
}
