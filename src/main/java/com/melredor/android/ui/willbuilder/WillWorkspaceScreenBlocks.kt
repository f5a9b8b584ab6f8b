/*
 * Four fixed UI blocks held as values, each typed as a ColumnScope extension, so they can only be
 * invoked inside a Column. Each block reads its text from string resources at composition time, so
 * it follows the current locale. None takes input or keeps state.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** Composable lambdas for the banners and the note shown in WillWorkspaceScreen. */
internal object WillWorkspaceScreenBlocks {
    /**
     * Red tone with the lock icon; unlockBanner has the same shape and differs only in its strings
     * and orange tone.
     */
    val sealedBanner: @Composable ColumnScope.() -> Unit = {
        MelreDorBanner(
            stringResource(R.string.will_ws_sealed_title),
            body = stringResource(R.string.will_ws_sealed_subtitle),
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.LOCK,
        )
    }
    /**
     * Passes only the text, with no title, tone or icon.
     */
    val bequestsNote: @Composable ColumnScope.() -> Unit = {
        MelreDorNote(stringResource(R.string.will_ws_bequests_note))
    }
    val unlockBanner: @Composable ColumnScope.() -> Unit = {
        MelreDorBanner(
            stringResource(R.string.will_ws_unlock_title),
            body = stringResource(R.string.will_ws_unlock_subtitle),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.LOCK,
        )
    }
    /**
     * Red tone like sealedBanner, but with the alert icon instead of the lock.
     */
    val mapErrorBanner: @Composable ColumnScope.() -> Unit = {
        MelreDorBanner(
            stringResource(R.string.will_ws_map_error_title),
            body = stringResource(R.string.will_ws_map_error_subtitle),
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
    }
}
