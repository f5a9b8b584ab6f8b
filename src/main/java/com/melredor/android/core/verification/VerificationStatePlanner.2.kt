package com.melredor.android.core.verification

import java.util.UUID

/**
 * Keys are stripped to letters and digits and lowercased, so "access_token" and "accessToken"
 * normalize alike.
 */
private val VerificationSensitiveKeys: Set<String> =
    VerificationStatePlanner.sensitiveResponseFields.mapTo(linkedSetOf()) { field ->
        field.filter(Char::isLetterOrDigit).lowercase()
    }
private val VerificationJsonFieldPattern =
    Regex("\"([A-Za-z][A-Za-z0-9_.-]*)\"\\s*:\\s*\"[^\"]*\"")
private val VerificationKeyValuePattern =
    Regex("\\b([A-Za-z][A-Za-z0-9_.-]*)=([^,;\\s]+)")

internal fun String.redactVerificationFields(): String {
    // Only string-valued JSON fields match; numeric, boolean and null values pass through
    // unchanged.
    val jsonRedacted = VerificationJsonFieldPattern.replace(this) { match ->
        if (match.groupValues[1].isVerificationSensitiveKey()) {
            "\"${match.groupValues[1]}\":\"[REDACTED]\""
        } else {
            match.value
        }
    }
    // Runs on the JSON-redacted text; a value ends at the first comma, semicolon or whitespace.
    return VerificationKeyValuePattern.replace(jsonRedacted) { match ->
        if (match.groupValues[1].isVerificationSensitiveKey()) {
            "${match.groupValues[1]}=[REDACTED]"
        } else {
            match.value
        }
    }
}

internal fun String.isVerificationSensitiveKey(): Boolean {
    val normalized = filter(Char::isLetterOrDigit).lowercase()
    return normalized in VerificationSensitiveKeys
}

internal fun isUuid(value: String): Boolean =
    runCatching { UUID.fromString(value.trim()) }.isSuccess

/**
 * Throws on non-UUID input; the result is lowercase and hyphenated.
 */
internal fun String.normalizedUuid(): String =
    UUID.fromString(this.trim()).toString()

internal fun isSafeVerificationCaseReference(value: String): Boolean =
    runCatching { VerificationMetadata.caseReferencePathParameters(value) }.isSuccess

/**
 * An entry with the same id is replaced and moves to the end; null leaves the list unchanged.
 */
private fun List<VerificationCaseSummary>.upsert(summary: VerificationCaseSummary?): List<VerificationCaseSummary> =
    if (summary == null) {
        this
    } else {
        filterNot { it.caseId == summary.caseId } + summary
    }

private fun List<VerificationContactResponseSummary>.upsert(
    contact: VerificationContactResponseSummary?,
): List<VerificationContactResponseSummary> =
    if (contact == null) {
        this
    } else {
        filterNot { it.contactId == contact.contactId } + contact
    }

private fun List<VerificationDocumentSummary>.upsert(
    document: VerificationDocumentSummary?,
): List<VerificationDocumentSummary> =
    if (document == null) {
        this
    } else {
        filterNot { it.documentId == document.documentId } + document
    }

private fun List<VerificationDisputeSummary>.upsert(
    dispute: VerificationDisputeSummary?,
): List<VerificationDisputeSummary> =
    if (dispute == null) {
        this
    } else {
        filterNot { it.normalizedDisputeId == dispute.normalizedDisputeId } + dispute
    }
