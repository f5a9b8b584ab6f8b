// Stands in for the MelreDor REST server the app talks to: the owner's protection readiness score
// (GET /api/v1/readiness/score), worked out from what the owner stored. Each dimension reads the records its screen
// writes (nominees, vault items, armed recovery contacts, the executor, key documents, life-check settings and check-ins,
// automation rules, profile fields, consents), is scored and weighted, and each missing piece is a gap whose route
// opens the screen that fixes it; the overall figure is the weighted mean, critical gaps first.
package com.melredor.stubs.server

import kotlin.math.roundToInt

internal class StubReadiness(private val store: StubStore, private val recovery: StubRecovery, private val alive: StubAlive) {
    private class Dimension(val key: String, val label: String, val weight: Int, val score: Int, val detail: String, val gaps: List<Map<String, Any?>>)

    fun handle(call: StubCall): StubResult? {
        if (!call.is_("GET", "/api/v1/readiness/score")) return null
        val ns = call.namespace
        val sub = call.owner().sub
        val dims = listOf(
            nominees(store.records(ns, "/users/$sub/nominees").values), vault(store.records(ns, "/vault/items").size),
            recovery(recovery.contactSet(ns)), executor(store.singleton(ns, "/nominee/executor")),
            documents(store.records(ns, "/documents").values), lifeCheck(ns, sub), rules(store.records(ns, "/rules").values),
            profile(store.records(ns, "/users")[sub]), consent(store.records(ns, "/api/consents").values),
        )
        val overall = (dims.sumOf { it.score * it.weight }.toDouble() / dims.sumOf { it.weight }).roundToInt()
        return StubResult.Json(mapOf(
            "overall" to overall,
            "dimensions" to dims.map { mapOf("key" to it.key, "label" to it.label, "score" to it.score, "weight" to it.weight, "detail" to it.detail, "unknown" to false) },
            "gaps" to dims.flatMap { it.gaps }.sortedBy { if (it["severity"] == CRITICAL) 0 else 1 },
        ))
    }

    private fun nominees(list: Collection<StubRecord>): Dimension {
        val verified = list.count { it["verificationStatus"].toString().equals("VERIFIED", ignoreCase = true) }
        val detail = if (list.isEmpty()) "No nominees" else count(list.size, "nominee") +
            (if (verified > 0) ", $verified verified" else "") + (if (list.size < 2) " · no backup" else "")
        return Dimension("nominees", "Nominees", 2, if (list.isEmpty()) 0 else if (list.size >= 2) 100 else 60, detail, listOfNotNull(when {
            list.isEmpty() -> gap(CRITICAL, "No nominee set up", "Your vault can't be inherited without at least one nominee.", "nominees")
            list.size < 2 -> gap(WARNING, "No backup nominee", "If your primary nominee is unavailable, inheritance stalls. Add a second.", "nominees")
            else -> null
        }))
    }

    private fun vault(n: Int) = Dimension("vault", "Encrypted vault", 2, if (n > 0) 100 else 0,
        if (n == 0) "Vault is empty" else count(n, "encrypted item"),
        listOfNotNull(if (n == 0) gap(CRITICAL, "Your vault is empty", "Add the accounts, assets and secrets your family should inherit.", "vault") else null))

    private fun recovery(set: Map<String, Any?>): Dimension {
        val armed = set.long("armed_count")?.toInt() ?: 0
        val required = set.long("required_count")?.toInt() ?: 0
        val ready = set.bool("recovery_ready") == true
        return Dimension("recovery", "Account recovery", 2, if (ready) 100 else if (armed == 0) 0 else 40,
            if (armed == 0) "No armed recovery contact" else if (ready) count(armed, "armed recovery contact") else "$armed of $required contacts armed",
            listOfNotNull(when {
                armed == 0 -> gap(CRITICAL, "No recovery path set up", "Add trusted contacts and arm them, so you're never permanently locked out.", "recovery")
                !ready -> gap(CRITICAL, "Recovery cannot complete yet", "Only $armed of the $required contacts needed hold a piece of your key.", "recovery")
                else -> null
            }))
    }

    /** Configured once the owner saved an executor (a document read before any write holds version 0). */
    private fun executor(config: StubRecord?): Dimension {
        val configured = config != null && (config.long("version") ?: 1L) > 0
        return Dimension("executor", "Executor", 2, if (configured) 100 else 0, if (configured) "Configured" else "No executor configured",
            listOfNotNull(if (!configured) gap(CRITICAL, "No executor configured", "Name who will administer your estate — without one, nobody has authority to act.", "executor") else null))
    }

    private fun documents(docs: Collection<StubRecord>): Dimension {
        val haystacks = docs.map { d -> listOf("category", "docType", "title").mapNotNull { d[it]?.toString() }.joinToString(" ").lowercase() }
        val missing = KEY_DOCUMENTS.filterNot { (_, keywords) -> haystacks.any { hay -> keywords.any { hay.contains(it) } } }
        val present = KEY_DOCUMENTS.size - missing.size
        return Dimension("documents", "Documents", 1, if (docs.isEmpty()) 0 else (100.0 * present / KEY_DOCUMENTS.size).roundToInt(),
            if (docs.isEmpty()) "No documents stored" else "$present/${KEY_DOCUMENTS.size} key documents · ${count(docs.size, "file")}",
            if (docs.isEmpty()) listOf(gap(WARNING, "No documents stored", "Upload your will, deeds and policies so they're never lost.", "documents"))
            else missing.map { (title, _) -> gap(WARNING, "No $title on file", "Store your $title so your family can find it.", "documents") })
    }

    /** Set up once the owner saved their life-check settings (a read before any write holds version 0); then the checks missed and a vacation as the life-check status reads them. */
    private fun lifeCheck(ns: String, sub: String): Dimension {
        val setUp = (store.singleton(ns, "/alive/settings")?.long("version") ?: 0L) > 0
        val clock = alive.clock(ns, sub)
        val missed = clock.missed
        return Dimension("alive", "Protection Check-In", 1, if (!setUp) 0 else if (missed > 0) 60 else 100, when {
            !setUp -> "Not configured"
            clock.vacation != null -> "Paused · on vacation"
            missed > 0 -> "Active · ${count(missed, "missed check")}"
            else -> "Active"
        }, listOfNotNull(when {
            !setUp -> gap(CRITICAL, "Protection Check-Ins inactive", "Without them, inactivity is never detected and inheritance never triggers.", "lifecheck")
            missed > 0 -> gap(if (missed < 3) WARNING else CRITICAL, "Protection Check-In overdue", "Check in now, or your contacts and nominees will be alerted.", "lifecheck")
            else -> null
        }))
    }

    private fun rules(list: Collection<StubRecord>): Dimension {
        val active = list.count { it["status"] == "ACTIVE" }
        return Dimension("rules", "Automation rules", 1, if (active > 0) 100 else 0, if (active == 0) "No active rules" else count(active, "active rule"),
            listOfNotNull(when {
                list.isEmpty() -> gap(WARNING, "No automation rules", "Rules decide what happens on inactivity — add at least one to automate release.", "rules")
                active == 0 -> gap(WARNING, "Automation rules inactive", "You have rules, but none are active — nothing will trigger. Enable one.", "rules")
                else -> null
            }))
    }

    private fun profile(user: StubRecord?): Dimension {
        val filled = PROFILE_FIELDS.count { user?.str(it) != null }
        val pct = (100.0 * filled / PROFILE_FIELDS.size).roundToInt()
        return Dimension("profile", "Profile", 1, pct, "$pct% complete", listOfNotNull(if (filled.toDouble() / PROFILE_FIELDS.size < 0.8)
            gap(WARNING, "Complete your profile", "Fill in your contact and identity details so we can protect and reach the right people.", "settings") else null))
    }

    private fun consent(list: Collection<StubRecord>): Dimension {
        val active = list.any { it["status"].toString().equals("ACTIVE", ignoreCase = true) }
        return Dimension("consent", "Consent", 1, if (active) 100 else 0, if (active) "Granted & on record" else "Not granted",
            listOfNotNull(if (!active) gap(WARNING, "Consent not granted", "Some releases are blocked until you grant data-sharing consent.", "consent") else null))
    }

    private fun gap(severity: String, title: String, hint: String, route: String) = mapOf("severity" to severity, "title" to title, "hint" to hint, "route" to route)

    private fun count(n: Int, noun: String) = "$n $noun" + if (n == 1) "" else "s"

    private companion object {
        const val CRITICAL = "CRITICAL"
        const val WARNING = "WARNING"
        val PROFILE_FIELDS = listOf("name", "email", "phone", "dob", "country", "address")
        /** Key documents and the words that name them in a document's category, type or title. */
        val KEY_DOCUMENTS = listOf(
            "will" to listOf("will", "testament"),
            "power of attorney" to listOf("power_of_attorney", "power of attorney", "attorney", "poa"),
            "insurance policy" to listOf("insurance", "policy"),
            "identity document" to listOf("passport", "identity", "national_id", "national id", "id_card"),
        )
    }
}
