/*
 * Renders the drafts column from shared state: a gray note, an error banner, a success count
 * banner, then either an empty note or one row per draft plus a confirm-all button. Row and button
 * clicks are built as ConfirmDraftClick and ConfirmAllDraftsClick objects that receive the same
 * mutable states, scope and repository this composable reads. The confirming set of draft ids
 * controls both the per-row chips and the button state.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Drafts column of [LegacyCsvImportScreen]: lists unconfirmed drafts and confirms them one by one or all at once. */
internal class DraftsColumnContent(
    private val confirmError: MutableState<String?>,
    private val confirmedCount: MutableState<Int>,
    private val drafts: MutableState<List<LegacyObjectResponse>>,
    private val definitions: List<LegacyTypeDefinitionDto>,
    private val dek: ByteArray?,
    private val confirming: MutableState<Set<String>>,
    private val scope: CoroutineScope,
    private val onChanged: () -> Unit,
    private val repository: LegacyObjectRepository,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        MelreDorNote(
            stringResource(R.string.legacy_import_drafts_body),
            tone = MelreDorTone.Gray,
        )
        // The error banner appears only while confirmError is non-null, and it is placed above the
        // success banner.
        confirmError.value?.let {
            MelreDorBanner(it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
        }
        // A zero count hides the success banner. A count of 3 shows the confirmed string formatted
        // with 3.
        if (confirmedCount.value > 0) {
            MelreDorBanner(
                stringResource(R.string.legacy_import_confirmed, confirmedCount.value),
                tone = MelreDorTone.Green,
                icon = MelreDorIcon.CHECK,
            )
        }
        // With no drafts, only the empty note is shown, so the card and the confirm-all button
        // never appear for zero drafts.
        if (drafts.value.isEmpty()) {
            MelreDorNote(
                stringResource(R.string.legacy_import_drafts_empty),
                tone = MelreDorTone.Gray,
            )
        } else {
            // Each draft's definition is the first one with a matching typeKey. With no match,
            // decryptOrLocked gets a null key category and the subtitle falls back to the raw
            // typeKey.
            MelreDorRowsCard(
                drafts.value.map { draft ->
                    val def = definitions.firstOrNull { it.typeKey == draft.typeKey }
                    // The chip is null while this draft's id is in confirming, so the row hides
                    // its confirm chip during that confirmation.
                    MelreDorRowItem(
                        title = decryptOrLocked(draft.encryptedTitle, dek, def?.keyCategory),
                        subtitle = def?.label ?: draft.typeKey,
                        icon = MelreDorIcon.CLOCK,
                        tone = MelreDorTone.Orange,
                        chip = if (draft.id in confirming.value) null
                        else stringResource(R.string.legacy_import_confirm_one),
                        chipTone = MelreDorTone.Green,
                        onClick = ConfirmDraftClick(
                            draft, scope, confirming, onChanged, confirmError, repository,
                            drafts, confirmedCount,
                        ),
                    )
                },
            )
            // The label includes the current draft count. Any id in confirming, for example {a},
            // makes the button show loading and disables it, and an empty set reverses both.
            MelreDorButton(
                label = stringResource(R.string.legacy_import_confirm_all, drafts.value.size),
                onClick = ConfirmAllDraftsClick(
                    scope, drafts, onChanged, confirmError, confirming, repository, confirmedCount,
                ),
                loading = confirming.value.isNotEmpty(),
                enabled = confirming.value.isEmpty(),
            )
        }
    }
}
