// Stands in for the MelreDor REST server the app talks to: social recovery (/recovery/*). The owner registers
// trusted contacts, each holding one phrase-sealed share of the vault key. A locked-out owner starts a recovery with
// a session public key and the e-mailed code; each contact then gets an approval link (outbox), opens their share
// with their phrase on their own device and releases it sealed to the session key. Once enough have approved, the
// owner's device fetches the released envelopes, rebuilds the key, reports the reconstruction and completes.
// The server only relays and counts: it never sees a share or the key in the clear.
package com.melredor.stubs.server

import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID

internal class StubRecovery(
    private val store: StubStore,
    private val accounts: StubAccounts,
    private val outbox: StubOutbox,
    private val random: SecureRandom,
) {
    private class Attempt(val id: String, val sub: String, val sessionKey: String, val code: String, val expiresAt: Instant) {
        var status = "PENDING_VERIFICATION"
        var keyReconstructed = false
        val released = LinkedHashMap<String, Pair<String, String?>>()
    }

    private val attempts = HashMap<String, Attempt>()
    /** approval token -> (attempt id, contact id) */
    private val approvalTokens = HashMap<String, Pair<String, String>>()

    fun handle(call: StubCall): StubResult? {
        val p = call.route.pattern
        if (!p.startsWith("/recovery")) return null
        return when {
            call.is_("POST", "/recovery/contacts") -> {
                val contacts = store.records(call.namespace, CONTACTS)
                contacts.clear()
                (call.json["contacts"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>().forEachIndexed { i, c ->
                    val id = store.nextUuid()
                    contacts[id] = linkedMapOf(
                        "id" to id, "name" to c.str("name"), "email" to c.str("email"), "phone" to c.str("phone"),
                        "relationship" to c.str("relationship"), "is_verified" to false, "priority" to i + 1,
                        "encrypted_share" to c.str("encrypted_share"), "share_hash" to c.str("share_hash"),
                        "holds_recovery_share" to (c.str("encrypted_share") != null && c.str("share_hash") != null),
                    )
                }
                StubResult.Json(mapOf("registered" to contacts.size, "message" to "Recovery contacts saved"))
            }
            call.is_("GET", "/recovery/contacts") -> StubResult.Json(contactSet(call.namespace))
            call.is_("DELETE", "/recovery/contacts/{}") -> {
                val contacts = store.records(call.namespace, CONTACTS)
                contacts.remove(call.params[0]) ?: notFound("Recovery contact")
                StubResult.Json(contactSet(call.namespace) - "contacts" - "count" - "ready" + ("removed" to call.params[0]) +
                    ("shares_marked_stale" to 0) + ("message" to "Recovery contact removed"))
            }
            call.is_("GET", "/recovery/eligibility") -> {
                val armed = armed(call.namespace).size
                StubResult.Json(mapOf("eligible" to (armed >= REQUIRED), "reason" to if (armed >= REQUIRED) null else "Arm at least $REQUIRED recovery contacts"))
            }
            call.is_("POST", "/recovery/initiate") -> {
                val account = accounts.byEmail(call.require("email")) ?: throw StubError(404, "NOT_FOUND", "No account for that e-mail")
                if (armed("owner:${account.sub}").size < REQUIRED) throw StubError(409, "RECOVERY_NOT_READY", "This account has too few recovery contacts")
                val code = accounts.digits(6)
                val attempt = Attempt(UUID.randomUUID().toString(), account.sub, call.require("recoverySessionPublicKey"), code, Instant.now().plusSeconds(86_400))
                attempts[attempt.id] = attempt
                outbox.send(account.email, StubOutbox.RECOVERY_CODE, code, "Your MelreDor recovery code is $code")
                StubResult.Json(mapOf("recovery_id" to attempt.id, "status" to attempt.status, "message" to "We e-mailed you a code", "expires_in_hours" to 24))
            }
            call.is_("POST", "/recovery/verify") -> {
                val attempt = attempt(call.require("recoveryRequestId"))
                if (attempt.status != "PENDING_VERIFICATION" || attempt.code != call.require("otp").trim()) {
                    throw StubError(401, "INVALID_CODE", "That code is not valid")
                }
                attempt.status = "AWAITING_APPROVALS"
                val contacts = armed("owner:${attempt.sub}")
                contacts.forEach { c ->
                    val token = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also(random::nextBytes))
                    approvalTokens[token] = attempt.id to c["id"].toString()
                    c.str("email")?.let { outbox.send(it, StubOutbox.RECOVERY_APPROVAL, token, "Approve a MelreDor recovery: melredor://recovery/approve/$token") }
                }
                StubResult.Json(mapOf("recovery_id" to attempt.id, "status" to attempt.status, "contacts_requested" to contacts.size, "contacts_required" to REQUIRED))
            }
            call.is_("GET", "/recovery/approve/{}") || call.is_("POST", "/recovery/approve/{}") -> {
                val (attemptId, contactId) = approvalTokens[call.params[0]] ?: throw StubError(404, "NOT_FOUND", "This approval link is invalid or was already used")
                val attempt = attempt(attemptId)
                val contact = store.records("owner:${attempt.sub}", CONTACTS)[contactId] ?: notFound("Recovery contact")
                if (call.method == "GET") {
                    StubResult.Json(mapOf("recoveryId" to attempt.id, "contactId" to contactId, "contactName" to contact["name"],
                        "requester" to accounts.bySub(attempt.sub)?.email, "expiresAt" to isoOf(attempt.expiresAt),
                        "encryptedShare" to contact["encrypted_share"], "shareHash" to contact["share_hash"], "recoverySessionPublicKey" to attempt.sessionKey))
                } else {
                    approvalTokens.remove(call.params[0])
                    if (call.json.bool("approved") == true) {
                        attempt.released[contactId] = call.require("releasedShareEnvelope") to call.json.str("releasedShareEnvelopeHash")
                    }
                    StubResult.Json(mapOf("recovery_id" to attempt.id, "status" to attempt.status, "message" to "Thank you, your answer was recorded",
                        "approvals_received" to attempt.released.size))
                }
            }
            call.is_("GET", "/recovery/{}/status") -> {
                val attempt = mine(call)
                StubResult.Json(mapOf("recovery_id" to attempt.id, "status" to attempt.status, "identity_verified" to (attempt.status != "PENDING_VERIFICATION"),
                    "approvals_received" to attempt.released.size, "approvals_required" to REQUIRED, "key_reconstructed" to attempt.keyReconstructed))
            }
            call.is_("GET", "/recovery/{}/released-shares") -> {
                val attempt = mine(call)
                if (attempt.released.size < REQUIRED) throw StubError(409, "NOT_ENOUGH_APPROVALS", "Not enough contacts have approved yet")
                val contacts = store.records("owner:${attempt.sub}", CONTACTS)
                StubResult.Json(mapOf("recoveryId" to attempt.id, "threshold" to REQUIRED, "shares" to attempt.released.map { (contactId, share) ->
                    mapOf("shareId" to contactId, "contactId" to contactId, "contactName" to contacts[contactId]?.get("name"),
                        "releasedShareEnvelope" to share.first, "releasedShareEnvelopeHash" to share.second)
                }))
            }
            call.is_("POST", "/recovery/{}/reconstruct") -> {
                val attempt = mine(call)
                call.require("recoveredKeyCommitment")
                attempt.keyReconstructed = true
                attempt.status = "KEY_RECONSTRUCTED"
                StubResult.Json(mapOf("recovery_id" to attempt.id, "status" to attempt.status, "key_reconstructed" to true, "message" to "Key rebuilt on your device"))
            }
            call.is_("POST", "/recovery/{}/complete") -> {
                val attempt = mine(call)
                if (!attempt.keyReconstructed) throw StubError(409, "KEY_NOT_RECONSTRUCTED", "Rebuild your key before completing")
                call.require("clientRewrapEnvelopeRef")
                attempt.status = "COMPLETED"
                StubResult.Json(mapOf("recovery_id" to attempt.id, "status" to attempt.status, "message" to "Recovery complete"))
            }
            else -> null
        }
    }

    private fun attempt(id: String): Attempt = attempts[id]?.takeIf { it.expiresAt.isAfter(Instant.now()) } ?: notFound("Recovery request")

    private fun mine(call: StubCall): Attempt = attempt(call.params[0]).takeIf { it.sub == call.owner().sub } ?: notFound("Recovery request")

    private fun armed(namespace: String) = store.records(namespace, CONTACTS).values.filter { it["holds_recovery_share"] == true }

    fun contactSet(namespace: String): Map<String, Any?> {
        val contacts = store.records(namespace, CONTACTS).values.map { it - "encrypted_share" - "share_hash" }
        val armed = armed(namespace).size
        return mapOf("contacts" to contacts, "count" to contacts.size, "armed_count" to armed, "required_count" to REQUIRED,
            "recovery_ready" to (armed >= REQUIRED), "ready" to (armed >= REQUIRED))
    }

    private companion object {
        const val CONTACTS = "/recovery/contacts"
        /** How many contacts must approve (and so the fewest a recovery needs armed). */
        const val REQUIRED = 2
    }
}
