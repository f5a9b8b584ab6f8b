/*
 * Renders the legal heirs summary into a caller's column from one content state snapshot. A hero
 * card shows the recorded share total and heir count, then an intro banner, then any form error.
 * Last comes at most one allocation message, chosen by whether the state is flagged over-allocated
 * or still short of 100 percent. The class holds no state of its own, so each recomposition
 * reflects only the content it was built with.
 */
package com.melredor.android.ui.legalheirs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legalheirs.LegalHeirsState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class LegalHeirsContentColumn(
    private val content: LegalHeirsState.Content,
) {
        /**
         * As an extension operator on ColumnScope, this is called from inside a Column. The
         * progress value is the total divided by 100 and clamped to 0 through 1, so 62.5 fills
         * 0.625 of the bar and 130 fills it fully. The badge follows the overAllocated flag, not
         * the number itself.
         */
        @Composable
        @Suppress("LongMethod", "ComplexMethod")
        operator fun ColumnScope.invoke() {
            // Allocation overview: how much of the estate is recorded against heirs.
            MelreDorHeroCard(
                label = "Allocated",
                value = "${formatShare(content.totalSharePct)}" + "%",
                subtitle = "${content.heirs.size} heir(s) recorded",
                badge =
                    if (content.overAllocated) {
                        "OVER 100%" to MelreDorTone.Red
                    } else {
                        "RECORDED" to MelreDorTone.Blue
                    },
                progress = (content.totalSharePct / 100.0).coerceIn(0.0, 1.0).toFloat(),
                progressLabel = "Allocated",
            )

            // The intro banner is shown in every state, whatever the allocation.
            MelreDorBanner(
                title = stringResource(R.string.section_legal_heirs),
                body = stringResource(R.string.legal_heirs_intro),
                tone = MelreDorTone.Gold,
                icon = MelreDorIcon.GAVEL,
            )

            // Nothing renders here when there is no form error.
            content.formError?.let { FormErrorBanner(it) }

            when {
                // The when takes only the first matching branch, so an over-allocated state never
                // also shows the unallocated note.
                content.overAllocated ->
                    MelreDorBanner(
                        title = stringResource(R.string.legal_heirs_total_over_title),
                        body =
                            stringResource(
                                R.string.legal_heirs_total_over_detail,
                                formatShare(content.totalSharePct),
                            ),
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.ALERT,
                    )

                // This needs at least one heir and a total under 100. For example, 70 recorded
                // gives "30% is not allocated". With no heirs, or a total of exactly 100 that is
                // not flagged over, neither branch shows anything.
                content.totalSharePct < 100.0 && content.heirs.isNotEmpty() ->
                    MelreDorNote(
                        body = "${formatShare(100.0 - content.totalSharePct)}" +
                            "% is not allocated to anyone. That may be deliberate: shares are " +
                            "optional and can be decided later.",
                    )
            }

        }
}
