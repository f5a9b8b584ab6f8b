/*
 * Renders the notice area of the after-loss screen: an orange alert banner only when the state
 * carries a notice, then a blue scope note that is always shown.
 */
package com.melredor.android.ui.afterloss

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.afterloss.AfterLossState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class AfterLossNoticeBlock(private val content: AfterLossState.Content) {
    @Composable
    operator fun ColumnScope.invoke() {
        // A null notice skips the banner entirely; non-null text becomes the banner body under a
        // fixed title.
        content.notice?.let {
            MelreDorBanner(
                title = stringResource(R.string.after_loss_not_saved_title),
                body = it,
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT
            )
        }

        MelreDorNote(
            body = stringResource(R.string.after_loss_scope_note),
            tone = MelreDorTone.Blue
        )
    }
}
