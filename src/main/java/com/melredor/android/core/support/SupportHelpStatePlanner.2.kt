package com.melredor.android.core.support

import com.melredor.android.core.network.MelreDorEndpointCatalog
import java.util.LinkedHashSet
import java.util.UUID

/**
 * Keys are stored letters-and-digits only and lowercased, so "primary_phone", "primaryPhone" and
 * "PRIMARY-PHONE" all match the same entry.
 */
private val supportHelpSensitiveKeys =
    SupportHelpStatePlanner.sensitiveResponseFields
        .mapTo(LinkedHashSet()) { it.filter(Char::isLetterOrDigit).lowercase() }

private val supportHelpJsonFieldPattern =
    Regex("\"([A-Za-z][A-Za-z0-9_.-]*)\"\\s*:\\s*\"[^\"]*\"")
private val supportHelpKeyValuePattern =
    Regex("\\b([A-Za-z][A-Za-z0-9_.-]*)=([^&,;\\s]+)")
private val supportHelpQueryParameterPattern =
    Regex("([?&])(q|query|searchQuery|supportEmail|phone|primaryPhone|whatsappNumber)=([^&#\\s]+)", RegexOption.IGNORE_CASE)
private val supportHelpBareEmailPattern =
    Regex("\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b", RegexOption.IGNORE_CASE)
private val supportHelpPhoneLikePattern =
    Regex("(?<!\\w)(\\+?\\d[\\d\\s().-]{6,}\\d)(?!\\w)")

/**
 * Drops any entry with the same faqId and appends incoming last; the other entries keep their
 * order.
 */
internal fun List<SupportHelpFaqSummary>.mergeFaq(
    incoming: SupportHelpFaqSummary,
): List<SupportHelpFaqSummary> = filterNot { it.faqId == incoming.faqId } + incoming

internal fun requireFaqId(faqId: String?): String {
    require(!faqId.isNullOrBlank()) { "FAQ id cannot be blank." }
    val normalized = faqId.trim()
    // The blank check runs before trimming, so a whitespace-only id fails with the blank message.
    require(isSafeFaqId(normalized)) { "FAQ id must be a safe backend UUID path segment." }
    return normalized
}

// The id must parse as a UUID and be accepted by the FAQ detail endpoint builder.
internal fun isSafeFaqId(faqId: String): Boolean =
    runCatching {
        val normalized = faqId.trim()
        UUID.fromString(normalized)
        MelreDorEndpointCatalog.SupportHelp.faqDetail(normalized)
    }.isSuccess

/**
 * Keyed passes redact only sensitive keys. The bare email and phone passes run last and redact
 * matching values under any key.
 */
internal fun String.redactSupportHelpFields(): String {
    val withJsonFields = supportHelpJsonFieldPattern.replace(this) { match ->
        val key = match.groupValues[1]
        if (key.isSupportHelpSensitiveKey()) "\"$key\":\"[REDACTED]\"" else match.value
    }
    val withKeyValues = supportHelpKeyValuePattern.replace(withJsonFields) { match ->
        val key = match.groupValues[1]
        if (key.isSupportHelpSensitiveKey()) "$key=[REDACTED]" else match.value
    }
    val withQueryParams = supportHelpQueryParameterPattern.replace(withKeyValues) { match ->
        val key = match.groupValues[2]
        if (key.isSupportHelpSensitiveKey()) {
            "${match.groupValues[1]}$key=[REDACTED]"
        } else {
            match.value
        }
    }
    val withoutEmails = supportHelpBareEmailPattern.replace(withQueryParams, "[REDACTED]")
    // Needs at least 8 characters that start and end with a digit, e.g. "+1 555-0100"; shorter
    // numbers stay.
    return supportHelpPhoneLikePattern.replace(withoutEmails, "[REDACTED]")
}

internal fun String.isSupportHelpSensitiveKey(): Boolean =
    filter(Char::isLetterOrDigit).lowercase() in supportHelpSensitiveKeys
