/*
 * Checks the inputs for a data-sharing consent and turns them into create or update request
 * objects. request() and updateRequest() do no checks of their own, so validation rests on calling
 * problem() first. Both builders share the same helpers: one policy per chosen scope, all with the
 * same recipient and trigger, and an optional expiry date turned into a midnight timestamp string.
 */
package com.melredor.android.feature.consent

import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.util.Locale

/**
 * Validates data-sharing consent input and builds the create and update
 * requests for it.
 */
object ConsentGrant {
    /** Consent type sent with new grants. */
    const val TYPE_DATA_SHARING = "DATA_SHARING"

    /**
     * Upper bound for expiry: a date is accepted only if it is after today and no later than today
     * plus this many days.
     */
    const val MAX_CONSENT_DAYS = 365L

    /** Legal text sent with new grants. */
    const val DEFAULT_LEGAL_TEXT =
        "I authorise Harborline to release the data named below to the people named below, " +
            "and only when the stated condition is met. I understand I can revoke this at any time."

    val RECIPIENT_TYPES = listOf(
        "SPOUSE", "CHILD", "PARENT", "SIBLING", "EXECUTOR", "LAWYER",
        "TRUSTEE", "FRIEND", "INSTITUTION", "GOVERNMENT",
    )

    val DATA_SCOPES = listOf(
        "INSURANCE", "CRYPTO", "DOCUMENTS", "ACCOUNTS", "VAULT", "CONTACTS", "ALL",
    )

    val TRIGGER_TYPES = listOf("DEATH_CONFIRMED", "INACTIVITY", "EMERGENCY", "IMMEDIATE")

    /**
     * Returned by problem(), which checks in a fixed order, so only the first failing rule is
     * reported.
     */
    sealed interface Problem {
        object NoRecipient : Problem
        object NoScope : Problem
        object NoSignature : Problem
        object BadExpiry : Problem
    }

    /**
     * Turns an enum-style code into a label, e.g. DEATH_CONFIRMED becomes Death confirmed.
     */
    fun humanize(value: String): String = value.replace('_', ' ')
        .lowercase(Locale.ROOT)
        .replaceFirstChar { it.uppercase(Locale.ROOT) }

    /** Returns the first problem found in the input, or null when it is valid. */
    fun problem(
        recipientId: String?,
        scopes: Collection<String>,
        signature: String,
        expiresOn: String,
        today: LocalDate = LocalDate.now(),
        requireSignature: Boolean = true,
    ): Problem? = when {
        recipientId.isNullOrBlank() -> Problem.NoRecipient
        scopes.isEmpty() -> Problem.NoScope
        requireSignature && signature.isBlank() -> Problem.NoSignature
        // A blank expiry skips this check and means no expiry, while any non-blank text must parse
        // and fall in the allowed range.
        expiresOn.isNotBlank() && !expiryAllowed(expiresOn, today) -> Problem.BadExpiry
        else -> null
    }

    fun updateRequest(
        recipientId: String,
        recipientType: String,
        scopes: Collection<String>,
        triggerType: String,
        expiresOn: String,
    ) = UpdateConsentRequest(
        userId = "",
        policies = policies(recipientId, recipientType, scopes, triggerType),
        expiresAt = expiresAt(expiresOn),
    )

    fun request(
        recipientId: String,
        recipientType: String,
        scopes: Collection<String>,
        triggerType: String,
        signature: String,
        expiresOn: String,
    ) = CreateConsentRequest(
        userId = "",
        consentType = TYPE_DATA_SHARING,
        legalText = DEFAULT_LEGAL_TEXT,
        signature = signature.trim(),
        policies = policies(recipientId, recipientType, scopes, triggerType),
        expiresAt = expiresAt(expiresOn),
    )

    /** One policy per chosen data scope. */
    private fun policies(
        recipientId: String,
        recipientType: String,
        scopes: Collection<String>,
        triggerType: String,
    ) = scopes.map { scope ->
        ConsentPolicyRequest(
            recipientId = recipientId,
            recipientType = recipientType,
            dataScope = scope,
            triggerType = triggerType,
        )
    }

    /**
     * Trims the date and appends a midnight time without parsing it, so a blank value yields null.
     */
    private fun expiresAt(expiresOn: String) = expiresOn.trim().takeIf { it.isNotBlank() }?.let { "${it}T00:00:00" }

    private fun expiryAllowed(value: String, today: LocalDate): Boolean {
        val date = expiryDate(value) ?: return false
        // The range excludes today itself and includes the last day, today plus MAX_CONSENT_DAYS.
        return date.isAfter(today) && !date.isAfter(today.plusDays(MAX_CONSENT_DAYS))
    }

    /**
     * Expects an ISO yyyy-MM-dd date; on a parse failure it returns null, which expiryAllowed
     * treats as not allowed.
     */
    private fun expiryDate(value: String) = try {
        LocalDate.parse(value.trim())
    } catch (ignored: DateTimeParseException) {
        null
    }
}
