/*
 * Shows a red note explaining deletion, then a danger-styled button. The button only sets the
 * caller-owned confirmDeleteState flag to true and deletes nothing itself.
 */
package com.melredor.android.ui.vault

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/** Destructive delete affordance with an explanatory note. */
internal class DeleteSection(
    private val confirmDeleteState: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        MelreDorNote(
            body = stringResource(R.string.vault_detail_delete_note),
            tone = MelreDorTone.Red,
        )
        // remember keeps one click lambda across recompositions. It captures the state object, not
        // its value, so each click still writes the current flag.
        MelreDorButton(
            label = stringResource(R.string.vault_detail_delete_action),
            onClick = remember { { confirmDeleteState.value = true } },
            variant = MelreDorButtonVariant.Danger,
        )
    }
}
