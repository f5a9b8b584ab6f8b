// Stands in for the MelreDor REST server the app talks to: the people an owner names sign in by one-time code.
// Nominees (nominee id + owner id), representatives (representative id) and executors (owner id + e-mail) ask for
// a code, which goes to the outbox, and trade it for an opaque portal token bound to the device fingerprint they
// send. Also the nominee invitation links, and the executor portal's view of the owner's executor tasks.
package com.melredor.stubs.server

import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

internal enum class StubPortalKind { NOMINEE, REPRESENTATIVE, EXECUTOR }

internal class StubPortalSession(
    val kind: StubPortalKind,
    val ownerSub: String,
    /** The nominee's public id, the representative's id or the executor's e-mail. */
    val subjectKey: String,
    val fingerprint: String?,
    val sessionId: String,
    val expiresAt: Instant,
)

internal class StubPortals(
    private val store: StubStore,
    private val accounts: StubAccounts,
    private val outbox: StubOutbox,
    private val random: SecureRandom,
) {
    private class PendingCode(val code: String, val expiresAt: Instant) { var attempts = 0 }

    private val codes = ConcurrentHashMap<String, PendingCode>()
    private val sessions = ConcurrentHashMap<String, StubPortalSession>()

    /** The portal session a bearer token names; a session bound to a device answers only to that device. */
    fun authenticate(token: String, fingerprint: String?, kinds: Set<StubPortalKind>): StubPortalSession? =
        sessions[token]?.takeIf { s ->
            s.kind in kinds && s.expiresAt.isAfter(Instant.now()) && (s.fingerprint == null || s.fingerprint == fingerprint)
        }

    fun handle(call: StubCall): StubResult? = when (call.route.pattern) {
        "/nominee/auth/request-otp" -> {
            val (owner, nominee) = nominee(call.require("userId"), call.require("nomineeId"))
            send(StubPortalKind.NOMINEE, owner.sub, nominee["publicId"].toString(), contactOf(nominee), StubOutbox.PORTAL_OTP)
            StubResult.Json(mapOf("sent" to true, "channel" to (call.json.str("channel") ?: "EMAIL")))
        }
        "/nominee/auth/verify-otp" -> {
            val (owner, nominee) = nominee(call.require("userId"), call.require("nomineeId"))
            val session = verify(StubPortalKind.NOMINEE, owner.sub, nominee["publicId"].toString(), call)
            StubResult.Json(sessionBody(session) + mapOf("nomineeId" to call.require("nomineeId"), "userId" to call.require("userId")))
        }
        "/nominee/representatives/auth/request-otp" -> {
            val (ownerNs, rep) = representative(call.require("representativeId"))
            val contact = rep.str("contactEmail", "contactPhone") ?: throw StubError(422, "NO_CONTACT", "The representative has no e-mail or phone")
            send(StubPortalKind.REPRESENTATIVE, ownerNs.removePrefix("owner:"), rep["id"].toString(), contact, StubOutbox.REPRESENTATIVE_OTP)
            StubResult.Json(mapOf("sent" to true))
        }
        "/nominee/representatives/auth/verify-otp" -> {
            val (ownerNs, rep) = representative(call.require("representativeId"))
            val session = verify(StubPortalKind.REPRESENTATIVE, ownerNs.removePrefix("owner:"), rep["id"].toString(), call)
            StubResult.Json(sessionBody(session) + mapOf("nomineeId" to rep["nomineeId"].toString(), "userId" to session.ownerSub))
        }
        "/executor-portal/auth/request-otp" -> {
            val owner = executorOwner(call)
            send(StubPortalKind.EXECUTOR, owner.sub, call.require("email").trim().lowercase(), call.require("email"), StubOutbox.EXECUTOR_OTP)
            StubResult.Json(mapOf("sent" to true))
        }
        "/executor-portal/auth/verify-otp" -> {
            val owner = executorOwner(call)
            val session = verify(StubPortalKind.EXECUTOR, owner.sub, call.require("email").trim().lowercase(), call)
            StubResult.Json(mapOf("token" to session.token, "ownerUserId" to call.require("ownerUserId"), "email" to session.subjectKey))
        }
        "/executor-portal/tasks" -> {
            val session = call.portal()
            StubResult.Json(store.records("owner:${session.ownerSub}", "/nominee/executor/tasks").values.toList())
        }
        "/executor-portal/tasks/{}/status" -> {
            val session = call.portal()
            val task = store.find("owner:${session.ownerSub}", "/nominee/executor/tasks", call.params[0]) ?: notFound("Task")
            task["status"] = call.require("status").uppercase()
            task["updatedAt"] = nowIso()
            task["updatedBy"] = session.subjectKey
            StubResult.Json(task)
        }
        "/users/{}/nominees/{}/invite" -> invite(call)
        "/nominee/invitations/{}" -> StubResult.Json(preview(invitation(call.params[0]).second))
        "/nominee/invitations/{}/accept", "/nominee/invitations/{}/decline" -> {
            val (nominee, invite) = invitation(call.params[0])
            val accepted = call.route.pattern.endsWith("accept")
            invite["invitationStatus"] = if (accepted) "ACCEPTED" else "DECLINED"
            invite["respondedAt"] = nowIso()
            call.json.str("reason")?.let { invite["declineReason"] = it }
            nominee["invitationStatus"] = invite["invitationStatus"]
            if (accepted) nominee["verificationStatus"] = "VERIFIED"
            StubResult.Json(preview(invite))
        }
        else -> null
    }

    private val StubPortalSession.token: String get() = sessions.entries.first { it.value === this }.key

    private fun sessionBody(session: StubPortalSession) = mapOf(
        "token" to session.token, "sessionId" to session.sessionId, "issuedAt" to nowIso(), "expiresAt" to isoOf(session.expiresAt),
    )

    /** The owner named by [userRef] (UUID or numeric user id) and their nominee named by [nomineeRef] (id or public id). */
    private fun nominee(userRef: String, nomineeRef: String): Pair<StubAccount, StubRecord> {
        val owner = accounts.byUserRef(userRef) ?: notFound("Nominee")
        val nominee = store.find("owner:${owner.sub}", "/users/${owner.sub}/nominees", nomineeRef.trim()) ?: notFound("Nominee")
        return owner to nominee
    }

    private fun representative(id: String): Pair<String, StubRecord> =
        store.everywhere { it == "/nominee/representatives" }.firstOrNull { it.second["id"].toString() == id.trim() } ?: notFound("Representative")

    private fun executorOwner(call: StubCall): StubAccount {
        val owner = accounts.byUserRef(call.require("ownerUserId")) ?: notFound("Executor")
        val executor = store.singleton("owner:${owner.sub}", "/nominee/executor")
        if (executor?.str("executorEmail")?.equals(call.require("email").trim(), ignoreCase = true) != true) notFound("Executor")
        return owner
    }

    private fun contactOf(record: Map<String, Any?>): String =
        record.str("email", "phone", "contactEmail", "contactPhone") ?: throw StubError(422, "NO_CONTACT", "There is no e-mail or phone to send a code to")

    private fun send(kind: StubPortalKind, ownerSub: String, subject: String, to: String, mailKind: String) {
        val code = accounts.digits(6)
        codes["$kind:$ownerSub:$subject"] = PendingCode(code, Instant.now().plusSeconds(600))
        outbox.send(to, mailKind, code, "Your MelreDor access code is $code. It expires in 10 minutes.")
    }

    private fun verify(kind: StubPortalKind, ownerSub: String, subject: String, call: StubCall): StubPortalSession {
        val key = "$kind:$ownerSub:$subject"
        val pending = codes[key]?.takeIf { it.expiresAt.isAfter(Instant.now()) }
            ?: throw StubError(401, "OTP_EXPIRED", "This code has expired. Ask for a new one")
        if (pending.code != call.require("otp", "code").trim()) {
            if (++pending.attempts >= 5) codes.remove(key)
            throw StubError(401, "INVALID_OTP", "That code is not valid")
        }
        codes.remove(key)
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also(random::nextBytes))
        val session = StubPortalSession(kind, ownerSub, subject, call.json.str("deviceFingerprint"), store.nextUuid(), Instant.now().plusSeconds(8 * 3600))
        sessions[token] = session
        return session
    }

    private fun invite(call: StubCall): StubResult {
        val owner = call.owner()
        val nominee = store.find(call.namespace, "/users/${owner.sub}/nominees", call.params[1]) ?: notFound("Nominee")
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also(random::nextBytes))
        val invite: StubRecord = linkedMapOf(
            "invitationId" to store.nextUuid(), "token" to token, "nomineePublicId" to nominee["publicId"], "invitationStatus" to "PENDING",
            "invitedAt" to nowIso(), "expiresAt" to isoOf(Instant.now().plusSeconds(14 * 24 * 3600L)), "ownerDisplayName" to owner.email,
            "role" to "NOMINEE",
        )
        store.records(call.namespace, "/nominee/invitations")[token] = invite
        nominee["invitationStatus"] = "PENDING"
        outbox.send(contactOf(nominee), StubOutbox.NOMINEE_INVITATION, token, "You were named a nominee on MelreDor: melredor://invitation/$token")
        return StubResult.Json(invite.filterKeys { it != "token" })
    }

    private fun invitation(token: String): Pair<StubRecord, StubRecord> {
        val (ns, invite) = store.everywhere { it == "/nominee/invitations" }.firstOrNull { it.second["token"] == token } ?: notFound("Invitation")
        if (Instant.parse(invite["expiresAt"].toString()).isBefore(Instant.now())) throw StubError(410, "INVITATION_EXPIRED", "This invitation has expired")
        val sub = ns.removePrefix("owner:")
        val nominee = store.find(ns, "/users/$sub/nominees", invite["nomineePublicId"].toString()) ?: notFound("Nominee")
        return nominee to invite
    }

    private fun preview(invite: Map<String, Any?>) = mapOf(
        "ownerDisplayName" to invite["ownerDisplayName"], "role" to invite["role"], "expiresAt" to invite["expiresAt"],
        "status" to invite["invitationStatus"],
        "whatIsAsked" to listOf("Confirm who you are", "Keep your contact details current", "Act when the owner's wishes are released"),
    )
}
