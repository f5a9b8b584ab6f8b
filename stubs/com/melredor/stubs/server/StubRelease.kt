// Stands in for the MelreDor REST server the app talks to: legacy release, where an owner's records and the
// requests their nominees file in the portal meet. Key grants created with their wrapped keys, living shares,
// verification cases started by the owner (found by reference, with the contacts yet to answer), release requests
// (nominees open and vote, the owner sees and cancels), claims the nominees file (named after their asset), submit
// and the owner decides, and document-access requests the owner approves or denies.
package com.melredor.stubs.server

internal class StubRelease(private val store: StubStore, private val resources: StubResources, private val outbox: StubOutbox) {

    fun handle(call: StubCall): StubResult? = when (call.route.pattern) {
        "/nominee/grants/with-keys" -> {
            val grant = (call.json["grant"] as? Map<*, *>)?.let(StubJson::copyMap) ?: throw StubError(422, "VALIDATION_FAILED", "grant is required")
            val keys = ((call.json["keys"] as? Map<*, *>)?.get("keys") as? List<*>).orEmpty()
            val path = listOf("nominee", "grants")
            val record = resources.newRecord(
                call, path, path,
                grant + mapOf("keys" to keys, "keysDeposited" to keys.isNotEmpty(), "accessScope" to keys.joinToString(",") { (it as? Map<*, *>)?.get("category").toString() }, "grantedAt" to nowIso()),
            )
            issueAccessToken(call, record)
            StubResult.Json(record.filterKeys { it != "accessToken" }, 201)
        }
        "/nominee/grants/{}/rotate" -> {
            // The grant is replaced: a new one with the new keys and a new access token, the old one revoked.
            val previous = store.find(call.namespace, "/nominee/grants", call.params[0]) ?: notFound("Nominee grant")
            if (previous["status"] == "REVOKED") throw StubError(409, "GRANT_REVOKED", "This grant was already revoked")
            val keys = ((call.json["keys"] as? Map<*, *>)?.get("keys") as? List<*>).orEmpty()
            if (keys.isEmpty()) throw StubError(422, "VALIDATION_FAILED", "keys are required")
            val path = listOf("nominee", "grants")
            val kept = previous.filterKeys { it in setOf("nomineeId", "releaseCondition", "nomineeRole", "priority", "dateOfBirth", "expiryDays", "redeemedBy", "redeemedAt") }
            val current = resources.newRecord(call, path, path, kept + mapOf(
                "keys" to keys, "keysDeposited" to true, "grantedAt" to nowIso(), "replaces" to previous["id"],
                "accessScope" to keys.joinToString(",") { (it as? Map<*, *>)?.get("category").toString() },
            ) + (call.json.long("expiryDays")?.let { mapOf("expiryDays" to it) } ?: emptyMap()))
            issueAccessToken(call, current)
            previous["status"] = "REVOKED"
            previous["revokedAt"] = nowIso()
            previous["revokedReason"] = call.json.str("reason")
            val hide = { g: Map<String, Any?> -> g.filterKeys { it != "accessToken" } }
            StubResult.Json(mapOf("current" to hide(current), "previous" to hide(previous), "previousRevoked" to true))
        }
        // A living share counts the vault categories whose keys it carries, and ends after the days asked for.
        "/nominee/living-shares" -> if (call.method != "POST") null else {
            val categories = (call.json["keys"] as? List<*>).orEmpty().mapNotNull { (it as? Map<*, *>)?.get("category") }.distinct()
            val expires = call.json.long("expiryDays")?.let { isoOf(java.time.Instant.now().plusSeconds(it * 86_400)) }
            resources.create(call, call.segments, call.route.segments, mapOf("categoryCount" to categories.size, "expiresAt" to expires))
        }
        "/nominee/redeem" -> {
            val token = call.require("token").trim()
            val grant = store.everywhere { it == "/nominee/grants" }.map { it.second }.firstOrNull { it["accessToken"] == token }
                ?: throw StubError(404, "INVALID_ACCESS_TOKEN", "That access token is not valid")
            if (grant["status"] == "REVOKED") throw StubError(410, "GRANT_REVOKED", "The owner has revoked this access")
            if (grant["redeemedBy"] != null && grant["redeemedBy"] != call.owner().sub) throw StubError(409, "ALREADY_REDEEMED", "This access token was already used")
            grant["redeemedBy"] = call.owner().sub
            grant["redeemedAt"] = grant["redeemedAt"] ?: nowIso()
            grant["status"] = "REDEEMED"
            StubResult.Json(grant.filterKeys { it != "accessToken" })
        }
        "/nominee/grants/nominee/{}" -> if (!call.params[0].equals(call.owner().sub, ignoreCase = true)) null else {
            StubResult.Json(store.everywhere { it == "/nominee/grants" }.map { it.second }.filter { it["redeemedBy"] == call.owner().sub }.map { g -> g.filterKeys { it != "accessToken" } })
        }
        "/verification/start" -> {
            val path = listOf("verification")
            val fields = call.json + mapOf("triggerType" to call.json["trigger"], "status" to "CONTACT_VERIFICATION")
            val record = resources.newRecord(call, path, path, fields, IdKind.LONG)
            record["caseReference"] = "VC-${record["id"]}"
            record["userId"] = call.owner().userId // cases carry the owner's numeric user id
            StubResult.Json(record, 201)
        }
        "/verification/reference/{}" -> StubResult.Json(
            store.records(call.namespace, "/verification").values.firstOrNull { it["caseReference"] == call.params[0] } ?: notFound("Verification case"),
        )
        // The people asked to confirm a case who have not answered yet.
        "/verification/{}/contacts/pending" -> {
            store.find(call.namespace, "/verification", call.params[0]) ?: notFound("Verification case")
            StubResult.Json(store.records(call.namespace, call.pathKey.removeSuffix("/pending")).values.filter { it["respondedAt"] == null && it["response"] == null })
        }
        "/verification/{}/liveness/start" -> {
            val case = store.find(call.namespace, "/verification", call.params[0]) ?: notFound("Verification case")
            val sessionId = store.nextUuid()
            val session: StubRecord = linkedMapOf(
                "sessionId" to sessionId, "caseId" to case["id"], "status" to "STARTED",
                "uploadUrl" to "/verification/${case["id"]}/liveness/$sessionId/submit", "expiresAt" to isoOf(java.time.Instant.now().plusSeconds(600)),
            )
            store.records(call.namespace, LIVENESS)[sessionId] = session
            StubResult.Json(session)
        }
        "/verification/{}/liveness/{}/submit" -> {
            val session = store.records(call.namespace, LIVENESS)[call.params[1]]?.takeIf { it["caseId"].toString() == call.params[0] }
                ?: notFound("Liveness session")
            if (java.time.Instant.parse(session["expiresAt"].toString()).isBefore(java.time.Instant.now())) {
                throw StubError(410, "LIVENESS_EXPIRED", "This selfie session has expired. Start again")
            }
            if (session["status"] != "STARTED") throw StubError(409, "LIVENESS_SUBMITTED", "A selfie was already sent for this session")
            call.require("encryptedSelfieBlob"); call.require("wrappedDek")
            session["status"] = "PENDING_REVIEW"
            session["submittedAt"] = nowIso()
            StubResult.Json(session + mapOf("score" to null))
        }
        "/nominee/release-requests" -> if (call.method == "POST") openRequest(call) else {
            val views = requests(call).values.map { view(it, call) }
            StubResult.Json(mapOf("content" to views, "hasMore" to false))
        }
        "/nominee/release-requests/{}/votes" -> StubResult.Json(view(vote(call), call))
        "/nominee/release-requests/{}/cancel" -> {
            val request = requests(call)[call.params[0]] ?: notFound("Release request")
            if (request["status"] in TERMINAL) throw StubError(409, "REQUEST_SETTLED", "This request is already ${request["status"].toString().lowercase()}")
            request["status"] = "CANCELLED"
            request["cancelledAt"] = nowIso()
            StubResult.Json(view(request, call))
        }
        "/concerns" -> StubResult.Json(mapOf("concerns" to store.records(call.namespace, CONCERNS).values.toList()))
        "/concerns/{}/resolve" -> {
            val concern = store.find(call.namespace, CONCERNS, call.params[0]) ?: notFound("Concern")
            if (concern["status"] == "RESOLVED") throw StubError(409, "CONCERN_RESOLVED", "This concern was already resolved")
            val resolution = call.require("resolution").trim().ifEmpty { throw StubError(422, "VALIDATION_FAILED", "resolution is required") }
            concern["status"] = "RESOLVED"
            concern["resolution"] = resolution
            concern["resolvedAt"] = nowIso()
            StubResult.Json(mapOf("concernId" to concern["concernId"], "status" to "RESOLVED", "resolvedAt" to concern["resolvedAt"]))
        }
        // A claim is named after the asset it is filed for.
        "/nominee/claims" -> if (call.method != "POST") null else {
            resources.create(call, call.segments, call.route.segments, mapOf("name" to call.json.str("assetName")))
        }
        "/nominee/claim-decisions" -> StubResult.Json(filedByNominees(call, "/nominee/claims").map { it.second }.filter { it["status"] == "SUBMITTED" })
        "/nominee/claim-decisions/{}" -> {
            val (ns, claim) = filedByNominees(call, "/nominee/claims").firstOrNull { it.second["claimId"].toString() == call.params[0] } ?: notFound("Claim")
            if (claim["status"] != "SUBMITTED") throw StubError(409, "CLAIM_NOT_SUBMITTED", "This claim is not waiting for a decision")
            val approve = call.require("decision").equals("APPROVE", ignoreCase = true)
            claim["status"] = if (approve) "APPROVED" else "REJECTED"
            call.json.str("reason")?.let { claim["rejectionReason"] = it }
            claim["decidedAt"] = nowIso()
            claim["updatedAt"] = nowIso()
            notify(ns, "CLAIM", "Your claim was ${claim["status"].toString().lowercase()}", claim.str("rejectionReason") ?: "Claim for ${claim.str("assetName", "assetId")}")
            StubResult.Json(claim)
        }
        "/nominee/claim-decisions/{}/documents/{}" -> {
            val (_, claim) = filedByNominees(call, "/nominee/claims").firstOrNull { it.second["claimId"].toString() == call.params[0] } ?: notFound("Claim")
            val document = (claim["uploadedDocuments"] as? List<*>).orEmpty().filterIsInstance<StubRecord>().firstOrNull { it["documentId"] == call.params[1] }
                ?: notFound("Claim document")
            document["verificationStatus"] = call.require("verificationStatus").uppercase()
            document["verificationNotes"] = call.json.str("notes")
            document["verifiedAt"] = nowIso()
            StubResult.Json(document)
        }
        "/nominee/document-access/request" -> {
            val session = call.portal()
            val id = store.nextUuid()
            val record: StubRecord = linkedMapOf(
                "id" to id, "assetId" to call.require("assetId"), "documentId" to call.json.str("documentId"), "reason" to call.json.str("reason"),
                "nomineeId" to session.subjectKey, "userId" to session.ownerSub, "state" to "PENDING", "requestedAt" to nowIso(),
            )
            store.records(call.namespace, DOCUMENT_ACCESS)[id] = record
            StubResult.Json(record, 201)
        }
        "/nominee/document-access/status" -> StubResult.Json(store.records(call.namespace, DOCUMENT_ACCESS).values.toList())
        "/nominee/document-access/pending" -> StubResult.Json(filedByNominees(call, DOCUMENT_ACCESS).map { it.second }.filter { it["state"] == "PENDING" })
        "/nominee/document-access/approve" -> {
            val (ns, request) = filedByNominees(call, DOCUMENT_ACCESS).firstOrNull { it.second["id"] == call.require("requestId") } ?: notFound("Document access request")
            if (request["state"] != "PENDING") throw StubError(409, "REQUEST_SETTLED", "This request was already decided")
            if (call.require("decision").equals("APPROVE", ignoreCase = true)) {
                // The owner's approval grants access and releases the document key to the nominee.
                request["state"] = "KEY_RELEASED"
                request["accessGrantedAt"] = nowIso()
                request["keyReleasedAt"] = request["accessGrantedAt"]
            } else {
                request["state"] = "DENIED"
                request["deniedReason"] = call.json.str("reason")
            }
            notify(ns, "DOCUMENT_ACCESS", if (request["state"] == "DENIED") "Document access denied" else "Document access granted", request.str("deniedReason") ?: "")
            StubResult.Json(request)
        }
        else -> null
    }

    /** The nominee gets an access token for [grant], to redeem from their own account (inherited access). */
    private fun issueAccessToken(call: StubCall, grant: StubRecord) {
        val token = store.nextUuid()
        grant["accessToken"] = token
        val owner = call.owner()
        store.find(call.namespace, "/users/${owner.sub}/nominees", grant["nomineeId"].toString())?.str("email", "phone")?.let { to ->
            outbox.send(to, StubOutbox.GRANT_ACCESS, token, "${owner.email} left you access on MelreDor. Your access token: $token")
        }
    }

    /** A concern a nominee raises with [ownerSub] (from outside the app: the web portal or support). Returns its id. */
    fun raiseConcern(ownerSub: String, nomineeName: String, category: String): String {
        val id = store.nextUuid()
        store.records("owner:$ownerSub", CONCERNS)[id] = linkedMapOf(
            "id" to id, "concernId" to id, "nomineeName" to nomineeName, "category" to category, "status" to "OPEN", "createdAt" to nowIso(),
        )
        return id
    }

    /** The owner's release requests, kept with the owner whoever of the owner's people calls. */
    private fun requests(call: StubCall): LinkedHashMap<String, StubRecord> =
        store.records("owner:${call.ownerSub ?: throw StubError(401, "UNAUTHORIZED", "Sign in to continue")}", RELEASE_REQUESTS)

    private fun nomineeCount(ownerSub: String): Int = store.records("owner:$ownerSub", "/users/$ownerSub/nominees").size.coerceAtLeast(1)

    private fun openRequest(call: StubCall): StubResult {
        val session = call.portal()
        val reason = call.require("reason").trim().ifEmpty { throw StubError(422, "VALIDATION_FAILED", "reason is required") }
        if (requests(call).values.any { it["status"] !in TERMINAL }) throw StubError(409, "REQUEST_OPEN", "A release request is already open for this estate")
        val total = nomineeCount(session.ownerSub)
        val id = store.nextUuid()
        val record: StubRecord = linkedMapOf(
            "id" to id, "status" to "PENDING", "reason" to reason, "evidenceDocumentId" to call.json.str("evidenceDocumentId"),
            "requestedBy" to mapOf("nomineeId" to session.subjectKey), "requestedAt" to nowIso(),
            "approvalThreshold" to total / 2 + 1, "approvals" to 0, "declines" to 0, "totalNominees" to total, "votes" to mutableListOf<Any?>(),
        )
        requests(call)[id] = record
        return StubResult.Json(view(record, call), 201)
    }

    @Suppress("UNCHECKED_CAST")
    private fun vote(call: StubCall): StubRecord {
        val session = call.portal()
        val request = requests(call)[call.params[0]] ?: notFound("Release request")
        if (request["status"] in TERMINAL) throw StubError(409, "REQUEST_SETTLED", "This request is already ${request["status"].toString().lowercase()}")
        val votes = request["votes"] as MutableList<Any?>
        if (votes.any { (it as Map<*, *>)["nomineeId"] == session.subjectKey }) throw StubError(409, "ALREADY_VOTED", "Your vote is already recorded")
        val decision = call.require("decision").uppercase()
        if (decision != "APPROVE" && decision != "DECLINE") throw StubError(422, "VALIDATION_FAILED", "decision must be APPROVE or DECLINE")
        if (decision == "DECLINE" && call.json.str("note") == null) throw StubError(422, "VALIDATION_FAILED", "Say why you are declining")
        votes += mapOf("nomineeId" to session.subjectKey, "decision" to decision, "note" to call.json.str("note"), "votedAt" to nowIso())
        val field = if (decision == "APPROVE") "approvals" else "declines"
        request[field] = (request.long(field) ?: 0) + 1
        val threshold = request.long("approvalThreshold") ?: 1
        val total = request.long("totalNominees") ?: 1
        when {
            (request.long("approvals") ?: 0) >= threshold -> {
                request["status"] = "COOLING_OFF"
                request["coolingOffEndsAt"] = isoOf(java.time.Instant.now().plusSeconds(COOLING_OFF_HOURS * 3600))
            }
            (request.long("declines") ?: 0) > total - threshold -> request["status"] = "DECLINED"
        }
        return request
    }

    /** The request as this caller sees it: whether they may still vote, or cancel it. */
    private fun view(request: StubRecord, call: StubCall): Map<String, Any?> {
        val portal = (call.principal as? StubPrincipal.Portal)?.session
        val mine = portal?.let { s -> (request["votes"] as List<*>).firstOrNull { (it as Map<*, *>)["nomineeId"] == s.subjectKey } as Map<*, *>? }
        val open = request["status"] !in TERMINAL
        return request + mapOf(
            "myVote" to mine?.get("decision"),
            "canVote" to (portal != null && mine == null && open),
            "canCancel" to (call.principal is StubPrincipal.Owner && open),
        )
    }

    /** What the calling owner's nominees and their representatives filed under [path], each in their own portal space. */
    private fun filedByNominees(call: StubCall, path: String): List<Pair<String, StubRecord>> {
        val sub = call.owner().sub
        return store.everywhere { it == path }.filter { (ns, _) -> ns.startsWith("nominee:$sub:") || ns.startsWith("representative:$sub:") }
    }

    /** A portal notification for the nominee whose space is [ns]. */
    private fun notify(ns: String, category: String, title: String, body: String) {
        val id = store.nextUuid()
        store.records(ns, StubNomineeViews.NOTIFICATIONS)[id] = linkedMapOf(
            "id" to id, "category" to category, "title" to title, "body" to body, "createdAt" to nowIso(), "readAt" to null,
        )
    }

    private companion object {
        const val RELEASE_REQUESTS = "/nominee/release-requests"
        const val DOCUMENT_ACCESS = "/nominee/document-access"
        const val LIVENESS = "/verification/liveness"
        const val CONCERNS = "/concerns"
        const val COOLING_OFF_HOURS = 72L
        val TERMINAL = setOf("RELEASED", "DECLINED", "CANCELLED", "EXPIRED")
    }
}
