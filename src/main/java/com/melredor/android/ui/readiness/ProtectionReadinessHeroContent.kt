/*
 * Renders the top of the readiness screen from a fixed result plus two observable state holders.
 * It draws a hero score card, an orange banner while the score is flagged as a local estimate, and
 * a confidence card once a confidence value exists. Because the flag and the confidence are read
 * through MutableState inside the composable, changing either recomposes this section without
 * recreating the class.
 */
package com.melredor.android.ui.readiness

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.readiness.ProtectionConfidence
import com.melredor.android.feature.readiness.ReadinessResult
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Hero and protection-confidence cards plus the local-estimate banner
 * for the Protection Readiness screen.
 */
internal class ProtectionReadinessHeroContent(
    private val result: ReadinessResult,
    private val readinessIsLocal: MutableState<Boolean>,
    private val protection: MutableState<ProtectionConfidence?>,
    private val onNavigate: (String) -> Unit,
) {
    @Composable
    @Suppress("LongParameterList", "LongMethod")
    fun ColumnScope.Content() {
            // The overall score drives both the percent text and the progress bar, which divides
            // it by 100f, so an overall of 75 gives 0.75. The same score also picks the badge tone
            // through gradeTone.
            MelreDorHeroCard(
                label = stringResource(R.string.readiness_ready),
                value = stringResource(R.string.readiness_percent, result.overall),
                subtitle = stringResource(R.string.readiness_grade, result.grade.label),
                badge = result.grade.label to gradeTone(result.overall),
                progress = result.overall / 100f,
            )
            if (readinessIsLocal.value) {
                MelreDorBanner(
                    title = stringResource(R.string.readiness_local_estimate),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.ALERT,
                )
            }
            // No card is drawn while the confidence is null, and onNavigate is passed down
            // unchanged.
            protection.value?.let { confidence ->
                MelreDorBlockCard { ReadinessConfidence(confidence, onNavigate) }
            }
    }
}
