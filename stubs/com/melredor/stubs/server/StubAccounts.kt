// Stands in for the MelreDor REST server the app talks to: owner accounts and sessions (/auth/*). Register,
// verify e-mail, login (with a TOTP second factor once enrolled), e-mailed login codes, refresh with rotation,
// logout, password reset, the recovery phrase (Ed25519 challenge over the client's verifier), step-up and TOTP.
// Access tokens are HS256 JWTs whose sub is the user's UUID, as the app reads it.
package com.melredor.stubs.server

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class StubAccount internal constructor(
    val userId: Long,
    val sub: String,
    email: String,
    var phone: String?,
) {
    var email: String = email
        internal set
    internal var passwordSalt = ByteArray(0)
    internal var passwordHash = ByteArray(0)
    var emailVerified = false
        internal set
    internal var totpSecret: String? = null
    var totpEnrolled = false
        internal set
    internal var failedLogins = 0
    /** Frozen by the owner's own lockdown: no sign-in until support lifts it. */
    internal var blocked = false
    internal var lockedUntil: Instant? = null
    /** Access tokens of an earlier generation no longer count (logout of every session, password reset, lockdown). */
    internal var tokenGeneration = 0L
    internal var recoveryVerifier: String? = null
    internal var recoveryVerifierSalt: String? = null
    internal var recoveryVerifierVersion: String? = null
    internal var duressVerifier: String? = null
    internal var duressVerifierSalt: String? = null
    /** When a duress passcode was last proven (the silent alarm the server acts on). */
    var duressSignalledAt: Instant? = null
        internal set
    val status: String get() = if (emailVerified) "ACTIVE" else "PENDING_VERIFICATION"
}

/** RFC 6238 codes (HMAC-SHA1, 30 s, 6 digits) over a base32 secret, as authenticator apps make them. */
object StubTotp {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    fun code(secret: String, epochSeconds: Long = Instant.now().epochSecond): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(base32(secret), "HmacSHA1")) }
        val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(epochSeconds / 30).array())
        val offset = hash.last().toInt() and 0x0f
        val binary = ByteBuffer.wrap(hash, offset, 4).int and 0x7fffffff
        return "%06d".format(binary % 1_000_000)
    }

    internal fun matches(secret: String, code: String?): Boolean {
        val now = Instant.now().epochSecond
        return code != null && (-1..1).any { code(secret, now + it * 30) == code.trim() }
    }

    internal fun newSecret(random: SecureRandom): String {
        val bytes = ByteArray(20).also(random::nextBytes)
        val out = StringBuilder()
        var buffer = 0
        var bits = 0
        for (b in bytes) {
            buffer = (buffer shl 8) or (b.toInt() and 0xff)
            bits += 8
            while (bits >= 5) {
                out.append(ALPHABET[(buffer shr (bits - 5)) and 31]); bits -= 5
            }
        }
        if (bits > 0) out.append(ALPHABET[(buffer shl (5 - bits)) and 31])
        return out.toString()
    }

    private fun base32(secret: String): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        var buffer = 0
        var bits = 0
        for (c in secret.uppercase().filter { it != '=' && !it.isWhitespace() }) {
            buffer = (buffer shl 5) or ALPHABET.indexOf(c).also { require(it >= 0) { "Not base32" } }
            bits += 5
            if (bits >= 8) { out.write((buffer shr (bits - 8)) and 0xff); bits -= 8 }
        }
        return out.toByteArray()
    }
}

class StubAccounts internal constructor(private val outbox: StubOutbox, private val random: SecureRandom) {
    private val jwtKey = ByteArray(32).also(random::nextBytes)
    private val byEmail = ConcurrentHashMap<String, StubAccount>()
    private val bySub = ConcurrentHashMap<String, StubAccount>()
    private val userIds = AtomicLong(1000)
    private val challengeIds = AtomicLong(5000)
    private val verifyTokens = ConcurrentHashMap<String, String>()
    private val resetTokens = ConcurrentHashMap<String, Pair<String, Instant>>()
    private val refreshTokens = ConcurrentHashMap<String, RefreshGrant>()
    private val mfaChallenges = ConcurrentHashMap<Long, MfaChallenge>()
    private val recoveryChallenges = ConcurrentHashMap<String, RecoveryChallenge>()
    private val duressChallenges = ConcurrentHashMap<String, RecoveryChallenge>()
    private val stepUpTokens = ConcurrentHashMap<String, Pair<String, Instant>>()
    private val stepUpCodes = ConcurrentHashMap<String, String>()

    private class RefreshGrant(val sub: String, val family: String, val expiresAt: Instant) { var used = false }
    private class MfaChallenge(val sub: String, val emailedCode: String?, val expiresAt: Instant) { var attempts = 0 }
    private class RecoveryChallenge(val sub: String, val nonce: ByteArray, val expiresAt: Instant)

    fun byEmail(email: String): StubAccount? = byEmail[email.trim().lowercase()]
    fun bySub(sub: String): StubAccount? = bySub[sub.lowercase()]
    internal fun byUserRef(ref: String): StubAccount? =
        bySub(ref.trim()) ?: ref.trim().toLongOrNull()?.let { id -> bySub.values.firstOrNull { it.userId == id } }
    internal fun isOtherUser(value: String, sub: String) = value.lowercase() != sub && bySub.containsKey(value.lowercase())

    /** The account an owner bearer token names, or null when the token is not one this server signed and still honours. */
    internal fun authenticate(token: String): StubAccount? {
        val parts = token.split('.')
        if (parts.size != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).toByteArray(), parts[2].toByteArray())) return null
        val claims = runCatching { StubJson.readObject(String(Base64.getUrlDecoder().decode(parts[1]))) }.getOrNull() ?: return null
        val account = claims.str("sub")?.let(::bySub) ?: return null
        claims.long("iat") ?: return null
        val exp = claims.long("exp") ?: return null
        val now = Instant.now().epochSecond
        return account.takeIf { claims["typ"] == "access" && exp > now && claims.long("gen") == it.tokenGeneration }
    }

    internal fun handle(call: StubCall): StubResult? {
        val b = call.json
        return when {
            call.is_("POST", "/auth/register") -> register(call)
            call.is_("GET", "/auth/verify-email") -> verifyEmail(call.query["token"])
            call.is_("POST", "/auth/resend-verification") -> {
                byEmail(call.require("email"))?.takeIf { !it.emailVerified }?.let(::sendVerification)
                operation(true, "If the address is registered and unverified, a new link is on its way")
            }
            call.is_("POST", "/auth/login") -> login(call)
            call.is_("POST", "/auth/otp/request") -> {
                val account = byEmail(call.require("identifier", "email")) ?: byPhone(call.require("identifier"))
                    ?: throw StubError(401, "BAD_CREDENTIALS", "No account for that identifier")
                val code = digits(6)
                outbox.send(account.email, StubOutbox.LOGIN_CODE, code, "Your MelreDor sign-in code is $code")
                challenge(account, code, "A sign-in code was sent to your e-mail")
            }
            call.is_("POST", "/auth/mfa/verify") -> verifyMfa(call)
            call.is_("POST", "/auth/refresh") -> refresh(call.require("refreshToken", "refresh_token"))
            call.is_("POST", "/auth/logout") -> {
                b.str("refreshToken")?.let { refreshTokens[it]?.let { grant -> revokeFamily(grant.family) } }
                operation(true, "Signed out")
            }
            call.is_("POST", "/auth/password-reset/request") -> requestReset(call.require("email"))
            call.is_("POST", "/auth/password-reset/confirm") -> confirmReset(call)
            call.is_("POST", "/auth/password-reset") ->
                if (b.str("token", "resetToken") != null) confirmReset(call) else requestReset(call.require("email"))
            call.is_("POST", "/auth/recovery-phrase") -> {
                val account = call.owner()
                account.recoveryVerifier = call.require("verifier")
                account.recoveryVerifierSalt = call.require("verifierSalt")
                account.recoveryVerifierVersion = b.str("verifierVersion") ?: "CLIENT_VERIFIER_V1"
                operation(true, "Recovery phrase saved")
            }
            call.is_("POST", "/auth/recovery-phrase/challenge") -> recoveryChallenge(call.require("email"))
            call.is_("POST", "/auth/recovery-phrase/verify") -> recoveryVerify(call)
            call.is_("POST", "/api/fraud/block-user") -> {
                val account = call.owner()
                account.blocked = true
                endSessions(account)
                StubResult.Json(mapOf("status" to "BLOCKED", "message" to "Your account is locked. Contact support to unlock it"))
            }
            call.is_("POST", "/auth/duress/verifier") -> {
                val account = call.owner()
                account.duressVerifier = call.require("verifier")
                account.duressVerifierSalt = call.require("verifierSalt")
                operation(true, "Duress passcode saved")
            }
            call.is_("DELETE", "/auth/duress/verifier") -> {
                call.owner().apply { duressVerifier = null; duressVerifierSalt = null }
                operation(true, "Duress passcode removed")
            }
            call.is_("POST", "/auth/duress/challenge") -> {
                val account = call.owner().takeIf { it.duressVerifier != null } ?: notFound("Duress passcode")
                val id = UUID.randomUUID().toString()
                val nonce = ByteArray(32).also(random::nextBytes)
                duressChallenges[id] = RecoveryChallenge(account.sub, nonce, Instant.now().plusSeconds(300))
                StubResult.Json(mapOf("verifierSalt" to account.duressVerifierSalt, "challengeId" to id,
                    "nonce" to Base64.getEncoder().encodeToString(nonce), "ttlSeconds" to 300))
            }
            call.is_("POST", "/auth/duress/signal") -> {
                val account = call.owner()
                val challenge = duressChallenges.remove(call.require("challengeId"))?.takeIf { it.sub == account.sub && it.expiresAt.isAfter(Instant.now()) }
                    ?: throw StubError(401, "CHALLENGE_EXPIRED", "This challenge has expired")
                if (!provesKey(call, account.duressVerifier, challenge.nonce)) throw StubError(401, "INVALID_PROOF", "That proof did not match")
                account.duressSignalledAt = Instant.now()
                operation(true, "Received")
            }
            call.is_("POST", "/auth/step-up") -> stepUp(call.owner(), b.str("mfaCode", "code"))
            call.is_("DELETE", "/auth/step-up") -> {
                call.headers["x-step-up-token"]?.let(stepUpTokens::remove)
                operation(true, "Step-up cleared")
            }
            call.is_("GET", "/auth/totp/status") -> StubResult.Json(mapOf("enrolled" to call.owner().totpEnrolled))
            call.is_("POST", "/auth/totp/enroll") -> {
                val account = call.owner()
                if (account.totpEnrolled) throw StubError(409, "TOTP_ALREADY_ENROLLED", "An authenticator is already set up")
                val secret = StubTotp.newSecret(random).also { account.totpSecret = it }
                StubResult.Json(mapOf("secret" to secret, "otpauthUri" to "otpauth://totp/MelreDor:${account.email}?secret=$secret&issuer=MelreDor"))
            }
            call.is_("POST", "/auth/totp/confirm") -> {
                val account = call.owner()
                val secret = account.totpSecret ?: throw StubError(409, "TOTP_NOT_STARTED", "Start authenticator set-up first")
                if (!StubTotp.matches(secret, b.str("code"))) throw StubError(422, "INVALID_CODE", "That code is not valid")
                account.totpEnrolled = true
                operation(true, "Authenticator enabled")
            }
            call.is_("POST", "/auth/totp/disable") -> {
                val account = call.owner()
                if (!account.totpEnrolled || !StubTotp.matches(account.totpSecret!!, b.str("code"))) {
                    throw StubError(422, "INVALID_CODE", "That code is not valid")
                }
                account.totpEnrolled = false; account.totpSecret = null
                operation(true, "Authenticator removed")
            }
            call.is_("GET", "/auth/verification-methods") -> StubResult.Json(
                listOf(
                    mapOf("channel" to "EMAIL", "label" to "E-mail", "enabled" to true, "status" to "AVAILABLE"),
                    mapOf("channel" to "SMS", "label" to "Text message", "enabled" to true, "status" to "AVAILABLE"),
                ),
            )
            call.is_("POST", "/auth/google") ->
                throw StubError(401, "GOOGLE_NOT_CONFIGURED", "Google sign-in is not configured on this server")
            else -> null
        }
    }

    /** Keeps an account's other records (its profile) in step with it; set by the server. */
    internal var onChanged: (StubAccount) -> Unit = {}

    /** Writes each sign-in, kept or refused, and each lockout it brings to the account's audit trail (the event type); set by the server. */
    internal var onSignIn: (StubAccount, String) -> Unit = { _, _ -> }

    private fun register(call: StubCall): StubResult {
        val email = call.require("email").trim().lowercase()
        val password = call.require("password")
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) throw StubError(422, "INVALID_EMAIL", "Enter a valid e-mail address")
        if (password.length < 8) throw StubError(422, "WEAK_PASSWORD", "Password must be at least 8 characters")
        val account = StubAccount(userIds.incrementAndGet(), UUID.randomUUID().toString(), email, call.json.str("phone"))
        if (byEmail.putIfAbsent(email, account) != null) throw StubError(409, "EMAIL_IN_USE", "An account with that e-mail already exists")
        setPassword(account, password)
        bySub[account.sub] = account
        onChanged(account)
        sendVerification(account)
        return StubResult.Json(
            mapOf("userId" to account.userId, "email" to email, "status" to account.status, "message" to "Check your e-mail to verify your account"),
            201,
        )
    }

    private fun sendVerification(account: StubAccount) {
        val token = token()
        verifyTokens[token] = account.sub
        outbox.send(account.email, StubOutbox.EMAIL_VERIFICATION, token, "Verify your e-mail: melredor://verify-email?token=$token")
    }

    private fun verifyEmail(token: String?): StubResult {
        val sub = token?.let(verifyTokens::remove) ?: return operation(false, "This verification link is invalid or was already used")
        bySub[sub]?.let { it.emailVerified = true; onChanged(it) }
        return operation(true, "E-mail verified")
    }

    private fun login(call: StubCall): StubResult {
        val account = byEmail(call.require("email"))
        val password = call.require("password")
        val now = Instant.now()
        account?.lockedUntil?.let { if (it.isAfter(now)) throw StubError(429, "ACCOUNT_LOCKED", "Too many failed attempts. Try again after $it") }
        if (account == null || !passwordMatches(account, password)) {
            account?.let { onSignIn(it, "LOGIN_FAILED") }
            if (account != null && ++account.failedLogins >= MAX_FAILED_LOGINS) {
                account.lockedUntil = now.plusSeconds(LOCK_SECONDS); account.failedLogins = 0
                onSignIn(account, "ACCOUNT_LOCKED")
            }
            throw StubError(401, "BAD_CREDENTIALS", "Invalid e-mail or password")
        }
        account.failedLogins = 0
        if (account.blocked) throw StubError(403, "ACCOUNT_BLOCKED", "This account is locked. Contact support to unlock it")
        onSignIn(account, "LOGIN_SUCCESS")
        if (!account.emailVerified) throw StubError(403, "EMAIL_NOT_VERIFIED", "Verify your e-mail before signing in")
        return if (account.totpEnrolled) challenge(account, null, "Enter the code from your authenticator app") else tokens(account)
    }

    private fun challenge(account: StubAccount, emailedCode: String?, message: String): StubResult {
        val id = challengeIds.incrementAndGet()
        mfaChallenges[id] = MfaChallenge(account.sub, emailedCode, Instant.now().plusSeconds(300))
        return StubResult.Json(mapOf("mfaRequired" to true, "mfaChallengeId" to id, "message" to message))
    }

    private fun verifyMfa(call: StubCall): StubResult {
        val id = call.json.long("challengeId", "mfaChallengeId") ?: throw StubError(422, "VALIDATION_FAILED", "challengeId is required")
        val code = call.require("code")
        val challenge = mfaChallenges[id]?.takeIf { it.expiresAt.isAfter(Instant.now()) }
            ?: throw StubError(401, "CHALLENGE_EXPIRED", "This sign-in attempt has expired. Start again")
        val account = bySub[challenge.sub] ?: notFound("Account")
        val ok = if (challenge.emailedCode != null) challenge.emailedCode == code.trim() else StubTotp.matches(account.totpSecret!!, code)
        if (!ok) {
            if (++challenge.attempts >= MAX_CODE_ATTEMPTS) mfaChallenges.remove(id)
            throw StubError(401, "INVALID_CODE", "That code is not valid")
        }
        mfaChallenges.remove(id)
        account.emailVerified = account.emailVerified || challenge.emailedCode != null
        return tokens(account)
    }

    internal fun tokens(account: StubAccount, family: String = UUID.randomUUID().toString()): StubResult {
        val now = Instant.now().epochSecond
        val header = b64(StubJson.write(mapOf("alg" to "HS256", "typ" to "JWT")))
        val payload = b64(
            StubJson.write(
                mapOf("sub" to account.sub, "uid" to account.userId, "email" to account.email, "typ" to "access",
                    "iat" to now, "exp" to now + ACCESS_SECONDS, "jti" to UUID.randomUUID().toString(), "gen" to account.tokenGeneration),
            ),
        )
        val access = "$header.$payload.${sign("$header.$payload")}"
        val refresh = token()
        refreshTokens[refresh] = RefreshGrant(account.sub, family, Instant.now().plusSeconds(REFRESH_SECONDS))
        return StubResult.Json(
            mapOf("mfaRequired" to false, "accessToken" to access, "refreshToken" to refresh, "tokenType" to "Bearer",
                "expiresInSeconds" to ACCESS_SECONDS),
        )
    }

    private fun refresh(token: String): StubResult {
        val grant = refreshTokens[token] ?: throw StubError(401, "INVALID_REFRESH_TOKEN", "Session expired. Sign in again")
        if (grant.used) {
            // A refresh token used twice means it leaked: end that whole session.
            revokeFamily(grant.family)
            throw StubError(401, "REFRESH_TOKEN_REUSED", "Session expired. Sign in again")
        }
        if (grant.expiresAt.isBefore(Instant.now())) throw StubError(401, "INVALID_REFRESH_TOKEN", "Session expired. Sign in again")
        grant.used = true
        val account = bySub[grant.sub] ?: throw StubError(401, "INVALID_REFRESH_TOKEN", "Session expired. Sign in again")
        return tokens(account, grant.family)
    }

    private fun revokeFamily(family: String) {
        refreshTokens.entries.removeIf { it.value.family == family }
    }

    /** Every token issued to [account] before now is refused: its access tokens' generation and its refresh tokens. */
    private fun endSessions(account: StubAccount) {
        account.tokenGeneration++
        refreshTokens.entries.removeIf { it.value.sub == account.sub }
    }

    private fun requestReset(email: String): StubResult {
        byEmail(email)?.let { account ->
            val token = token()
            resetTokens[token] = account.sub to Instant.now().plusSeconds(3600)
            outbox.send(account.email, StubOutbox.PASSWORD_RESET, token, "Reset your password: melredor://reset-password?token=$token")
        }
        return operation(true, "If the address is registered, a reset link is on its way")
    }

    private fun confirmReset(call: StubCall): StubResult {
        val token = call.require("token", "resetToken")
        val password = call.require("newPassword", "password")
        val sub = resetTokens[token]?.takeIf { it.second.isAfter(Instant.now()) }
            ?.first ?: throw StubError(400, "INVALID_RESET_TOKEN", "This reset link is invalid or has expired")
        if (password.length < 8) throw StubError(422, "WEAK_PASSWORD", "Password must be at least 8 characters")
        resetTokens.remove(token)
        val account = bySub[sub] ?: notFound("Account")
        setPassword(account, password)
        account.lockedUntil = null; account.failedLogins = 0
        endSessions(account)
        return operation(true, "Password changed. Sign in with your new password")
    }

    private fun recoveryChallenge(email: String): StubResult {
        val account = byEmail(email)?.takeIf { it.recoveryVerifier != null }
            ?: throw StubError(404, "RECOVERY_NOT_ENROLLED", "No recovery phrase is set up for that account")
        val id = UUID.randomUUID().toString()
        val nonce = ByteArray(32).also(random::nextBytes)
        recoveryChallenges[id] = RecoveryChallenge(account.sub, nonce, Instant.now().plusSeconds(300))
        return StubResult.Json(
            mapOf("verifierVersion" to account.recoveryVerifierVersion, "verifierSalt" to account.recoveryVerifierSalt,
                "challengeId" to id, "challengeNonce" to Base64.getUrlEncoder().withoutPadding().encodeToString(nonce),
                "expiresInSeconds" to 300, "legacyRawAllowed" to false),
        )
    }

    private fun recoveryVerify(call: StubCall): StubResult {
        val challenge = recoveryChallenges.remove(call.require("challengeId"))?.takeIf { it.expiresAt.isAfter(Instant.now()) }
            ?: throw StubError(401, "CHALLENGE_EXPIRED", "This recovery attempt has expired. Start again")
        val account = bySub[challenge.sub]?.takeIf { it.email == call.require("email").trim().lowercase() }
            ?: throw StubError(401, "RECOVERY_FAILED", "That recovery phrase did not match")
        if (!provesKey(call, account.recoveryVerifier, challenge.nonce)) throw StubError(401, "RECOVERY_FAILED", "That recovery phrase did not match")
        val token = token()
        resetTokens[token] = account.sub to Instant.now().plusSeconds(900)
        return StubResult.Json(mapOf("resetToken" to token, "expiresInMinutes" to 15))
    }

    private fun stepUp(account: StubAccount, code: String?): StubResult {
        val ok = if (account.totpEnrolled) StubTotp.matches(account.totpSecret!!, code) else code != null && stepUpCodes[account.sub] == code.trim()
        if (!ok) {
            if (!account.totpEnrolled) {
                val fresh = digits(6).also { stepUpCodes[account.sub] = it }
                outbox.send(account.email, StubOutbox.STEP_UP_CODE, fresh, "Your MelreDor confirmation code is $fresh")
            }
            throw StubError(401, "INVALID_CODE", if (account.totpEnrolled) "That code is not valid" else "We sent a code to your e-mail")
        }
        stepUpCodes.remove(account.sub)
        val token = token()
        stepUpTokens[token] = account.sub to Instant.now().plusSeconds(STEP_UP_SECONDS.toLong())
        return StubResult.Json(mapOf("stepUpToken" to token, "expiresInSeconds" to STEP_UP_SECONDS, "message" to "Confirmed"))
    }

    internal fun stepUpValid(account: StubAccount, token: String?): Boolean =
        token != null && stepUpTokens[token]?.let { it.first == account.sub && it.second.isAfter(Instant.now()) } == true

    private fun byPhone(phone: String): StubAccount? = bySub.values.firstOrNull { it.phone != null && it.phone == phone.trim() }

    private fun setPassword(account: StubAccount, password: String) {
        account.passwordSalt = ByteArray(16).also(random::nextBytes)
        account.passwordHash = hash(password, account.passwordSalt)
    }

    private fun passwordMatches(account: StubAccount, password: String) =
        MessageDigest.isEqual(hash(password, account.passwordSalt), account.passwordHash)

    private fun hash(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded

    private fun sign(data: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(jwtKey, "HmacSHA256")) }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.toByteArray()))
    }

    /** Whether the call's challengeProof is an Ed25519 signature of [nonce] by the base64 public key [verifier] (none: no). */
    private fun provesKey(call: StubCall, verifier: String?, nonce: ByteArray): Boolean = runCatching {
        Ed25519Signer().run {
            init(false, Ed25519PublicKeyParameters(decodeB64(verifier!!), 0))
            update(nonce, 0, nonce.size)
            verifySignature(decodeB64(call.require("challengeProof")))
        }
    }.getOrDefault(false)

    private fun b64(text: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray())
    private fun decodeB64(text: String) = Base64.getUrlDecoder().decode(text.trim().replace('+', '-').replace('/', '_').trimEnd('='))
    private fun token(): String = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also(random::nextBytes))
    internal fun digits(n: Int): String = (1..n).joinToString("") { random.nextInt(10).toString() }

    private companion object {
        const val ACCESS_SECONDS = 900L
        const val REFRESH_SECONDS = 30L * 24 * 3600
        const val STEP_UP_SECONDS = 300
        const val MAX_FAILED_LOGINS = 5
        const val MAX_CODE_ATTEMPTS = 5
        const val LOCK_SECONDS = 900L
    }
}

internal fun operation(success: Boolean, message: String) = StubResult.Json(mapOf("success" to success, "message" to message))
