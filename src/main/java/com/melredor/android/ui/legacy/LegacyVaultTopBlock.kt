/*
 * Composes the top of the vault screen in a fixed order: an optional family hero card with its
 * empty-state banner, the caller's header, an all-categories note, then the lock, error and status
 * banners, the mode toggle and the action buttons. Each banner is driven by caller-owned
 * MutableState or constructor values read during composition, so changing them elsewhere
 * recomposes this block. The mode toggle hands the shared mode state to LegacyVaultModePick, and
 * the buttons forward the given callbacks unchanged.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSegmentedControl
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Top block of the Legacy Vault: family hero card, header, lock/error/status banners,
 * the mode toggle and the review/institutions buttons.
 */
internal class LegacyVaultTopBlock(
    private val header: @Composable () -> Unit,
    private val dek: ByteArray?,
    private val onOpenReview: () -> Unit,
    private val onOpenInstitutions: (() -> Unit)?,
    private val familyFilter: MutableState<String?>,
    private val rows: MutableState<List<LegacyObjectResponse>>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val status: MutableState<String?>,
    private val mode: MutableState<LegacyVaultMode>,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        familyFilter.value?.let { family ->
            run {
                // Family lens: the hero card counts only the rows in the selected family.
                // Counts only the rows currently loaded, matching each row's family key against
                // the selected filter.
                val total = rows.value.count { row -> row.family == family }
                MelreDorHeroCard(
                    label = LegacyTaxonomy.familyLabel(family),
                    value = total.toString(),
                    subtitle = stringResource(R.string.legacy_vault_hero_sub),
                    badge = stringResource(R.string.vault_zk_chip) to MelreDorTone.Gold,
                )
                // A family with nothing declared yet is not an error, but it gets an
                // explanatory banner instead of a silent empty screen.
                if (total == 0 && !loading.value) {
                    // Shown only when the count is zero and loading has finished, so while loading
                    // is true and no rows match, only the card showing 0 appears.
                    MelreDorBanner(
                        title = stringResource(R.string.legacy_vault_family_empty, LegacyTaxonomy.familyLabel(family)),
                        body = stringResource(R.string.legacy_vault_family_empty_body),
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.ALERT,
                    )
                }
            }
        }
        // The header comes after the hero card, so a selected family's card sits above it.
        header()
        // The note appears only when no family filter is set, which is the opposite case from the
        // hero card.
        if (familyFilter.value == null) {
            MelreDorNote(body = "Everything MelreDor keeps for you, across every category.", tone = MelreDorTone.Blue)
        }
        // A null dek only adds the locked banner, and the rest of the block still renders.
        if (dek == null) {
            MelreDorBanner(
                title = stringResource(R.string.subvault_locked),
                body = stringResource(R.string.legacy_vault_locked_body),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.LOCK,
            )
        }
        // Any non-null error text becomes the banner body under a fixed partial-error title.
        error.value?.let { message ->
            MelreDorBanner(
                title = stringResource(R.string.legacy_vault_partial_error),
                body = message,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }
        // The status text itself becomes the banner title, with no body.
        status.value?.let { message ->
            MelreDorBanner(
                title = message,
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.CHECK,
            )
        }
        // Mode toggle across every LegacyVaultMode.
        val vaultModes = LegacyVaultMode.entries.toList()
        // vaultModes is rebuilt on each composition, but List equality compares contents, so the
        // remember key matches and the handler is reused. The same list feeds both the labels and
        // the handler, so the option order lines up.
        MelreDorSegmentedControl(
            options = vaultModes.map { stringResource(it.label) },
            selectedIndex = vaultModes.indexOf(mode.value),
            onSelect = remember(vaultModes) { LegacyVaultModePick(vaultModes, mode) },
        )
        MelreDorButton(
            label = stringResource(R.string.legacy_vault_open_review),
            onClick = onOpenReview,
            variant = MelreDorButtonVariant.Secondary,
        )
        // The institutions button is shown only when a callback was supplied.
        onOpenInstitutions?.let {
            MelreDorButton(
                label = stringResource(R.string.legacy_vault_open_institutions),
                onClick = it,
                variant = MelreDorButtonVariant.Secondary,
            )
        }
    }
}
