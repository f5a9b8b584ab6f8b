// Stands in for the MelreDor REST server the app talks to: passkeys (/auth/webauthn/*), as the WebAuthn relying party
// [RP_ID]. Each options call hands out a fresh random challenge under a challengeId that one register or login call
// may echo within five minutes. The WebAuthn checks are webauthn4j's (com.webauthn4j:webauthn4j-core, its non-strict
// manager: the attestation statement is not judged). Register has it read and verify the authenticator's attestation
// object and client data and keeps the credential id and its attested credential data (the COSE ES256 or RS256 public
// key) with the owner; login finds that credential and has webauthn4j check the client data's type and challenge, the
// relying party's hash, the user-presence and user-verification flags and the signature over authenticatorData and the
// client data's hash, then signs the owner in. The owner lists and revokes their passkeys.
package com.melredor.stubs.server

import com.webauthn4j.WebAuthnManager
import com.webauthn4j.converter.AttestedCredentialDataConverter
import com.webauthn4j.converter.util.ObjectConverter
import com.webauthn4j.credential.CredentialRecordImpl
import com.webauthn4j.data.AuthenticationParameters
import com.webauthn4j.data.AuthenticationRequest
import com.webauthn4j.data.PublicKeyCredentialParameters
import com.webauthn4j.data.PublicKeyCredentialType
import com.webauthn4j.data.RegistrationParameters
import com.webauthn4j.data.RegistrationRequest
import com.webauthn4j.data.attestation.statement.COSEAlgorithmIdentifier
import com.webauthn4j.data.client.challenge.DefaultChallenge
import com.webauthn4j.server.ServerProperty
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

internal class StubPasskeys(private val store: StubStore, private val accounts: StubAccounts, private val random: SecureRandom) {
    private class Challenge(val sub: String?, val bytes: ByteArray, val expiresAt: Instant) {
        /** What webauthn4j checks the client data against; any origin, as the app's signing-key hash is not known here. */
        val server: ServerProperty get() = ServerProperty.builder().originPredicate { true }.rpId(RP_ID).challenge(DefaultChallenge(bytes)).build()
    }
    private val challenges = ConcurrentHashMap<String, Challenge>()
    private val converter = ObjectConverter()
    private val webAuthn = WebAuthnManager.createNonStrictWebAuthnManager(converter)
    private val credentialData = AttestedCredentialDataConverter(converter)

    fun handle(call: StubCall): StubResult? = when {
        call.is_("POST", "/auth/webauthn/register/options") -> {
            val account = call.owner()
            val (id, challenge) = newChallenge(account.sub)
            StubResult.Json(mapOf("challengeId" to id, "challenge" to challenge, "rpId" to RP_ID, "rpName" to "MelreDor",
                "userHandle" to b64(account.sub.toByteArray()), "userName" to account.email,
                "userDisplayName" to store.find(call.namespace, "/users", account.sub)?.str("name"),
                "excludeCredentialIds" to store.records(call.namespace, PATH).values.map { it["credentialId"] }, "timeoutMs" to TIMEOUT_MS))
        }
        call.is_("POST", "/auth/webauthn/register") -> register(call)
        call.is_("GET", "/auth/webauthn/credentials") -> StubResult.Json(store.records(call.namespace, PATH).values.map { it.filterKeys { k -> k in LISTED } })
        call.is_("DELETE", "/auth/webauthn/credentials/{}") -> {
            store.remove(call.namespace, PATH, store.find(call.namespace, PATH, call.params[0]) ?: notFound("Passkey"))
            operation(true, "Passkey removed")
        }
        call.is_("POST", "/auth/webauthn/login/options") -> {
            val account = call.json.str("email")?.let(accounts::byEmail)
            val (id, challenge) = newChallenge(account?.sub)
            // An unknown address gets options too (with no credentials to allow), so they tell no one who has an account.
            val allowed = account?.let { store.records("owner:${it.sub}", PATH).values.map { c -> c["credentialId"] } }.orEmpty()
            StubResult.Json(mapOf("challengeId" to id, "challenge" to challenge, "rpId" to RP_ID, "allowCredentialIds" to allowed, "timeoutMs" to TIMEOUT_MS))
        }
        call.is_("POST", "/auth/webauthn/login") -> login(call)
        else -> null
    }

    private fun newChallenge(sub: String?): Pair<String, String> {
        val bytes = ByteArray(32).also(random::nextBytes)
        val id = store.nextUuid()
        challenges[id] = Challenge(sub, bytes, Instant.now().plusMillis(TIMEOUT_MS))
        return id to b64(bytes)
    }

    /** The challenge [call] echoes, taken once. */
    private fun challenge(call: StubCall): Challenge = challenges.remove(call.require("challengeId"))?.takeIf { it.expiresAt.isAfter(Instant.now()) }
        ?: throw StubError(401, "CHALLENGE_EXPIRED", "This passkey request has expired. Start again")

    private fun register(call: StubCall): StubResult {
        val account = call.owner()
        val request = RegistrationRequest(unb64(call.require("attestationObject")), unb64(call.require("clientDataJSON")))
        val challenge = challenge(call)
        if (challenge.sub != account.sub) rejected()
        val attested = runCatching { webAuthn.verify(request, RegistrationParameters(challenge.server, KEY_TYPES, true, true)) }.getOrNull()
            ?.attestationObject?.authenticatorData?.attestedCredentialData ?: rejected()
        val credentialId = b64(attested.credentialId)
        if (store.everywhere { it == PATH }.any { it.second["credentialId"] == credentialId }) {
            throw StubError(409, "PASSKEY_EXISTS", "This passkey is already registered")
        }
        val id = store.nextLongId()
        store.records(call.namespace, PATH)[id.toString()] = linkedMapOf("id" to id, "credentialId" to credentialId,
            "label" to call.json.str("label"), "attestedCredentialData" to Base64.getEncoder().encodeToString(credentialData.convert(attested)),
            "createdAt" to nowIso(), "lastUsedAt" to null)
        return operation(true, "Passkey saved")
    }

    private fun login(call: StubCall): StubResult {
        val (ns, credential) = store.everywhere { it == PATH }.firstOrNull { it.second["credentialId"] == call.require("credentialId") } ?: rejected()
        val clientData = unb64(call.require("clientDataJSON"))
        val account = accounts.bySub(ns.removePrefix("owner:")) ?: rejected()
        val challenge = challenge(call)
        if (challenge.sub?.let { it != account.sub } == true) rejected()
        val authData = unb64(call.require("authenticatorData"))
        // Sign counts are not kept: the record's count stays 0, which any count the authenticator gives passes.
        val record = CredentialRecordImpl(null, null, null, null, 0, credentialData.convert(Base64.getDecoder().decode(credential.str("attestedCredentialData"))),
            null, null, null, null)
        runCatching {
            webAuthn.verify(AuthenticationRequest(unb64(call.require("credentialId")), authData, clientData, unb64(call.require("signature"))),
                AuthenticationParameters(challenge.server, record, null, true, true))
        }.getOrNull() ?: rejected()
        if (account.blocked) throw StubError(403, "ACCOUNT_BLOCKED", "This account is locked. Contact support to unlock it")
        credential["lastUsedAt"] = nowIso()
        accounts.onSignIn(account, "LOGIN_SUCCESS")
        return accounts.tokens(account)
    }

    private fun rejected(): Nothing = throw StubError(401, "PASSKEY_REJECTED", "That passkey could not be verified")
    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    private fun unb64(text: String) = Base64.getUrlDecoder().decode(text.trim().replace('+', '-').replace('/', '_').trimEnd('='))

    companion object {
        /** The relying party this server is set up as (the domain its passkeys belong to). */
        const val RP_ID = "melredor.example"
        private const val PATH = "/auth/webauthn/credentials"
        private const val TIMEOUT_MS = 300_000L
        private val KEY_TYPES = listOf(COSEAlgorithmIdentifier.ES256, COSEAlgorithmIdentifier.RS256).map { PublicKeyCredentialParameters(PublicKeyCredentialType.PUBLIC_KEY, it) }
        private val LISTED = setOf("id", "credentialId", "label", "createdAt", "lastUsedAt")
    }
}
