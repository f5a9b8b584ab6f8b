/*
 * Builds a password-health report from the vault's credential list and publishes it through state
 * and the onStateChange callback. load() fetches the list and gets the key from dekProvider, then
 * turns each credential into a candidate with a decrypted, trimmed password and its SHA-1 hex, or
 * counts it as skipped. Candidates are grouped by hash, and each group gets one range lookup.
 * Every row in a group shares that group's breach, reuse and weakness flags. Rows are then ranked
 * by risk and summarised. Loading is emitted first, followed by exactly one Ready or Error.
 */
package com.melredor.android.feature.security

import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.credentials.CredentialResponse
import java.security.MessageDigest
import java.util.Locale

/**
 * Builds the Vault Watchtower report: decrypts password entries, checks their
 * SHA-1 hashes against Have I Been Pwned ranges and flags reused and weak passwords.
 */
class WatchtowerViewModel(
    private val listCall: () -> ApiResult<List<CredentialResponse>>,
    private val dekProvider: () -> ByteArray?,
    private val rangeLookup: (String) -> ApiResult<PwnedPasswordRange>,
    private val onStateChange: (WatchtowerState) -> Unit = {},
) {
    // Starts as Loading and changes only through emit, so it always matches the last value passed
    // to onStateChange.
    var state: WatchtowerState = WatchtowerState.Loading
        private set

    // Runs synchronously on the caller's thread. It calls listCall, dekProvider and rangeLookup
    // directly.
    fun load() {
        emit(WatchtowerState.Loading)
        when (val listed = listCall()) {
            is ApiResult.Success -> {
                val credentials = listed.value
                val dek = dekProvider()
                // Without a key nothing can be decrypted, so the report is marked locked, every
                // credential counts as skipped and no range lookups are made.
                if (dek == null) {
                    emit(
                        WatchtowerState.Ready(
                            WatchtowerReport(
                                locked = true,
                                degraded = false,
                                rows = emptyList(),
                                summary = WatchtowerSummary(
                                    totalCredentials = credentials.size,
                                    scannedCredentials = 0,
                                    skippedCredentials = credentials.size,
                                    breachedCredentials = 0,
                                    reusedCredentials = 0,
                                    weakCredentials = 0,
                                    unavailableCredentials = 0,
                                ),
                            ),
                        ),
                    )
                    return
                }

                // A credential with no stored secret is skipped quietly. A secret that fails to
                // decrypt or decrypts to blank also sets roadblocked, which marks the report
                // degraded.
                var skipped = 0
                var roadblocked = false
                val candidates = credentials.mapNotNull { credential ->
                    when (val prepared = prepareCredential(credential, dek)) {
                        is PreparedCredential.Candidate -> prepared
                        is PreparedCredential.Skipped -> {
                            skipped++
                            if (prepared.corruptSecret) roadblocked = true
                            null
                        }
                    }
                }

                // Credentials with the same trimmed password share a hash, so each distinct
                // password is looked up once, and a group larger than one means reuse.
                val groupedByHash = candidates.groupBy { it.sha1Hex }
                val rows = mutableListOf<WatchtowerRow>()
                var unresolvedSignals = 0

                // A thrown exception from rangeLookup becomes a Failure, so one failed prefix
                // never stops the other groups from being scanned.
                groupedByHash.forEach { (hash, entries) ->
                    // Only the first five hex characters of the hash leave the device.
                    val lookup = runCatching { rangeLookup(hash.take(5)) }
                        .getOrElse { error ->
                            ApiResult.Failure(
                                message = error.message ?: "Have I Been Pwned lookup failed",
                                category = ErrorCategory.Unknown,
                            )
                        }
                    // Null means unknown rather than safe. Such rows get breached = null and are
                    // counted as unavailable.
                    val breachCount = when (lookup) {
                        is ApiResult.Success -> lookup.value.countFor(hash)
                        is ApiResult.Failure -> null
                    }
                    if (breachCount == null) unresolvedSignals += entries.size

                    val reused = entries.size > 1
                    // All entries in a group hold the same normalized password, so this yields the
                    // same result as checking the first entry.
                    val weak = entries.any { isWeakPassword(it.password) }
                    entries.forEach { entry ->
                        rows += WatchtowerRow(
                            credentialId = entry.credentialId,
                            title = entry.title,
                            site = entry.site,
                            credentialType = entry.credentialType,
                            breached = breachCount?.let { it > 0 },
                            breachCount = breachCount,
                            reused = reused,
                            weak = weak,
                        )
                    }
                }

                // Example: a breached row named "zeta" sorts before a reused row named "alpha".
                // Rows with the same rank are ordered by their lowercased title.
                val ordered = rows.sortedWith(
                    compareBy<WatchtowerRow> { it.riskRank() }
                        .thenBy { it.title.lowercase(Locale.US) },
                )
                // scannedCredentials plus skippedCredentials always equals totalCredentials,
                // because every credential either becomes exactly one row or is counted in
                // skipped.
                val summary = WatchtowerSummary(
                    totalCredentials = credentials.size,
                    scannedCredentials = ordered.size,
                    skippedCredentials = skipped,
                    breachedCredentials = ordered.count { it.breached == true },
                    reusedCredentials = ordered.count { it.reused },
                    weakCredentials = ordered.count { it.weak },
                    unavailableCredentials = ordered.count { it.breached == null },
                )
                emit(
                    WatchtowerState.Ready(
                        WatchtowerReport(
                            locked = false,
                            degraded = roadblocked || unresolvedSignals > 0,
                            rows = ordered,
                            summary = summary,
                        ),
                    ),
                )
            }
            is ApiResult.Failure -> emit(WatchtowerState.Error(listed.message))
        }
    }

    private fun prepareCredential(credential: CredentialResponse, dek: ByteArray): PreparedCredential {
        // Surrounding whitespace is trimmed before decryption, and a blank value counts as absent
        // rather than corrupt.
        val encryptedSecret = credential.encryptedDetails?.trim()?.takeIf { it.isNotBlank() }
            ?: return PreparedCredential.Skipped(corruptSecret = false)
        val password = decryptField(encryptedSecret, dek)
            ?: return PreparedCredential.Skipped(corruptSecret = true)
        // The trimmed password is the value that gets hashed and checked for weakness, so " pass "
        // and "pass" count as reuse.
        val normalizedPassword = password.trim().takeIf { it.isNotEmpty() }
            ?: return PreparedCredential.Skipped(corruptSecret = true)

        // The title falls back from the decrypted title to the trimmed site and then to
        // LOCKED_TITLE. A failed title decryption never skips the credential.
        val title = decryptField(credential.encryptedTitle, dek)
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?: credential.site?.trim()?.takeIf { it.isNotBlank() }
            ?: LOCKED_TITLE

        return PreparedCredential.Candidate(
            credentialId = credential.id,
            title = title,
            site = credential.site?.trim()?.takeIf { it.isNotBlank() },
            credentialType = credential.credentialType.ifBlank { UNKNOWN_CREDENTIAL_TYPE },
            password = normalizedPassword,
            sha1Hex = sha1Hex(normalizedPassword),
        )
    }

    // Returns null for a null field without calling the cipher, and turns any exception from
    // decryption into null.
    private fun decryptField(field: String?, dek: ByteArray): String? = runCatching {
        BankAccountCrypto.decryptField(field ?: return@runCatching null, dek, VaultCategory.PASSWORDS.id)
    }.getOrNull()

    private fun sha1Hex(value: String): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(value.toByteArray(Charsets.UTF_8))
        return buildString(digest.size * 2) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, which formats as "FF"
            // instead of "FFFFFFFF". This keeps the 20-byte digest at 40 uppercase characters.
            digest.forEach { byte -> append("%02X".format(byte.toInt() and 0xFF)) }
        }
    }

    // Fewer than 12 characters is always weak and 20 or more is never weak. Between those, for
    // example, "Summer2024ab" has three character classes and passes, while "summer2024ab" has two
    // and is weak.
    private fun isWeakPassword(password: String): Boolean {
        val trimmed = password.trim()
        if (trimmed.length < 12) return true
        if (trimmed.length >= 20) return false

        val classes = listOf(
            trimmed.any { it.isLowerCase() },
            trimmed.any { it.isUpperCase() },
            trimmed.any { it.isDigit() },
            trimmed.any { !it.isLetterOrDigit() },
        ).count { it }
        return classes < 3
    }

    // Lower ranks sort first, so known breaches come before reuse, then weakness, then unknown
    // breach status, then clean rows.
    private fun WatchtowerRow.riskRank(): Int = when {
        breached == true -> 0
        reused -> 1
        weak -> 2
        breached == null -> 3
        else -> 4
    }

    // The field is set before the callback runs, so a listener that reads state sees the new
    // value.
    private fun emit(next: WatchtowerState) {
        state = next
        onStateChange(next)
    }

    private sealed interface PreparedCredential {
        data class Candidate(
            val credentialId: Long,
            val title: String,
            val site: String?,
            val credentialType: String,
            val password: String,
            val sha1Hex: String,
        ) : PreparedCredential

        /**
         * corruptSecret is false only when no encrypted secret was stored at all.
         */
        data class Skipped(val corruptSecret: Boolean) : PreparedCredential
    }

    private companion object {
        const val LOCKED_TITLE = "Encrypted credential"
        const val UNKNOWN_CREDENTIAL_TYPE = "UNKNOWN"
    }
}
