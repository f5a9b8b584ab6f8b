/*
 * Builds the column body that shows one block card per consent, working out a dot-separated meta
 * line, a revoked flag and a covers sentence for each before passing them to ConsentRecordContent.
 * The loading, editing, expansion, versions, audit and revocation states, along with the
 * repositories and the coroutine scope, are passed to every card unchanged, so all cards share
 * that state rather than each keeping its own.
 */
package com.melredor.android.ui.consent

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.consent.ConsentAuditEntry
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.consent.ConsentResponse
import com.melredor.android.feature.consent.ConsentState
import com.melredor.android.feature.consent.ConsentVersion
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the composable body instead of being a composable itself, so the caller runs it inside a
 * Column, and the stringResource calls happen only when that lambda runs during composition.
 */
@Suppress("FunctionName")
internal fun ConsentCardsColumn(
    content: ConsentState.Content,
    nomineesRepository: NomineesRepository?,
    loading: MutableState<Boolean>,
    editing: MutableState<ConsentResponse?>,
    expanded: MutableState<String?>,
    scope: CoroutineScope,
    consentRepository: ConsentRepository,
    versions: MutableState<List<ConsentVersion>>,
    auditEntries: MutableState<List<ConsentAuditEntry>>,
    revokeReason: MutableState<String>,
    revoking: MutableState<ConsentResponse?>,
): @Composable ColumnScope.() -> Unit = {
    for (consent in content.consents) {
        // Only the exact status string REVOKED marks a card as revoked; any other status leaves it
        // shown as active.
        val revoked = consent.status == "REVOKED"
        // Status, version, start date and optional end date, dot-separated.
        val meta = listOfNotNull(
            consent.status,
            consent.version?.let { "v$it" },
            (consent.activeAt ?: consent.createdAt)?.substringBefore('T'),
            consent.expiresAt?.let { stringResource(R.string.consent_until, it.substringBefore('T')) },
        ).joinToString(" \u00b7 ")
        // A null scope list and an empty scope list give different messages; for example, the
        // scopes [a, b] give the covers string filled with "a, b".
        val covers = when {
            consent.dataScopes == null -> stringResource(R.string.consent_covers_unknown)
            consent.dataScopes.isEmpty() -> stringResource(R.string.consent_covers_none)
            else -> stringResource(R.string.consent_covers, consent.dataScopes.joinToString(", "))
        }
        MelreDorBlockCard {
            ConsentRecordContent(
                consent = consent,
                meta = meta,
                revoked = revoked,
                covers = covers,
                loading = loading,
                nomineesRepository = nomineesRepository,
                editing = editing,
                expanded = expanded,
                scope = scope,
                consentRepository = consentRepository,
                versions = versions,
                auditEntries = auditEntries,
                revokeReason = revokeReason,
                revoking = revoking,
            )
        }
    }
}
