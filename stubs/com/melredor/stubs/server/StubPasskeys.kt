// Stands in for the MelreDor REST server the app talks to: passkeys (/auth/webauthn/*), as the WebAuthn relying party
// [RP_ID]. Each options call hands out a fresh random challenge under a challengeId that one register or login call
// may echo within five minutes. Register reads the authenticator's attestation object (CBOR; its attestation
// statement is not judged) and keeps the credential id and public key (COSE ES256 or RS256) with the owner; login
// finds that credential, checks the client data's type and challenge, the relying party's hash and the user-presence
// and user-verification flags, verifies the signature over authenticatorData and the client data's hash, and signs
// the owner in. The owner lists and revokes their passkeys.
package com.melredor.stubs.server

import java.math.BigInteger
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.security.spec.RSAPublicKeySpec
import java.security.spec.X509EncodedKeySpec
import java.time.Instant
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

internal class StubPasskeys(private val store: StubStore, private val accounts: StubAccounts, private val random: SecureRandom) {
    private class Challenge(val sub: String?, val bytes: ByteArray, val expiresAt: Instant)
    private val challenges = ConcurrentHashMap<String, Challenge>()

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

    /** The challenge [call] echoes, taken once, after checking the client data was made for it and for [type]. */
    private fun challenge(call: StubCall, type: String, clientData: ByteArray): Challenge {
        val challenge = challenges.remove(call.require("challengeId"))?.takeIf { it.expiresAt.isAfter(Instant.now()) }
            ?: throw StubError(401, "CHALLENGE_EXPIRED", "This passkey request has expired. Start again")
        val data = StubJson.readObject(String(clientData))
        if (data["type"] != type || !runCatching { unb64(data.str("challenge")!!) }.getOrNull().contentEquals(challenge.bytes)) rejected()
        return challenge
    }

    private fun register(call: StubCall): StubResult {
        val account = call.owner()
        val clientData = unb64(call.require("clientDataJSON"))
        if (challenge(call, "webauthn.create", clientData).sub != account.sub) rejected()
        val attestation = Cbor(unb64(call.require("attestationObject"))).read() as? Map<*, *> ?: rejected()
        val authData = attestation["authData"] as? ByteArray ?: rejected()
        if (authData.size < 55 || authData[32].toInt() and FLAG_ATTESTED == 0) rejected()
        checkedFlags(authData)
        val idLength = ((authData[53].toInt() and 0xff) shl 8) or (authData[54].toInt() and 0xff)
        val credentialId = b64(authData.copyOfRange(55, 55 + idLength))
        val key = runCatching { publicKey(Cbor(authData, 55 + idLength).read() as Map<*, *>) }.getOrNull() ?: rejected()
        if (store.everywhere { it == PATH }.any { it.second["credentialId"] == credentialId }) {
            throw StubError(409, "PASSKEY_EXISTS", "This passkey is already registered")
        }
        val id = store.nextLongId()
        store.records(call.namespace, PATH)[id.toString()] = linkedMapOf("id" to id, "credentialId" to credentialId,
            "label" to call.json.str("label"), "publicKey" to Base64.getEncoder().encodeToString(key.encoded), "keyAlgorithm" to key.algorithm,
            "createdAt" to nowIso(), "lastUsedAt" to null)
        return operation(true, "Passkey saved")
    }

    private fun login(call: StubCall): StubResult {
        val (ns, credential) = store.everywhere { it == PATH }.firstOrNull { it.second["credentialId"] == call.require("credentialId") } ?: rejected()
        val clientData = unb64(call.require("clientDataJSON"))
        val account = accounts.bySub(ns.removePrefix("owner:")) ?: rejected()
        if (challenge(call, "webauthn.get", clientData).sub?.let { it != account.sub } == true) rejected()
        val authData = unb64(call.require("authenticatorData"))
        checkedFlags(authData)
        val key = KeyFactory.getInstance(credential.str("keyAlgorithm")).generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(credential.str("publicKey"))))
        val verified = runCatching {
            Signature.getInstance(if (key.algorithm == "RSA") "SHA256withRSA" else "SHA256withECDSA").run {
                initVerify(key)
                update(authData)
                update(sha256(clientData))
                verify(unb64(call.require("signature")))
            }
        }.getOrDefault(false)
        if (!verified) rejected()
        if (account.blocked) throw StubError(403, "ACCOUNT_BLOCKED", "This account is locked. Contact support to unlock it")
        credential["lastUsedAt"] = nowIso()
        accounts.onSignIn(account, "LOGIN_SUCCESS")
        return accounts.tokens(account)
    }

    /** Refuses authenticator data made for another relying party, or without the user present and verified. */
    private fun checkedFlags(authData: ByteArray) {
        if (authData.size < 37 || !MessageDigest.isEqual(authData.copyOfRange(0, 32), sha256(RP_ID.toByteArray()))) rejected()
        if (authData[32].toInt() and FLAG_PRESENT == 0 || authData[32].toInt() and FLAG_VERIFIED == 0) rejected()
    }

    /** A COSE_Key (RFC 9053): EC2 on P-256, or RSA. */
    private fun publicKey(cose: Map<*, *>): PublicKey = when (cose[1L]) {
        2L -> {
            require(cose[-1L] == 1L)
            val curve = AlgorithmParameters.getInstance("EC").apply { init(ECGenParameterSpec("secp256r1")) }.getParameterSpec(ECParameterSpec::class.java)
            val point = ECPoint(BigInteger(1, cose[-2L] as ByteArray), BigInteger(1, cose[-3L] as ByteArray))
            KeyFactory.getInstance("EC").generatePublic(ECPublicKeySpec(point, curve))
        }
        3L -> KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(BigInteger(1, cose[-1L] as ByteArray), BigInteger(1, cose[-2L] as ByteArray)))
        else -> throw IllegalArgumentException("Unsupported key type")
    }

    /** The definite-length CBOR items (RFC 8949) that attestation objects and COSE keys are made of. */
    private class Cbor(private val bytes: ByteArray, private var pos: Int = 0) {
        fun read(): Any? {
            val head = bytes[pos++].toInt() and 0xff
            val info = head and 31
            val n = when {
                info < 24 -> info.toLong()
                info <= 27 -> (0 until (1 shl (info - 24))).fold(0L) { acc, _ -> (acc shl 8) or (bytes[pos++].toLong() and 0xff) }
                else -> throw IllegalArgumentException("Indefinite lengths are not used here")
            }
            return when (head shr 5) {
                0 -> n
                1 -> -1 - n
                2 -> bytes.copyOfRange(pos, pos + n.toInt()).also { pos += n.toInt() }
                3 -> String(bytes, pos, n.toInt()).also { pos += n.toInt() }
                4 -> List(n.toInt()) { read() }
                5 -> (0 until n).associate { read() to read() }
                7 -> when (info) { 20 -> false; 21 -> true; else -> null }
                else -> throw IllegalArgumentException("Tagged items are not used here")
            }
        }
    }

    private fun rejected(): Nothing = throw StubError(401, "PASSKEY_REJECTED", "That passkey could not be verified")
    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)
    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    private fun unb64(text: String) = Base64.getUrlDecoder().decode(text.trim().replace('+', '-').replace('/', '_').trimEnd('='))

    companion object {
        /** The relying party this server is set up as (the domain its passkeys belong to). */
        const val RP_ID = "melredor.example"
        private const val PATH = "/auth/webauthn/credentials"
        private const val TIMEOUT_MS = 300_000L
        private const val FLAG_PRESENT = 0x01
        private const val FLAG_VERIFIED = 0x04
        private const val FLAG_ATTESTED = 0x40
        private val LISTED = setOf("id", "credentialId", "label", "createdAt", "lastUsedAt")
    }
}
