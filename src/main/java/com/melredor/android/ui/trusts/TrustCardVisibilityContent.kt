/*
 * Renders the expanded body of one trust card: decrypted terms, the party list, the asset list
 * and, while the trust is not dissolved, the add-party and add-asset forms plus a dissolve button.
 * Each removal goes through performTrustCard, which runs the repository call on the IO dispatcher
 * in the caller's scope and then calls onError or onChanged, so the caller reloads instead of this
 * composable editing the trust itself. The dissolved flag gates every mutation path here, and the
 * same dek decrypts both the terms and the asset notes.
 */
package com.melredor.android.ui.trusts

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.trusts.TrustResponse
import com.melredor.android.feature.trusts.TrustsRepository
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

/**
 * confirmDissolve is owned by the caller and is only passed on to the dissolve button's click
 * handler here.
 */
@Suppress("FunctionNaming")
@Composable
internal fun AnimatedVisibilityScope.TrustCardVisibilityContent(
    trust: TrustResponse,
    dissolved: Boolean,
    dek: ByteArray,
    repository: TrustsRepository,
    scope: CoroutineScope,
    onError: (String) -> Unit,
    onChanged: () -> Unit,
    confirmDissolve: MutableState<Boolean>
) {
    Column(Modifier.padding(MelreDorSpace.md)) {
        // Trust terms, decrypted with the data key; shown only when present.
        trust.encryptedTerms?.let { terms ->
            val rawTerms = decryptOrFallback(terms, dek)
            Text(
                text = rawTerms,
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted
            )
            Spacer(Modifier.height(MelreDorSpace.m))
        }

        // ── Parties ───────────────────────────────────────────────────────────
        // Comes directly from the trust response.
        SubHeading(stringResource(R.string.trusts_parties_heading))
        // An empty party list shows a caption, and the forEach below then draws no rows.
        if (trust.parties.isEmpty()) {
            Caption(stringResource(R.string.trusts_parties_empty))
        }
        trust.parties.forEach { party ->
            // Subtitle joins the party reference with its share, when the share is not blank.
            val title = partyRoleLabel(party.role)
            // For partyRef "P-7" and sharePercent "25" this gives "P-7 · 25%". A blank or null
            // share gives just "P-7", and if both are null the result is an empty string.
            val subtitle = listOfNotNull(
                party.partyRef,
                party.sharePercent?.takeIf { it.isNotBlank() }?.let { "$it%" }
            )
                .joinToString(" · ")
            DetailRow(
                title = title,
                subtitle = subtitle,
                icon = MelreDorIcon.USER,
                tone = MelreDorTone.Purple,
                removeLabel = if (!dissolved) {
                    // The label names the party's role, which is the same text used as the row
                    // title.
                    stringResource(R.string.trusts_remove_party_action, partyRoleLabel(party.role))
                } else {
                    null
                },
                onRemove = {
                    // Success calls onChanged, and failure passes the error's message to onError.
                    performTrustCard(scope, onError, onChanged) { repository.removeParty(trust.id, party.id) }
                }
            )
        }
        Spacer(Modifier.height(MelreDorSpace.m))

        // ── Assets ────────────────────────────────────────────────────────────
        SubHeading(stringResource(R.string.trusts_assets_heading))
        if (trust.assetLinks.isEmpty()) {
            Caption(stringResource(R.string.trusts_assets_empty))
        }
        // A missing encryptedNote leaves the subtitle null, so decryptOrFallback is called only
        // for assets that have a note.
        trust.assetLinks.forEach { asset ->
            val note = asset.encryptedNote?.let { decryptOrFallback(it, dek) }
            DetailRow(
                title = asset.assetRef,
                subtitle = note,
                icon = MelreDorIcon.BRIEFCASE,
                tone = MelreDorTone.Teal,
                removeLabel = if (!dissolved) {
                    // The label uses assetRef, which matches the row title.
                    stringResource(R.string.trusts_unlink_asset_action, asset.assetRef)
                } else {
                    null
                },
                onRemove = {
                    // Unlinking mirrors party removal.
                    performTrustCard(scope, onError, onChanged) { repository.unlinkAsset(trust.id, asset.id) }
                }
            )
        }

        // ── Mutations + dissolve ──────────────────────────────────────────────
        if (!dissolved) {
            Spacer(Modifier.height(MelreDorSpace.l))
            // Both form handlers are built from the same repository, trust, scope and callbacks as
            // the removals above. They also receive the dek.
            AddPartyForm(dek, TrustPartyRequestHandler(repository, trust, scope, onError, onChanged))

            Spacer(Modifier.height(MelreDorSpace.l))
            AddAssetForm(dek, TrustAssetLinkHandler(repository, trust, scope, onError, onChanged))

            Spacer(Modifier.height(MelreDorSpace.l))
            // remember keeps one ConfirmDissolveSetter across recompositions, so a new click
            // handler is not built on each recomposition.
            MelreDorButton(
                label = stringResource(R.string.trusts_dissolve_action),
                onClick = remember { ConfirmDissolveSetter(confirmDissolve) },
                variant = MelreDorButtonVariant.Danger
            )
        }
    }
}
