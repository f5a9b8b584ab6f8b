// Stands in for the MelreDor REST server the app talks to: the estate-planning answers it works out rather than
// stores as sent. The wealth map totalled from the legacy holdings, the will draft and its professional review
// under /users/me, the estate-directive list, trusts with their parties and asset links, a farewell letter's
// deliveries (made under its object, revoked by their own id) and the report on old plaintext farewells moved into
// letters, the cap table summed by company, and e-signature requests whose signers get a link token by mail and
// preview, sign or decline through it.
package com.melredor.stubs.server

import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

internal class StubEstate(
    private val store: StubStore,
    private val resources: StubResources,
    private val types: StubLegacyTypes,
    private val outbox: StubOutbox,
    private val random: SecureRandom,
) {
    /** Signing-link token -> (owner namespace, request id, signer index). */
    private val links = ConcurrentHashMap<String, Triple<String, String, Int>>()

    fun handle(call: StubCall): StubResult? {
        val p = call.route.pattern
        return when {
            p == WILL -> resources.singleton(call, call.segments)
            p == "$WILL/ready" -> StubResult.Json(will(call).apply { this["status"] = "READY"; this["readyAt"] = nowIso() })
            p == REVIEW && call.method == "GET" -> StubResult.Json(store.singleton(call.namespace, REVIEW))
            p == REVIEW && call.method == "POST" -> {
                val review: StubRecord = LinkedHashMap(call.json)
                review += mapOf("id" to store.nextUuid(), "userId" to call.ownerSub, "willDraftId" to will(call)["id"], "status" to "REQUESTED",
                    "ronRequested" to (call.json["ronRequested"] == true), "requestedAt" to nowIso(), "createdAt" to nowIso(), "updatedAt" to nowIso())
                store.putSingleton(call.namespace, REVIEW, review)
                StubResult.Json(review, 201)
            }
            p == "$REVIEW/{}/ron-session" -> StubResult.Json(review(call).apply {
                this += mapOf("ronSessionId" to store.nextUuid(), "ronProvider" to "NOTARY", "ronStatus" to "SCHEDULED", "ronRequestedAt" to nowIso())
                // The join link points at a host under the reserved .invalid domain, which never
                // resolves, and nothing is booked with any notary; a real remote notarization
                // session gives the signer a link that opens a live session.
                this["ronJoinUrl"] = "https://notary.invalid/session/${this["ronSessionId"]}"
            })
            p == "$REVIEW/{}/cancel" -> StubResult.Json(review(call).apply { this["status"] = "CANCELLED"; this["cancelledAt"] = nowIso() })
            p == "/api/v1/legacy-wealth-map" -> wealthMap(call)
            p == DIRECTIVES && call.method == "GET" -> StubResult.Json(mapOf("directives" to
                store.records(call.namespace, DIRECTIVES).values.map { it + ("addedAt" to it["createdAt"]) }))
            p == DIRECTIVES && call.method == "POST" -> {
                val added = resources.create(call, call.segments, call.route.segments).value as StubRecord
                StubResult.Json(mapOf("id" to added["id"], "kind" to added["kind"], "addedAt" to added["createdAt"]), 201)
            }
            p == "/users/{}/trusts" && call.method == "GET" -> StubResult.Json(store.records(call.namespace, call.pathKey).values.map { withLinks(call, it) })
            p == "/users/{}/trusts/{}" && call.method == "GET" -> {
                val trust = store.find(call.namespace, StubResources.key(call.segments.dropLast(1)), call.params[1]) ?: notFound("Trust")
                StubResult.Json(withLinks(call, trust))
            }
            p == "/nominee/cap-table/summary" -> StubResult.Json(
                store.records(call.namespace, "/nominee/cap-table").values.groupBy { it.str("companyName").orEmpty() }.map { (company, entries) ->
                    val allocated = entries.mapNotNull { it.str("percentage")?.toBigDecimalOrNull() }.fold(java.math.BigDecimal.ZERO, java.math.BigDecimal::add)
                    mapOf("companyName" to company, "entries" to entries, "allocatedPercentage" to allocated.toPlainString(),
                        "balanced" to (allocated.compareTo(java.math.BigDecimal(100)) == 0))
                },
            )
            p == ESIGN && call.method == "POST" -> sendForSignature(call)
            p == "/api/v1/esign/preview" -> link(call) { request, signer, awaiting ->
                mapOf("title" to request["title"], "documentHash" to request["documentHash"], "status" to request["status"],
                    "signingOrder" to request["signingOrder"], "displayName" to signer["displayName"], "signerStatus" to signer["status"],
                    "signingPosition" to signer["signingPosition"], "awaitingThisSigner" to awaiting, "createdAt" to request["createdAt"])
            }
            p == "/api/v1/esign/sign" -> link(call) { request, signer, awaiting ->
                if (!awaiting) throw StubError(409, "NOT_YOUR_TURN", "This signature is not awaited now")
                val hash = call.require("signatureHash", "documentHash")
                if (hash != request.str("documentHash")?.lowercase()) {
                    throw StubError(409, "DOCUMENT_CHANGED", "The document no longer matches what was sent for signature")
                }
                signer += mapOf("status" to "SIGNED", "signatureHash" to hash, "signedAt" to nowIso())
                if (signers(request).all { it["status"] == "SIGNED" }) { request["status"] = "COMPLETED"; request["completedAt"] = nowIso() }
                request
            }
            p == "/api/v1/esign/decline" -> link(call) { request, signer, awaiting ->
                if (!awaiting) throw StubError(409, "NOT_YOUR_TURN", "This signature is not awaited now")
                signer += mapOf("status" to "DECLINED", "declineReason" to call.json["reason"])
                request["status"] = "DECLINED"
                request
            }
            // Plaintext farewells from before sealed letters, and how many were moved into the legacy register.
            p == "/users/{}/farewells/migration-report" -> {
                val rows = store.records(call.namespace, "/users/${call.params[0]}/farewells").values
                val migrated = rows.count { it["legacyObjectId"] != null }
                StubResult.Json(mapOf("userId" to call.ownerSub, "totalLegacyRows" to rows.size, "unmigratedPlaintextRows" to rows.size - migrated,
                    "migratedRows" to migrated, "legacyPlaintextWritesEnabled" to false))
            }
            p == "/api/v1/legacy/objects/{}/deliveries" && call.method == "POST" ->
                resources.create(call, call.segments, call.route.segments, mapOf("objectId" to call.params[0], "status" to "SCHEDULED"))
            p == "/api/v1/legacy/deliveries/{}" -> {
                val delivery = store.everywhere { it.startsWith("/api/v1/legacy/objects/") && it.endsWith("/deliveries") }
                    .firstOrNull { (ns, d) -> ns == call.namespace && d["id"] == call.params[0] }?.second ?: notFound("Delivery")
                if (call.method == "DELETE") delivery += mapOf("status" to "REVOKED", "revokedAt" to nowIso())
                else call.json.forEach { (k, v) -> if (k != "id" && k != "objectId") delivery[k] = v }
                StubResult.Json(delivery)
            }
            else -> null
        }
    }

    /** A trust with its parties and asset links, as the owner's trust list and a trust's own page read it. */
    private fun withLinks(call: StubCall, trust: StubRecord): Map<String, Any?> {
        val at = "/users/${call.params[0]}/trusts/${trust["id"]}"
        return trust + mapOf(
            "parties" to store.records(call.namespace, "$at/parties").values.toList(),
            "assetLinks" to store.records(call.namespace, "$at/assets").values.toList(),
        )
    }

    private fun will(call: StubCall): StubRecord = store.singleton(call.namespace, WILL)
        ?: notFound("Will draft")

    private fun review(call: StubCall): StubRecord = store.singleton(call.namespace, REVIEW)
        ?.takeIf { it["id"] == call.params[0] } ?: notFound("Will review")

    /** The owner's live legacy holdings, counted and totalled per currency (liabilities count against), whole and by family. */
    private fun wealthMap(call: StubCall): StubResult {
        val holdings = store.records(call.namespace, "/api/v1/legacy/objects").values.filter { it["status"] !in setOf("ARCHIVED", "CLOSED") }
        val byFamily = holdings.groupBy { it.str("family") ?: "OTHER" }.map { (family, group) ->
            mapOf("key" to family, "label" to family.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }) + worth(group)
        }
        return StubResult.Json(mapOf("userId" to call.ownerSub, "generatedAt" to nowIso()) + worth(holdings) + ("categories" to byFamily))
    }

    private fun worth(holdings: List<StubRecord>): Map<String, Any?> {
        val valued = holdings.mapNotNull(::value)
        return mapOf("holdingCount" to holdings.size, "valuedHoldingCount" to valued.size, "unvaluedHoldingCount" to holdings.size - valued.size,
            "totalsByCurrency" to valued.groupBy({ it.first }, { it.second }).mapValues { (_, amounts) -> amounts.sum() })
    }

    /** A holding's currency and amount: the facet its type's first MONEY field names. */
    private fun value(holding: StubRecord): Pair<String, Double>? {
        val fields = (types.type(holding.str("typeKey"))?.get("fields") as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
        val key = fields.firstOrNull { it["type"] == "MONEY" }?.get("key") ?: return null
        val amount = (holding["facets"] as? Map<*, *>)?.get(key)?.toString()?.toDoubleOrNull() ?: return null
        val liability = holding.str("family").orEmpty().uppercase().startsWith("LIABILIT")
        return (holding.str("currency") ?: "INR") to if (liability) -amount else amount
    }

    @Suppress("UNCHECKED_CAST")
    private fun signers(request: StubRecord): List<StubRecord> = request["signers"] as List<StubRecord>

    private fun sendForSignature(call: StubCall): StubResult {
        val signers = (call.json["signers"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
        if (signers.isEmpty()) throw StubError(422, "VALIDATION_FAILED", "signers is required")
        val request = resources.create(call, call.segments, call.route.segments).value as StubRecord
        request["status"] = "PENDING"
        request["signers"] = signers.mapIndexed { i, s ->
            linkedMapOf<String, Any?>("id" to store.nextUuid(), "email" to s["email"], "displayName" to s["displayName"],
                "signingPosition" to i + 1, "status" to "PENDING")
        }
        signers.forEachIndexed { i, s ->
            val token = ByteArray(24).also(random::nextBytes).let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }
            links[token] = Triple(call.namespace, request["id"].toString(), i)
            outbox.send(s["email"].toString(), ESIGN_REQUEST, token, "Sign \"${request["title"]}\": esign/sign/$token")
        }
        return StubResult.Json(request, 201)
    }

    /** The request and signer a link token stands for; [block] answers with what it returns. */
    private fun link(call: StubCall, block: (StubRecord, StubRecord, Boolean) -> Any?): StubResult {
        val (ns, id, index) = links[call.require("accessToken", "token")] ?: throw StubError(404, "NOT_FOUND", "This signing link is not valid")
        val request = store.find(ns, ESIGN, id) ?: notFound("Signature request")
        val all = signers(request)
        val signer = all[index]
        val awaiting = request["status"] == "PENDING" && signer["status"] == "PENDING" &&
            (request["signingOrder"] != "SEQUENTIAL" || all.take(index).all { it["status"] == "SIGNED" })
        return StubResult.Json(block(request, signer, awaiting))
    }

    companion object {
        const val ESIGN_REQUEST = "ESIGN_REQUEST"
        private const val WILL = "/users/me/will-builder"
        private const val REVIEW = "/users/me/will-review"
        private const val DIRECTIVES = "/estate/directives"
        private const val ESIGN = "/api/v1/esign/requests"
    }
}
