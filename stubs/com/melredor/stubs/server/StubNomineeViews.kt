// Stands in for the MelreDor REST server the app talks to: what a nominee (or their representative) signed in to
// the portal sees, worked out from what the owner holds. The dashboard and the release workflow, the records the
// owner assigned to them, death verification they start (it opens a case on the owner's side), the keys released
// to them (the owner's grants naming them, once released), the owner's published playbooks, the documents opened
// to them (with the thread and reviews they keep on each, shared with the owner's side of the room, and a download),
// the family centre that joins these, and the disclosure package of those documents that they acknowledge.
package com.melredor.stubs.server

import java.time.Instant

internal class StubNomineeViews(
    private val store: StubStore,
    private val accounts: StubAccounts,
    private val files: StubFiles,
    private val legacyTypes: StubLegacyTypes,
) {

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
            "/nominee/document-room/{}/comments", "/nominee/document-room/{}/comments/{}" -> StubResult.Json(comment(call, session))
            "/nominee/document-room/{}/reviews" -> StubResult.Json(review(call, session))
            "/nominee/document-room/{}/release" -> {
                val document = roomDocument(call, session)
                val key = document["storageKey"]?.toString() ?: notFound("Document content")
                StubResult.Json(
                    mapOf(
                        "document" to document,
                        "download" to mapOf(
                            "documentId" to document["documentId"], "downloadUrl" to files.downloadUrl(session.ownerSub, key),
                            "encryptedDocumentKey" to document["encryptedDocumentKey"], "encryptionSalt" to document["encryptionSalt"],
                            "checksum" to document["checksum"], "ttlMinutes" to StubFiles.TTL_MINUTES,
                        ),
                    ),
                )
            }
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
            "/nominee/disclosure-package" -> StubResult.Json(disclosure(call, session))
            "/nominee/disclosure-package/acknowledge" -> {
                val pack = disclosure(call, session)
                pack["acknowledgedAt"] = pack["acknowledgedAt"] ?: nowIso()
                StubResult.Json(mapOf("acknowledgedAt" to pack["acknowledgedAt"]))
            }
            else -> null
        }
    }

    private fun ownerNs(session: StubPortalSession) = "owner:${session.ownerSub}"

    /** The documents opened to this nominee, each with the access and review the owner's granted requests give them. */
    private fun disclosure(call: StubCall, session: StubPortalSession): StubRecord {
        val pack = store.singleton(call.namespace, DISCLOSURE) ?: linkedMapOf<String, Any?>(
            "ownerId" to session.ownerSub, "recipientId" to nomineeOf(session), "generatedAt" to nowIso(),
        ).also { store.putSingleton(call.namespace, DISCLOSURE, it) }
        pack["entries"] = documentRoom(session).map { d ->
            mapOf(
                "kind" to "DOCUMENT", "reference" to d["documentId"], "label" to d["title"], "category" to d["category"], "objectId" to d["assetId"],
                "permissions" to listOf("TITLE", "DOCUMENT_VIEW", "DOCUMENT_DOWNLOAD"), "availableFrom" to d["releasedAt"],
            )
        }
        pack["withheld"] = store.records(call.namespace, "/nominee/document-access").values.count { it["state"] != "KEY_RELEASED" }
        return pack
    }

    /** A document of this nominee's room, or 403 when the owner has not opened it to them. */
    private fun roomDocument(call: StubCall, session: StubPortalSession): Map<String, Any?> =
        documentRoom(session).firstOrNull { it["documentId"] == call.params[0] }
            ?: throw StubError(403, "DOCUMENT_NOT_RELEASED", "This document has not been opened to you")

    /** The room's thread on a document for this nominee, kept where the owner's room reads it. */
    private fun thread(session: StubPortalSession, documentId: String, word: String) =
        store.records(ownerNs(session), "/documents/$documentId/room/${nomineeOf(session)}/$word")

    /** Lists the thread, adds a sealed comment, or withdraws one of the nominee's own. */
    private fun comment(call: StubCall, session: StubPortalSession): Any? {
        val documentId = roomDocument(call, session)["documentId"].toString()
        val comments = thread(session, documentId, "comments")
        val me = nomineeOf(session)
        return when {
            call.method == "GET" -> comments.values.toList()
            call.params.size > 1 -> {
                val comment = comments[call.params[1]] ?: notFound("Comment")
                if (comment["authorId"] != me) throw StubError(403, "FORBIDDEN", "Only its author can withdraw a comment")
                comment["withdrawnAt"] = comment["withdrawnAt"] ?: nowIso()
                comment["withdrawnBy"] = me
                comment
            }
            else -> addComment(comments, documentId, me, call.require("ciphertext"))
        }
    }

    private fun addComment(comments: MutableMap<String, StubRecord>, documentId: String, me: String, ciphertext: String): StubRecord {
        val id = store.nextUuid()
        return linkedMapOf<String, Any?>(
            "commentId" to id, "documentId" to documentId, "recipientId" to me, "authorId" to me, "authorRole" to "NOMINEE",
            "ciphertext" to ciphertext, "createdAt" to nowIso(), "withdrawnAt" to null, "withdrawnBy" to null,
        ).also { comments[id] = it }
    }

    /** Lists the reviews of a document, or records the nominee's decision on its current version (a note joins the thread). */
    private fun review(call: StubCall, session: StubPortalSession): Any? {
        val document = roomDocument(call, session)
        val documentId = document["documentId"].toString()
        val reviews = thread(session, documentId, "reviews")
        if (call.method == "GET") return reviews.values.toList()
        val decision = call.require("decision").uppercase()
        if (decision !in setOf("APPROVED", "CHANGES_REQUESTED")) throw StubError(422, "VALIDATION_FAILED", "decision must be APPROVED or CHANGES_REQUESTED")
        val me = nomineeOf(session)
        val note = call.json.str("note")?.let { addComment(thread(session, documentId, "comments"), documentId, me, it) }
        val id = store.nextUuid()
        return linkedMapOf<String, Any?>(
            "reviewId" to id, "documentId" to documentId, "recipientId" to me, "reviewerId" to me, "reviewerRole" to "NOMINEE",
            "decision" to decision, "documentVersion" to (document.long("version") ?: 1L), "noteCommentId" to note?.get("commentId"), "decidedAt" to nowIso(),
        ).also { reviews[id] = it }
    }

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

    /**
     * The owner's records assigned to this nominee, each named from what the record holds in the clear (a document's
     * file name, an asset's name) or else by its record type, with where the nominee's access request for it stands.
     */
    private fun assets(call: StubCall, session: StubPortalSession): List<Map<String, Any?>> {
        val requests = store.records(call.namespace, "/nominee/document-access").values
        val owned = store.dump(ownerNs(session)).first.values.flatten()
        return store.records(ownerNs(session), "/nominee/record-assignments").values.filter { it["nomineeId"] == nomineeOf(session) }.map { a ->
            val id = (a["recordId"] ?: a["id"]).toString()
            val record = owned.firstOrNull { it["id"]?.toString() == id }
            mapOf(
                "assetId" to id, "name" to (record?.str("fileName", "originalFilename", "title", "displayName", "name") ?: typeLabel(a.str("recordType"))),
                "category" to a["recordType"], "provider" to record?.str("providerName", "provider"), "hasDocuments" to documentsOf(session, id).isNotEmpty(),
                "accessState" to (requests.lastOrNull { it["assetId"] == id }?.get("state") ?: "NONE"),
            )
        }
    }

    /** The label the record-type catalogue gives [recordType] ("BANK_ACCOUNT" is financial.bank_account), or its words. */
    private fun typeLabel(recordType: String?): String? {
        val key = recordType?.lowercase() ?: return null
        return legacyTypes.all().firstOrNull { it["typeKey"] == key || it["typeKey"].toString().substringAfter('.') == key }?.str("label")
            ?: key.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }

    /** The owner's documents of the record [assetId]: those filed under it, or the record itself when it is a document. */
    private fun documentsOf(session: StubPortalSession, assetId: String): List<StubRecord> =
        store.records(ownerNs(session), "/documents").values.filter { it["assetId"]?.toString() == assetId || it["id"]?.toString() == assetId }

    /** The owner's documents opened to this nominee: those of the assets (or the document) whose access request the owner granted. */
    private fun documentRoom(session: StubPortalSession): List<Map<String, Any?>> {
        val ns = "${session.kind.name.lowercase()}:${session.ownerSub}:${session.subjectKey}"
        val granted = store.records(ns, "/nominee/document-access").values.filter { it["state"] == "KEY_RELEASED" }
        return granted.flatMap { r ->
            val documents = r.str("documentId")?.let { listOfNotNull(store.find(ownerNs(session), "/documents", it)) } ?: documentsOf(session, r["assetId"].toString())
            documents.map { d ->
                d + mapOf("documentId" to d["id"].toString(), "releaseState" to "RELEASED", "accessType" to "NOMINEE_REQUEST", "releasedAt" to r["keyReleasedAt"])
            }
        }.distinctBy { it["documentId"] }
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
