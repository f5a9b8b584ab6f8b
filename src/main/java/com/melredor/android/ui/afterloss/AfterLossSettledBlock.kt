/*
 * Renders a progress note for the after-loss steps, formatting settled against total and choosing
 * title and tone by whether a resume task exists.
 */
package com.melredor.android.ui.afterloss

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.afterloss.AfterLossState
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

internal class AfterLossSettledBlock(private val content: AfterLossState.Content) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Both counts feed one format string; settled 3 and total 5 fill the resource text with 3
        // and 5.
        val progress = stringResource(R.string.after_loss_settled, content.settled, content.total)
        MelreDorNote(
            title = if (content.resumeTaskId == null) {
                stringResource(R.string.after_loss_all_settled)
            } else {
                stringResource(R.string.after_loss_resume_hint)
            },
            body = progress,
            tone = if (content.resumeTaskId == null) MelreDorTone.Green else MelreDorTone.Blue
        )
    }
}
