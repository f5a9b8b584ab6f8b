package com.melredor.android.core.release

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit

/** Release condition under which a code only opens until its expiry date. */
private const val WHILE_ALIVE = "WHILE_ALIVE"

private val DISPLAY: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM yyyy")

/**
 * Whether a code, read from its stored state rather than a label, still opens the offline
 * vault right now.
 *
 * Only `ACTIVE`, `REDEEMED` and `EXPIRED` codes can open. A `WHILE_ALIVE` code stops opening
 * once its expiry date is reached; one without a readable expiry is treated as open. Any other
 * release condition keeps opening regardless of the date.
 */
fun grantOpensNow(
    status: String?,
    expiresAt: String?,
    releaseCondition: String?,
    now: LocalDateTime = LocalDateTime.now(),
): Boolean {
    val normalised = status?.trim()?.uppercase()
    val open = normalised == "ACTIVE" ||
        normalised == "REDEEMED" ||
        normalised == "EXPIRED"
    if (!open) return false
    // Any condition other than WHILE_ALIVE, including a missing one, ignores the date, which is
    // why a stored EXPIRED code can still open.
    if (!WHILE_ALIVE.equals(releaseCondition?.trim(), ignoreCase = true)) return true

    // An expiry equal to now already counts as closed, since isAfter is strict.
    val at = parseTimestamp(expiresAt) ?: return true
    return at.isAfter(now)
}

/**
 * The state of a single code, judged on its own, without regard to whether a newer code
 * has replaced it.
 */
fun releaseCodeStatus(
    status: String?,
    expiresAt: String?,
    releaseCondition: String? = null,
    now: LocalDateTime = LocalDateTime.now(),
): ReleaseCodeStatus = resolve(status, expiresAt, releaseCondition, supersededByNewer = false, now)

/** Every code's standing judged together, since replacement is a question between them. */
fun releaseCodeLedger(
    grants: List<ReleaseCodeGrant>,
    now: LocalDateTime = LocalDateTime.now(),
): ReleaseCodeLedger {
    // Only the newest code per person is current. A code without a readable creation date
    // is never counted as superseded.
    val newestByNominee = grants
        .mapNotNull { grant -> grant.nomineeId?.let { id -> parseTimestamp(grant.createdAt)?.let { id to it } } }
        .groupBy({ it.first }, { it.second })
        .mapValues { (_, dates) -> dates.max() }

    val byGrantId = grants.associate { grant ->
        val created = parseTimestamp(grant.createdAt)
        val newest = grant.nomineeId?.let(newestByNominee::get)
        // Codes sharing the newest creation time for a person are all treated as current.
        val superseded = created != null && newest != null && newest.isAfter(created)
        grant.id to resolve(grant.status, grant.expiresAt, grant.releaseCondition, superseded, now)
    }

    // Counts every code that still opens, including an older one that was replaced but not closed,
    // so a count above one flags extra live codes.
    val liveByNominee = grants
        .filter { it.nomineeId != null && byGrantId[it.id]?.opensNow == true }
        .groupingBy { requireNotNull(it.nomineeId) }
        .eachCount()

    return ReleaseCodeLedger(byGrantId, liveByNominee)
}

private fun resolve(
    status: String?,
    expiresAt: String?,
    releaseCondition: String?,
    supersededByNewer: Boolean,
    now: LocalDateTime,
): ReleaseCodeStatus {
    val normalised = status?.trim()?.uppercase()
    val declared = when (normalised) {
        "EXPIRED" -> GrantDisplayState.Expired
        "REDEEMED" -> GrantDisplayState.Redeemed
        "REVOKED" -> GrantDisplayState.Revoked
        "ACTIVE" -> GrantDisplayState.Active
        else -> GrantDisplayState.Unknown
    }

    val opensNow = grantOpensNow(status, expiresAt, releaseCondition, now)

    // A replaced code is shown as superseded only once it stops opening; one that still opens
    // keeps its own state, so the family never sees a working code labelled as replaced.
    if (supersededByNewer && !opensNow) {
        val detail = when (declared) {
            GrantDisplayState.Revoked -> "Closed when the newer code was issued."
            GrantDisplayState.Expired -> "It had lapsed; a newer code has taken over."
            else -> "A newer code for this person has taken over."
        }
        return ReleaseCodeStatus(GrantDisplayState.Superseded, false, detail)
    }

    val detail = when {
        declared == GrantDisplayState.Expired && opensNow ->
            "The date has passed, but this is a death-gated release and the code still opens the vault. Revoke it to close it."
        declared == GrantDisplayState.Redeemed && opensNow ->
            "It has been opened once and can still be opened again. Revoke it to close it."
        declared == GrantDisplayState.Unknown ->
            "We could not read this code's state. Revoke it if you want it closed for certain."
        else -> null
    }
    return ReleaseCodeStatus(declared, opensNow, detail)
}

/** The expiry shown to the family: the date, with how far away it is spelled out. */
fun expiryText(expiresAt: String?, now: LocalDateTime = LocalDateTime.now()): String? {
    val at = parseTimestamp(expiresAt) ?: return null
    val date = at.format(DISPLAY)
    // Counts calendar days and ignores the time, so now at 23:00 with expiry at 01:00 the next day
    // gives 1 and reads "expires tomorrow".
    val days = ChronoUnit.DAYS.between(now.toLocalDate(), at.toLocalDate())
    val relative = when {
        days < 0 -> "expired"
        days == 0L -> "expires today"
        days == 1L -> "expires tomorrow"
        else -> "expires in $days days"
    }
    return "$date · $relative"
}

private fun parseTimestamp(value: String?): LocalDateTime? {
    // A null, empty or blank value returns null straight from the function.
    val raw = value?.trim().orEmpty().ifEmpty { return null }
    return try {
        LocalDateTime.parse(raw)
    } catch (e: DateTimeParseException) {
        try {
            // A date-only value means the start of that day, so a WHILE_ALIVE code stops opening
            // at the first moment of its expiry date.
            LocalDate.parse(raw).atStartOfDay()
        } catch (e: DateTimeParseException) {
            null
        }
    }
}
