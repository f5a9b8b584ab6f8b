// Stands in for the MelreDor REST server the app talks to: what a nominee (or their representative) signed in to
// the portal sees, worked out from what the owner holds. The dashboard and the release workflow, the records the
// owner assigned to them, death verification they start (it opens a case on the owner's side), the keys released
// to them (the owner's grants naming them, once released), the owner's published playbooks, the documents opened
// to them, the family centre that joins these, and the disclosure package they acknowledge.
package com.melredor.stubs.server

import java.time.Instant

internal class StubNomineeViews(private val store: StubStore, private val accounts: StubAccounts) {

    fun handle(call: StubCall): StubResult? {
        val session = (call.principal as? StubPrincipal.Portal)?.session?.takeIf { it.kind != StubPortalKind.EXECUTOR } ?: return null
        return when (call.route.pattern) {
            "/nominee/dashboard" -> StubResult.Json(dashboard(call, session))
            "/nominee/assets" -> StubResult.Json(assets(call, session))
            "/nominee/workflow/status" -> StubResult.Json(workflow(call, session))
            "/nominee/verification/start" -> StubResult.Json(startVerification(session))
            "/nominee/keys/released" -> StubResult.Json(releasedKeys(session))
            "/nominee/keys/released/summary" -> {
                val open = releasedKeys(session).filter { it["released"] == true }
                StubResult.Json(
                    mapOf(
                        "ownerDisplayName" to accounts.bySub(session.ownerSub)?.email, "releasedAt" to open.firstOrNull()?.get("releasedAt"),
                        "recordCount" to open.size, "documentCount" to documentRoom(session).size, "coolingOffEnded" to open.isNotEmpty(),
                        "categories" to open.groupingBy { it["category"].toString() }.eachCount().map { (k, v) -> mapOf("label" to k, "count" to v) },
                    ),
                )
            }
            "/nominee/portal/notifications" -> StubResult.Json(store.records(call.namespace, NOTIFICATIONS).values.reversed())
            "/nominee/playbooks" -> StubResult.Json(playbooks(session))
            "/nominee/after-loss/tasks" -> StubResult.Json(afterLossTasks(call, session))
            "/nominee/document-room" -> StubResult.Json(documentRoom(session))
            "/nominee/family-center" -> {
                val keys = releasedKeys(session)
                StubResult.Json(
                    mapOf(
                        "dashboard" to dashboard(call, session), "claims" to store.records(call.namespace, "/nominee/claims").values.toList(),
                        "releasedKeys" to keys, "documentRoom" to documentRoom(session), "legacyLocked" to keys.none { it["released"] == true },
                        "deathVerified" to cases(session).any { it["status"] == "VERIFIED" },
                    ),
                )
            }
            "/nominee/disclosure-package/acknowledge" -> {
                val pack = store.singleton(call.namespace, DISCLOSURE) ?: linkedMapOf<String, Any?>(
                    "ownerId" to session.ownerSub, "recipientId" to nomineeOf(session), "generatedAt" to nowIso(), "entries" to emptyList<Any?>(), "withheld" to 0,
                ).also { store.putSingleton(call.namespace, DISCLOSURE, it) }
                pack["acknowledgedAt"] = pack["acknowledgedAt"] ?: nowIso()
                StubResult.Json(mapOf("acknowledgedAt" to pack["acknowledgedAt"]))
            }
            else -> null
        }
    }

    private fun ownerNs(session: StubPortalSession) = "owner:${session.ownerSub}"

    private fun playbooks(session: StubPortalSession): List<StubRecord> =
        store.records(ownerNs(session), "/nominee/legacy-playbooks").values.filter { it["published"] == true }.sortedBy { it.long("orderIndex") ?: 0 }

    /** The nominee's after-loss checklist: a task for each step of the owner's published playbooks, kept with the nominee's progress. */
    private fun afterLossTasks(call: StubCall, session: StubPortalSession): List<StubRecord> {
        val tasks = store.records(call.namespace, "/nominee/after-loss/tasks")
        playbooks(session).forEach { playbook ->
            (playbook["steps"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().forEachIndexed { i, step ->
                val key = "${playbook["id"]}:$i"
                if (tasks.values.none { it["key"] == key }) {
                    val id = store.nextUuid()
                    tasks[id] = linkedMapOf(
                        "id" to id, "key" to key, "category" to playbook["category"], "label" to step["label"], "description" to step["description"],
                        "status" to "PENDING", "orderIndex" to tasks.size, "version" to 1L, "createdAt" to nowIso(), "updatedAt" to nowIso(),
                    )
                }
            }
        }
        return tasks.values.sortedBy { it.long("orderIndex") ?: 0 }
    }

    /** The nominee the session acts for: the nominee, or the one a representative stands for. */
    private fun nomineeOf(session: StubPortalSession): String =
        if (session.kind == StubPortalKind.REPRESENTATIVE) {
            store.everywhere { it == "/nominee/representatives" }.firstOrNull { it.second["id"].toString() == session.subjectKey }
                ?.second?.str("nomineeId") ?: session.subjectKey
        } else {
            session.subjectKey
        }

    private fun cases(session: StubPortalSession): List<StubRecord> =
        store.records(ownerNs(session), "/verification").values.filter { it["reportedBy"] == nomineeOf(session) }

    private fun released(session: StubPortalSession, grant: Map<String, Any?>): Boolean {
        if (grant["releaseCondition"] == "WHILE_ALIVE") return true
        if (grant["releaseCondition"] == "HOSPITALISATION") return false
        return store.records(ownerNs(session), "/nominee/release-requests").values.any { r ->
            r["status"] == "RELEASED" ||
                (r["status"] == "COOLING_OFF" && r.str("coolingOffEndsAt")?.let { Instant.parse(it).isBefore(Instant.now()) } == true)
        }
    }

    /** One entry per category key the owner's live grants naming this nominee carry; only released ones carry the wrapped key. */
    private fun releasedKeys(session: StubPortalSession): List<Map<String, Any?>> =
        store.records(ownerNs(session), "/nominee/grants").values.filter { it["nomineeId"] == nomineeOf(session) && it["status"] != "REVOKED" }.flatMap { grant ->
            val open = released(session, grant)
            val keys = (grant["keys"] as? List<*>) ?: ((grant["keys"] as? Map<*, *>)?.get("keys") as? List<*>).orEmpty()
            keys.filterIsInstance<Map<*, *>>().map { key ->
                mapOf(
                    "id" to "${grant["id"]}:${key["category"]}", "grantId" to grant["id"], "ownerId" to session.ownerSub, "category" to key["category"],
                    "wrappedKey" to if (open) key["wrappedKey"] else "", "encryptedItems" to if (open) key["encryptedItems"] else null,
                    "released" to open, "releasedAt" to if (open) grant["grantedAt"] else null, "releaseCondition" to grant["releaseCondition"],
                )
            }
        }

    /** The owner's records assigned to this nominee, with where the nominee's access request for each stands. */
    private fun assets(call: StubCall, session: StubPortalSession): List<Map<String, Any?>> {
        val requests = store.records(call.namespace, "/nominee/document-access").values
        return store.records(ownerNs(session), "/nominee/record-assignments").values.filter { it["nomineeId"] == nomineeOf(session) }.map { a ->
            val id = (a["recordId"] ?: a["id"]).toString()
            mapOf(
                "assetId" to id, "name" to a["name"], "category" to a["recordType"], "hasDocuments" to (a["recordType"] == "DOCUMENT"),
                "accessState" to (requests.lastOrNull { it["assetId"] == id }?.get("state") ?: "NONE"),
            )
        }
    }

    /** The owner's documents opened to this nominee: those whose access request the owner granted. */
    private fun documentRoom(session: StubPortalSession): List<Map<String, Any?>> {
        val ns = "${session.kind.name.lowercase()}:${session.ownerSub}:${session.subjectKey}"
        val granted = store.records(ns, "/nominee/document-access").values.filter { it["state"] == "KEY_RELEASED" }
        return granted.mapNotNull { r -> r.str("documentId")?.let { store.find(ownerNs(session), "/documents", it) } }.map { d ->
            d + mapOf("documentId" to d["id"].toString(), "releaseState" to "RELEASED", "accessType" to "NOMINEE_REQUEST")
        }
    }

    private fun startVerification(session: StubPortalSession): String {
        cases(session).firstOrNull { it["status"] !in setOf("VERIFIED", "REJECTED", "CLOSED") }?.let { return it["caseReference"].toString() }
        val owner = accounts.bySub(session.ownerSub) ?: notFound("Owner")
        val id = store.nextLongId()
        val now = nowIso()
        val case: StubRecord = linkedMapOf(
            "id" to id, "publicId" to store.nextUuid(), "userId" to owner.userId, "ownerUserId" to owner.sub, "status" to "CONTACT_VERIFICATION",
            "triggerType" to "NOMINEE_REPORT", "reason" to "Reported by a nominee", "reportedBy" to nomineeOf(session), "caseReference" to "VC-$id",
            "version" to 1L, "createdAt" to now, "updatedAt" to now,
        )
        store.records(ownerNs(session), "/verification")[id.toString()] = case
        return case["caseReference"].toString()
    }

    private fun workflow(call: StubCall, session: StubPortalSession): Map<String, Any?> {
        val case = cases(session).firstOrNull()
        val proof = store.records(call.namespace, "/nominee/document/upload").values.firstOrNull()
        val approved = store.records(ownerNs(session), "/nominee/release-requests").values.firstOrNull { it["status"] in setOf("COOLING_OFF", "RELEASED") }
        val keys = releasedKeys(session).firstOrNull { it["released"] == true }
        val steps = listOf(
            step("VERIFICATION_STARTED", "Death verification started", case?.get("createdAt")),
            step("PROOF_UPLOADED", "Proof of death uploaded", proof?.get("createdAt")),
            step("RELEASE_APPROVED", "Nominees approved the release", approved?.get("updatedAt") ?: approved?.get("requestedAt")),
            step("KEYS_RELEASED", "Keys released to you", keys?.get("releasedAt") ?: keys?.let { nowIso() }),
        )
        val done = steps.count { it["status"] == "DONE" }
        return mapOf("overallStage" to (steps.firstOrNull { it["status"] != "DONE" }?.get("key") ?: "COMPLETE"), "completedSteps" to done, "totalSteps" to steps.size, "steps" to steps)
    }

    private fun step(key: String, label: String, at: Any?) = mapOf("key" to key, "label" to label, "status" to if (at != null) "DONE" else "PENDING", "at" to at)

    private fun dashboard(call: StubCall, session: StubPortalSession): Map<String, Any?> {
        val assets = assets(call, session)
        val status = when {
            releasedKeys(session).any { it["released"] == true } -> "RELEASED"
            cases(session).isNotEmpty() -> "IN_VERIFICATION"
            else -> "PENDING"
        }
        return mapOf(
            "nomineeId" to nomineeOf(session), "userId" to session.ownerSub, "ownerName" to accounts.bySub(session.ownerSub)?.email,
            "inheritanceStatus" to status, "assignedAssetCount" to assets.size, "documentsAvailable" to documentRoom(session).size,
            "pendingAccessRequests" to store.records(call.namespace, "/nominee/document-access").values.count { it["state"] == "PENDING" },
            "workflow" to workflow(call, session), "assets" to assets,
        )
    }

    companion object {
        const val NOTIFICATIONS = "/nominee/portal/notifications"
        private const val DISCLOSURE = "/nominee/disclosure-package"
    }
}
