/*
 * Renders one card for a group of duplicate records. The card holds a heading with the group's
 * size, the readable title of the record to keep, and a merge button. The caller owns every
 * MutableState passed in, so merging, mergeNotice and reload are shared with the surrounding
 * screen. Clicking merge hands them, together with keep and drop, to estateRecordsMergeClick. Only
 * keep is shown; drop is used solely by the merge.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyDuplicateGroupResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun EstateRecordsDuplicateContent(
    group: LegacyDuplicateGroupResponse,
    keep: LegacyObjectResponse,
    dek: ByteArray?,
    merging: MutableState<Boolean>,
    scope: CoroutineScope,
    repository: LegacyObjectRepository,
    drop: LegacyObjectResponse,
    mergeNotice: MutableState<String?>,
    reload: MutableState<Int>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The group's object count fills the title's format argument, so a group of 3 records
        // passes 3.
        Text(
            stringResource(R.string.estate_records_duplicate_title, group.objects.size),
            style = MaterialTheme.typography.titleSmall,
            color = MelreDorPalette.ink,
        )
        Spacer(Modifier.height(MelreDorSpace.xxs))
        // When decryptOrLockedOrNull returns null, the locked placeholder string is shown instead,
        // so the displayed title is never null.
        val keepTitle =
            decryptOrLockedOrNull(keep.encryptedTitle, dek, null)
                ?: stringResource(R.string.estate_records_duplicate_locked)
        Text(
            keepTitle,
            style = MaterialTheme.typography.bodySmall,
            color = MelreDorPalette.muted,
        )
        Spacer(Modifier.height(MelreDorSpace.m))
        // Both the click guard and enabled read merging.value. While a merge is flagged as
        // running, the button is disabled, and a tap that still arrives before recomposition does
        // not start a second merge.
        MelreDorButton(
            label = stringResource(R.string.estate_records_merge),
            onClick = {
                if (!merging.value) {
                    estateRecordsMergeClick(
                        scope = scope,
                        merging = merging,
                        repository = repository,
                        keep = keep,
                        drop = drop,
                        mergeNotice = mergeNotice,
                        reload = reload,
                    )
                }
            },
            enabled = !merging.value,
            variant = MelreDorButtonVariant.Secondary,
        )
    }
}
