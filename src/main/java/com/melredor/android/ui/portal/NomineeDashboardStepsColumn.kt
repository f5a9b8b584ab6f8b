/*
 * Renders the nominee's workflow steps as a single steps card, converting each WorkflowStep to an
 * entry in its original order.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.portal.WorkflowStep
import com.melredor.android.ui.design.MelreDorStepsCard

internal class NomineeDashboardStepsColumn(
    private val steps: List<WorkflowStep>,
) {
    @Composable
    fun ColumnScope.Content() {
        MelreDorStepsCard(
            steps.map { step -> step.toStepEntry() },
        )
    }
}
