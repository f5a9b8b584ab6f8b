// Stands in for the MelreDor REST server the app talks to: the answers it works out from what the owner stored
// rather than stores as sent. Allocations by asset group, nominee priority and record assignments, the disclosure
// policy against the nominee count, family outreach mail and its public acknowledgement, the legacy graph, its
// findings and the plan simulation, rule dry runs and execution history, the emergency-access setting and the
// break-glass challenge and proof, the executor and the household (none until the owner names or makes one), and the
// alive history.
package com.melredor.stubs.server

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal class StubPlans(
    private val store: StubStore,
    private val accounts: StubAccounts,
    private val outbox: StubOutbox,
    private val random: SecureRandom,
) {
    private val nonces = ConcurrentHashMap<String, Pair<String, Instant>>()

    fun handle(call: StubCall): StubResult? {
        val p = call.route.pattern
        return when {
            p == "/nominee/allocations" && call.method == "GET" -> StubResult.Json(groups(call.namespace).values.toList())
            p == "/nominee/allocations/{}" -> allocation(call, call.params[0].uppercase())
            p == "/users/{}/disclosure-policy" -> disclosurePolicy(call)
            p == "/nominee/priority" -> priority(call)
            p == "/nominee/record-assignments" -> StubResult.Json(mapOf("assignments" to store.records(call.namespace, ASSIGNMENTS).values.toList()))
            p == "/nominee/record-assignments/{}" -> assign(call, call.params[0].toLong())
            p == "/nominee/record-assignments/{}/{}" -> {
                store.records(call.namespace, ASSIGNMENTS).remove("${call.params[0]}|${call.params[1]}") ?: notFound("Record assignment")
                StubResult.Json(mapOf("success" to true, "message" to "Assignment removed"))
            }
            p == "/nominee/outreach" -> if (call.method == "GET") {
                StubResult.Json(store.records(call.namespace, OUTREACH).values.map(::outreachView))
            } else {
                sendOutreach(call)
            }
            p == "/nominee/outreach/{}/revoke" -> {
                val record = store.find(call.namespace, OUTREACH, call.params[0]) ?: notFound("Outreach")
                if (record["status"] == "SENT") { record["status"] = "REVOKED"; record["revokedAt"] = nowIso() }
                StubResult.Json(outreachView(record))
            }
            p == "/nominee/outreach/acknowledge/{}" -> acknowledge(call)
            p == "/users/{}/legacy-graph" -> StubResult.Json(graph(call))
            p == "/users/{}/legacy-graph/findings" -> StubResult.Json(findings(call))
            p == "/users/{}/legacy-graph/conflicts" -> StubResult.Json(findings(call).filter { it["severity"] == "CRITICAL" })
            p == "/users/{}/legacy-graph/findings/{}/ack" -> {
                val key = call.params[1] + "|" + call.json.str("entityRef").orEmpty()
                store.records(call.namespace, "/legacy-graph/acks")[key] = linkedMapOf("code" to call.params[1], "ackedAt" to nowIso())
                StubResult.Json(findings(call))
            }
            p == "/users/{}/legacy-graph/simulation" -> StubResult.Json(simulation(call))
            p == "/rules/simulate" -> simulateRules(call)
            p == "/workflows/simulate" -> simulateWorkflow(call)
            p == "/rules/executions" -> StubResult.Json(store.records(call.namespace, "/rules/executions").values.toList())
            p == "/nominee/emergency/break-glass/challenge" -> {
                val owner = accounts.byUserRef(call.require("userId")) ?: notFound("Emergency access")
                val nonce = ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }
                val expires = Instant.now().plusSeconds(300)
                nonces[nonce] = owner.sub to expires
                StubResult.Json(mapOf("nonce" to nonce, "expiresAt" to isoOf(expires)))
            }
            p == "/nominee/emergency/break-glass" -> breakGlass(call)
            // Nothing set up yet (or revoked): an empty answer, not a blank record; a household not made yet is not found.
            (p == "/nominee/emergency" || p == "/nominee/executor") && call.method == "GET" && store.singleton(call.namespace, p) == null -> StubResult.Json(null)
            p == "/household" && call.method == "GET" -> StubResult.Json(
                (store.singleton(call.namespace, p) ?: notFound("Household")) + ("memberCount" to store.records(call.namespace, "/household/members").size),
            )
            // A shared item is open to the members its recipients name; the record itself is stored as any is.
            p == "/household/{}/shared-items" && call.method == "POST" -> {
                call.json["entitledMemberIds"] = (call.json["recipients"] as? List<*>).orEmpty().mapNotNull { (it as? Map<*, *>)?.get("memberId") }.distinct()
                null
            }
            p == "/alive/history" -> StubResult.Json(mapOf("days" to aliveDays(call)))
            else -> null
        }
    }

    private fun nominees(ns: String): List<StubRecord> =
        store.records(ns, "/users/${ns.removePrefix("owner:")}/nominees").values.toList()

    private fun groups(ns: String) = store.records(ns, "/nominee/allocations")

    /** PUT replaces one asset group's shares (they must name the owner's nominees once each and add up to 100); DELETE clears it. */
    private fun allocation(call: StubCall, group: String): StubResult {
        if (call.method == "DELETE") {
            groups(call.namespace).remove(group) ?: notFound("Allocation")
            return StubResult.Json(mapOf("success" to true, "message" to "Allocation cleared"))
        }
        val known = nominees(call.namespace).map { it["publicId"].toString() }.toSet()
        val shares = (call.json["shares"] as? List<*>).orEmpty().map { it as? Map<*, *> ?: emptyMap<Any?, Any?>() }
        val ids = shares.map { it["nomineeId"]?.toString().orEmpty() }
        val percents = shares.map { (it["percent"] as? Number)?.toInt() ?: 0 }
        if (shares.isEmpty() || percents.sum() != 100 || percents.any { it !in 1..100 } || ids.toSet().size != ids.size) {
            throw StubError(422, "VALIDATION_FAILED", "Shares must each be 1-100, name each nominee once, and add up to exactly 100")
        }
        ids.firstOrNull { it !in known }?.let { throw StubError(422, "UNKNOWN_NOMINEE", "$it is not one of your nominees") }
        val now = nowIso()
        val record: StubRecord = linkedMapOf(
            "assetGroup" to group, "totalPercent" to percents.sum(),
            "shares" to ids.indices.map { i ->
                linkedMapOf("id" to store.nextUuid(), "assetGroup" to group, "nomineeId" to ids[i], "percent" to percents[i], "updatedAt" to now)
            },
        )
        groups(call.namespace)[group] = record
        return StubResult.Json(record)
    }

    /** The owner's nominees in the order they asked for (any not ranked yet come last): the first is primary, the rest backups. */
    private fun priority(call: StubCall): StubResult {
        val ids = nominees(call.namespace).map { it["publicId"].toString() }
        if (call.method != "GET") {
            val ranked = (call.json["order"] as? List<*>).orEmpty().map { it as? Map<*, *> ?: emptyMap<Any?, Any?>() }
                .sortedBy { (it["rank"] as? Number)?.toInt() ?: Int.MAX_VALUE }.map { it["nomineeId"]?.toString().orEmpty() }
            ranked.firstOrNull { it !in ids }?.let { throw StubError(422, "UNKNOWN_NOMINEE", "$it is not one of your nominees") }
            if (ranked.toSet().size != ranked.size) throw StubError(422, "VALIDATION_FAILED", "Each nominee may be ranked once")
            store.putSingleton(call.namespace, "/nominee/priority", linkedMapOf("ranked" to ranked, "updatedAt" to nowIso()))
        }
        val ranked = (store.singleton(call.namespace, "/nominee/priority")?.get("ranked") as? List<*>).orEmpty().map { it.toString() }
        val order = ranked.filter { it in ids } + ids.filter { it !in ranked }
        return StubResult.Json(mapOf("order" to order.mapIndexed { i, id -> mapOf("nomineeId" to id, "rank" to i + 1, "role" to if (i == 0) "PRIMARY" else "BACKUP") }))
    }

    /**
     * One record given to one nominee, named by their id or their e-mail; the shares of a record across its nominees
     * may not pass 100.
     */
    private fun assign(call: StubCall, recordId: Long): StubResult {
        val named = call.require("nomineeId").trim()
        val nominee = nominees(call.namespace).firstOrNull { it["publicId"] == named || it.str("email").equals(named, ignoreCase = true) }
            ?.get("publicId")?.toString() ?: throw StubError(422, "UNKNOWN_NOMINEE", "$named is not one of your nominees")
        val share = call.json.long("sharePercent")?.toInt() ?: throw StubError(422, "VALIDATION_FAILED", "sharePercent is required")
        val all = store.records(call.namespace, ASSIGNMENTS)
        val others = all.values.filter { it["recordId"] == recordId && it["nomineeId"] != nominee }.sumOf { (it["sharePercent"] as Number).toInt() }
        if (share !in 1..100 || others + share > 100) throw StubError(422, "VALIDATION_FAILED", "The shares of one record may not add up to more than 100")
        val record: StubRecord = linkedMapOf(
            "recordId" to recordId, "recordType" to call.require("recordType"), "nomineeId" to nominee, "sharePercent" to share, "updatedAt" to nowIso(),
        )
        all["$recordId|$nominee"] = record
        return StubResult.Json(record)
    }

    /** How many nominees must approve a release, and the cooling-off, against the nominees the owner has. */
    private fun disclosurePolicy(call: StubCall): StubResult {
        val total = nominees(call.namespace).size
        var policy = store.singleton(call.namespace, "/disclosure-policy")
        if (call.method != "GET") {
            val threshold = call.json.long("approvalThreshold")?.toInt() ?: throw StubError(422, "VALIDATION_FAILED", "approvalThreshold is required")
            val cooling = call.json.long("coolingOffDays")?.toInt() ?: 0
            if (threshold < 1 || threshold > maxOf(total, 1)) {
                throw StubError(422, "VALIDATION_FAILED", "The approval threshold must be between 1 and your $total nominee(s)")
            }
            if (cooling !in 0..365) throw StubError(422, "VALIDATION_FAILED", "The cooling-off period must be between 0 and 365 days")
            policy = linkedMapOf("approvalThreshold" to threshold, "coolingOffDays" to cooling, "updatedAt" to nowIso())
            store.putSingleton(call.namespace, "/disclosure-policy", policy)
        }
        return StubResult.Json(
            linkedMapOf(
                "approvalThreshold" to (policy?.long("approvalThreshold") ?: 0L), "coolingOffDays" to (policy?.long("coolingOffDays") ?: 0L),
                "totalNominees" to total, "suggestedApprovalThreshold" to if (total == 0) 0 else total / 2 + 1, "configured" to (policy != null),
            ),
        )
    }

    private fun sendOutreach(call: StubCall): StubResult {
        val email = call.require("recipientEmail").trim()
        if ('@' !in email) throw StubError(422, "VALIDATION_FAILED", "Enter a valid e-mail address")
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also(random::nextBytes))
        val id = store.nextUuid()
        val record: StubRecord = linkedMapOf(
            "id" to id, "recipientEmail" to email, "recipientName" to call.json.str("recipientName"), "nomineeId" to call.json.str("nomineeId"),
            "personalNote" to call.json.str("personalNote"), "status" to "SENT", "sentAt" to nowIso(), "respondedAt" to null, "token" to token,
        )
        store.records(call.namespace, OUTREACH)[id] = record
        outbox.send(email, StubOutbox.FAMILY_OUTREACH, token, "Someone close to you keeps their plan in MelreDor: melredor://outreach/$token")
        return StubResult.Json(outreachView(record), 201)
    }

    private fun outreachView(record: Map<String, Any?>) = record.filterKeys { it != "token" }

    /** The recipient's page: read it, then acknowledge (or decline) once. */
    private fun acknowledge(call: StubCall): StubResult {
        val record = store.everywhere { it == OUTREACH }.map { it.second }.firstOrNull { it["token"] == call.params[0] } ?: notFound("Outreach")
        if (record["status"] == "REVOKED") throw StubError(410, "OUTREACH_REVOKED", "This message was withdrawn by its sender")
        if (call.method == "POST") {
            if (record["respondedAt"] != null) throw StubError(409, "ALREADY_RESPONDED", "You have already responded")
            record["status"] = if (call.json.bool("accept") == false) "DECLINED" else "ACKNOWLEDGED"
            record["respondedAt"] = nowIso()
        }
        return StubResult.Json(
            mapOf(
                "recipientName" to record["recipientName"], "personalNote" to record["personalNote"], "status" to record["status"],
                "alreadyResponded" to (record["respondedAt"] != null),
            ),
        )
    }

    private fun graph(call: StubCall): Map<String, Any?> {
        val owner = call.owner()
        val people = nominees(call.namespace)
        val nodes = listOf(linkedMapOf("id" to owner.sub, "type" to "OWNER", "label" to owner.email, "status" to owner.status)) +
            people.map { n ->
                linkedMapOf("id" to n["publicId"], "type" to "NOMINEE", "label" to n["name"], "detail" to n["relationship"], "status" to n["verificationStatus"])
            }
        val edges = people.map { n -> linkedMapOf("source" to owner.sub, "target" to n["publicId"], "kind" to "NOMINEE", "label" to n["relationship"]) }
        return linkedMapOf("nodes" to nodes, "edges" to edges, "findings" to findings(call))
    }

    /** What would stop the plan working: no nominees, unverified nominees, nominees given nothing. Acknowledged ones drop out. */
    private fun findings(call: StubCall): List<Map<String, Any?>> {
        val acked = store.records(call.namespace, "/legacy-graph/acks").keys
        val people = nominees(call.namespace)
        val allocated = groups(call.namespace).values.flatMap { g -> (g["shares"] as List<*>).map { (it as Map<*, *>)["nomineeId"].toString() } }.toSet()
        val out = ArrayList<Map<String, Any?>>()
        if (people.isEmpty()) out += finding("NO_NOMINEES", "CRITICAL", null, "Nobody is named to receive your estate", "nominees")
        for (n in people) {
            val ref = n["publicId"].toString()
            if (n["verificationStatus"] != "VERIFIED") {
                out += finding("NOMINEE_UNVERIFIED", "WARNING", ref, "${n["name"]} has not confirmed the invitation yet", "nominees")
            }
            if (ref !in allocated) out += finding("NOMINEE_UNALLOCATED", "INFO", ref, "${n["name"]} is given no share of any asset group", "allocations")
        }
        return out.filter { "${it["code"]}|${it["entityRef"] ?: ""}" !in acked }
    }

    private fun finding(code: String, severity: String, ref: String?, message: String, fix: String) =
        linkedMapOf("code" to code, "severity" to severity, "entityRef" to ref, "message" to message, "fixRoute" to fix)

    /** Who would receive what if the plan ran today, and what holds each recipient back. */
    private fun simulation(call: StubCall): Map<String, Any?> {
        val all = findings(call)
        val groups = groups(call.namespace).values
        val recipients = nominees(call.namespace).mapIndexed { i, n ->
            val ref = n["publicId"].toString()
            val assets = groups.filter { g -> (g["shares"] as List<*>).any { (it as Map<*, *>)["nomineeId"] == ref } }.map { it["assetGroup"] }
            val blockers = all.filter { it["entityRef"] == ref && it["severity"] != "INFO" }
            linkedMapOf(
                "nomineeId" to ref, "label" to n["name"], "primary" to (i == 0), "assets" to assets, "blockers" to blockers,
                "wouldReceive" to (assets.isNotEmpty() && blockers.isEmpty()),
            )
        }
        return linkedMapOf(
            "simulatedAt" to nowIso(), "recipients" to recipients, "strandedAssets" to emptyList<String>(),
            "anyoneWouldReceive" to recipients.any { it["wouldReceive"] == true },
        )
    }

    /**
     * What each nominee would be shown if [workflowType] ran now: every allocated share, released or held back by the
     * category's reveal rule (none set holds it until approval), by the trigger not being met, or by the run being
     * the owner's own recovery.
     */
    private fun simulateWorkflow(call: StubCall): StubResult {
        val ns = call.namespace
        val type = call.query["workflowType"]?.uppercase() ?: throw StubError(422, "VALIDATION_FAILED", "workflowType is required")
        val days = call.query["daysInactive"]?.toIntOrNull() ?: 0
        val releaseAfter = store.singleton(ns, "/alive/settings")?.long("releaseAfterDays") ?: 60L
        val triggered = type == "INHERITANCE_RELEASE" || (type == "INACTIVITY" && days >= releaseAfter)
        val rules = store.records(ns, "/nominee/reveal-rules").values
        val disclosures = groups(ns).values.flatMap { g ->
            val category = g["assetGroup"].toString()
            val rule = rules.firstOrNull { it.str("category").equals(category, ignoreCase = true) }?.str("revealRule") ?: "REVEAL_AFTER_APPROVAL"
            val blockedBy = when {
                type == "RECOVERY" -> "OWNER_RECOVERY"
                rule == "VISIBLE_NOW" -> null
                rule == "NEVER" -> "REVEAL_RULE_NEVER"
                !triggered -> "TRIGGER_NOT_MET"
                rule == "REVEAL_AFTER_APPROVAL" -> "APPROVAL_PENDING"
                else -> null
            }
            (g["shares"] as List<*>).map { share ->
                val sh = share as Map<*, *>
                linkedMapOf(
                    "grantId" to sh["id"], "recipientId" to sh["nomineeId"], "category" to category, "released" to (blockedBy == null),
                    "permissions" to listOf(if (rule == "REVEAL_EXISTENCE_AFTER_EVENT") "SEE_EXISTENCE" else "VIEW"), "conditions" to listOf(rule),
                    "blockedBy" to blockedBy,
                )
            }
        }
        val released = disclosures.count { it["released"] == true }
        return StubResult.Json(
            linkedMapOf(
                "workflowType" to type, "userId" to call.owner().sub, "simulatedAt" to nowIso(), "dryRun" to true,
                "steps" to listOf(
                    mapOf("name" to "Trigger", "outcome" to if (triggered) "MET" else "NOT_MET", "description" to "$type after $days day(s) without a check-in"),
                    mapOf("name" to "Disclosure", "outcome" to "$released of ${disclosures.size} released"),
                ),
                "disclosures" to disclosures, "summary" to "$released of ${disclosures.size} shares would be released",
            ),
        )
    }

    /** A dry run: the owner's active rules on this trigger, and the actions they would fire. Nothing is executed. */
    private fun simulateRules(call: StubCall): StubResult {
        val trigger = call.require("triggerEvent")
        val matched = store.records(call.namespace, "/rules").values.filter { it["triggerEvent"] == trigger && it["status"] == "ACTIVE" }
        val actions = matched.mapNotNull { r -> Regex("\"type\"\\s*:\\s*\"([A-Z_]+)\"").find(r.str("actionJson").orEmpty())?.groupValues?.get(1) }
        return StubResult.Json(linkedMapOf("userId" to call.owner().sub, "rulesMatched" to matched.size, "actionsWouldFire" to actions, "dryRun" to true))
    }

    /** The trusted contact's side: a proof over the nonce keyed by the code's hash; the waiting period runs before keys are handed over. */
    private fun breakGlass(call: StubCall): StubResult {
        val (sub, expires) = nonces.remove(call.require("nonce")) ?: throw StubError(401, "CHALLENGE_EXPIRED", "Ask for a new challenge")
        val owner = accounts.byUserRef(call.require("userId"))
        if (owner == null || owner.sub != sub || expires.isBefore(Instant.now())) throw StubError(401, "CHALLENGE_EXPIRED", "Ask for a new challenge")
        val config = store.singleton("owner:$sub", "/nominee/emergency")?.takeIf { it["status"] == "ACTIVE" } ?: notFound("Emergency access")
        val hash = config.str("breakGlassCodeHash").orEmpty()
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(hash.toByteArray(), "HmacSHA256")) }
        val expected = mac.doFinal(call.require("nonce").toByteArray()).joinToString("") { "%02x".format(it) }
        if (!MessageDigest.isEqual(expected.toByteArray(), call.require("proof").lowercase().toByteArray())) {
            throw StubError(403, "INVALID_CODE", "That emergency code is not valid")
        }
        val now = Instant.now()
        val wait = config.long("waitingPeriodHours") ?: 0L
        if (wait > 0) {
            val release = config.str("pendingReleaseAt")?.let(Instant::parse) ?: now.plusSeconds(wait * 3600).also {
                config["pendingRequestedAt"] = isoOf(now); config["pendingReleaseAt"] = isoOf(it)
            }
            if (release.isAfter(now)) {
                return StubResult.Json(mapOf("granted" to false, "message" to "The owner has until then to stop this", "availableAt" to isoOf(release)))
            }
        }
        config["accessCount"] = (config.long("accessCount") ?: 0L) + 1
        config["lastAccessedAt"] = isoOf(now)
        return StubResult.Json(
            mapOf("granted" to true, "scope" to config["scope"], "wrappedKeys" to config["wrappedKeys"], "accessExpiresAt" to isoOf(now.plusSeconds(24 * 3600))),
        )
    }

    /** Each day in [from, to] on which the owner checked in or was seen active. */
    private fun aliveDays(call: StubCall): List<Map<String, Any?>> {
        val from = call.query["from"]?.let { LocalDate.parse(it.take(10)) } ?: LocalDate.MIN
        val to = call.query["to"]?.let { LocalDate.parse(it.take(10)) } ?: LocalDate.MAX
        return listOf("/alive/confirm" to "APP", "/alive/confirm-safe" to "SAFE", "/alive/activity" to "ACTIVITY")
            .mapNotNull { (path, channel) -> store.singleton(call.namespace, path)?.str("updatedAt")?.let { Instant.parse(it).atZone(ZoneOffset.UTC).toLocalDate() to channel } }
            .filter { (day, _) -> !day.isBefore(from) && !day.isAfter(to) }
            .groupBy({ it.first }, { it.second }).toSortedMap()
            .map { (day, channels) -> mapOf("date" to day.toString(), "status" to "VERIFIED", "channel" to channels.first()) }
    }

    private companion object {
        const val OUTREACH = "/nominee/outreach"
        const val ASSIGNMENTS = "/nominee/record-assignments"
    }
}
