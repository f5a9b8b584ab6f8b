/*
 * Renders one consent record as a card: a header with icon, title, optional meta line and status
 * chip, then the coverage text, then action buttons. All changing state comes in as MutableState
 * values owned by the caller, so several cards can share one loading flag, one expanded id and one
 * pair of version and audit lists. Each button receives a handler built from this consent and
 * those states. Which buttons show, and whether they are enabled, depends on revoked, status,
 * loading and cooldownEndsAt.
 */
package com.melredor.android.ui.consent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.consent.ConsentAuditEntry
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.consent.ConsentResponse
import com.melredor.android.feature.consent.ConsentVersion
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

/**
 * The shared loading flag disables every button on the card. Only the card whose id equals
 * expanded.value shows the version and audit lines.
 */
@Composable fun ConsentRecordContent(
    consent: ConsentResponse,
    meta: String,
    revoked: Boolean,
    covers: String,
    loading: MutableState<Boolean>,
    nomineesRepository: NomineesRepository?,
    editing: MutableState<ConsentResponse?>,
    expanded: MutableState<String?>,
    scope: CoroutineScope,
    consentRepository: ConsentRepository,
    versions: MutableState<List<ConsentVersion>>,
    auditEntries: MutableState<List<ConsentAuditEntry>>,
    revokeReason: MutableState<String>,
    revoking: MutableState<ConsentResponse?>,
) = Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s)) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Revoked records get the close icon in gray; all others get the check icon in green.
        MelreDorIconTile(if (revoked) MelreDorIcon.CLOSE else MelreDorIcon.CHECK, if (revoked) MelreDorTone.Gray else MelreDorTone.Green)
        Spacer(Modifier.padding(horizontal = MelreDorSpace.xs))
        Column(Modifier.weight(1f)) {
            // Falls back to the record id when consentType is null.
            Text(consent.consentType ?: consent.id, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
            // The spacer and meta text are skipped when meta is empty or only whitespace.
            if (meta.isNotBlank()) { Spacer(Modifier.height(MelreDorSpace.xxs)); Text(meta, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted) }
        }
        // A null status shows the localized unknown label, with the same tone rule as the icon.
        MelreDorStatusChip(consent.status ?: stringResource(R.string.value_unknown), if (revoked) MelreDorTone.Gray else MelreDorTone.Green)
    }
    Text(covers, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)

    val scopeRepository = nomineesRepository
    // nomineesRepository is only checked for null. Amending needs a repository and is hidden for
    // revoked records and for the exact status "EXPIRED".
    if (scopeRepository != null && !revoked && consent.status != "EXPIRED") {
        // remember(consent) keeps the same handler across recompositions until a different consent
        // arrives.
        MelreDorButton(stringResource(R.string.consent_amend_action), remember(consent) { ConsentScreenEditConsent(consent, editing) }, variant = MelreDorButtonVariant.Secondary, enabled = !loading.value)
    }
    // The label flips between hide and show by comparing expanded.value with this consent's id.
    MelreDorButton(
        stringResource(if (expanded.value == consent.id) R.string.consent_hide_record else R.string.consent_show_record),
        ToggleConsentExpanded(consent, scope, expanded, consentRepository, versions, auditEntries), variant = MelreDorButtonVariant.Ghost, enabled = !loading.value,
    )
    if (expanded.value == consent.id) {
        versions.value.forEach { version ->
            Text(listOfNotNull(version.version?.let { "v$it" }, version.action, version.createdAt, version.changeDescription).joinToString(" · "), style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
        }
        auditEntries.value.forEach { entry ->
            Text(listOfNotNull(entry.action, entry.createdAt, entry.actorIpAddress, if (entry.successful == false) stringResource(R.string.consent_audit_failed) else null).joinToString(" · "), style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
        }
        // The empty message appears only when both lists are empty.
        if (versions.value.isEmpty() && auditEntries.value.isEmpty()) Text(stringResource(R.string.consent_record_empty), style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
    }
    if (!revoked) {
        // Revoking stays disabled while the cooldown period is still running
        val cooldown = consent.cooldownEndsAt?.takeIf(ConsentCooldown::isActive)
        // Each 'T' in the stored end time is replaced by a space before it is shown.
        if (cooldown != null) MelreDorNote(stringResource(R.string.consent_cooldown_active, cooldown.replace('T', ' ')), tone = MelreDorTone.Orange)
        // Enabled only when nothing is loading and no active cooldown was found.
        MelreDorButton(stringResource(R.string.consent_revoke), remember(consent) { StartRevoke(consent, revokeReason, revoking) }, variant = MelreDorButtonVariant.Secondary, enabled = !loading.value && cooldown == null)
    }
}
