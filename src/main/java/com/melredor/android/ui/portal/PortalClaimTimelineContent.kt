package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.ui.design.MelreDorStepEntry
import com.melredor.android.ui.design.MelreDorStepState
import com.melredor.android.ui.design.MelreDorStepsCard

/** Block content that shows [ClaimDTO.timeline] as [MelreDorStepsCard] steps. */
@Composable
public fun PortalClaimTimelineContent(claim: ClaimDTO): @Composable ColumnScope.() -> Unit = {
    MelreDorStepsCard(
        steps = claim.timeline.map { step ->
            MelreDorStepEntry(
                title = step.label?.takeIf { it.isNotBlank() }
                    ?: step.key?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.portal_dashboard_step_fallback),
                state = when (step.status?.uppercase()) {
                    "DONE", "COMPLETED", "COMPLETE" -> MelreDorStepState.Done
                    "CURRENT", "IN_PROGRESS" -> MelreDorStepState.Active
                    else -> MelreDorStepState.Todo
                },
            )
        },
    )
}
