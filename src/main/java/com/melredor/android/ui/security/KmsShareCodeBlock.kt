/*
 * Draws one nominee's share-code card: the name, the share position out of the total, the
 * selectable code text and an exclude button. It only reads from the code, result, selected and
 * working. The one state it hands on is confirmExclude, which goes to ConfirmExcludeRequest, so
 * this card changes nothing while it composes.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.kms.KmsShareCopy
import com.melredor.android.feature.kms.NomineeShareCode
import com.melredor.android.feature.kms.ShareSplitResult
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

import kotlin.Pair

/**
 * One share-code group: the nominee's own share-code block and the exclude action.
 */
@Composable
internal fun ShareCodeBlock(
    code: NomineeShareCode,
    result: ShareSplitResult,
    selected: SnapshotStateList<NomineeResponse>,
    working: MutableState<Boolean>,
    confirmExclude: MutableState<Pair<String, String>?>,
) {
    // The padding sits inside whatever card the caller wraps around this column.
    Column(Modifier.padding(MelreDorSpace.md)) {
        // The same nomineeName also labels the checklist entry and the exclude button.
        Text(
            code.nomineeName,
            color = MelreDorPalette.Ink,
            style = MaterialTheme.typography.titleSmall
        )
        // The share index is code.shareIndex, the same value that handedOver holds, with
        // result.total as the second argument. The second share of five passes 2 and 5.
        Text(
            stringResource(
                R.string.kms_share_index,
                code.shareIndex,
                result.total
            ), color = MelreDorPalette.Muted, style = MaterialTheme.typography.bodySmall
        )
        // This spacer separates the heading lines from the code text.
        Spacer(Modifier.height(MelreDorSpace.s))
        // SelectionContainer lets the user select and copy the code text shown by ShareCodeText.
        SelectionContainer { ShareCodeText(code).Content() }
        // This spacer keeps the exclude button apart from the code.
        Spacer(Modifier.height(MelreDorSpace.m))
        // Excluding is only offered while more than two nominees remain selected.
        MelreDorButton(
            KmsShareCopy.excludeButton(code.nomineeName),
            onClick = ConfirmExcludeRequest(code, confirmExclude),
            variant = MelreDorButtonVariant.Danger,
            enabled = !working.value && selected.size > 2,
        )
    }
}
