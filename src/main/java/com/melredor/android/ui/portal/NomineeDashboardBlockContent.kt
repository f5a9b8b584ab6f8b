/*
 * Draws the nominee dashboard into the caller's column in a fixed order: a hero card with the
 * owner name, status badge and workflow progress, then a three-column role summary, then up to two
 * banners driven by shared state. The caller owns both MutableState holders. Reading their values
 * here makes the block recompose when they change.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.portal.NomineeDashboardResponse
import com.melredor.android.feature.portal.ReleasedKeysSummaryDto
import com.melredor.android.feature.portal.WorkflowStatusResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
fun ColumnScope.NomineeDashboardBlockContent(
    data: NomineeDashboardResponse,
    statusLabel: String,
    statusTone: MelreDorTone,
    workflow: WorkflowStatusResponse?,
    inlineStatus: MutableState<String?>,
    releasedSummary: MutableState<ReleasedKeysSummaryDto?>,
    onOpenReleasedKeys: () -> Unit,
) {
    // A null owner name falls back to a localized string. Progress stays null without a workflow
    // or when totalSteps is zero or less, which avoids dividing by zero; 3 of 4 steps gives 0.75
    // and a label ending in 3/4. The label still appears at 0/0.
    MelreDorHeroCard(
        label = stringResource(R.string.portal_dashboard_from_label),
        value = data.ownerName ?: stringResource(R.string.portal_dashboard_owner_fallback),
        subtitle = stringResource(R.string.portal_dashboard_subtitle),
        badge = statusLabel to statusTone,
        progress = workflow?.takeIf { it.totalSteps > 0 }?.let { it.completedSteps / it.totalSteps.toFloat() },
        progressLabel = workflow?.let {
            "${stringResource(R.string.portal_dashboard_steps_stat)} ${it.completedSteps}/${it.totalSteps}"
        },
    )

    // The Status row repeats the hero badge label, and the three rows fill the three columns.
    MelreDorKeyValueCard(
        title = "Your role",
        rows = listOf(
            "Records assigned" to data.assignedAssetCount.toString(),
            "Documents" to data.documentsAvailable.toString(),
            "Status" to statusLabel,
        ),
        columns = 3,
    )

    // This blue alert banner shows only while inlineStatus holds a message; setting it to null
    // hides it.
    inlineStatus.value?.let { message ->
        MelreDorBanner(
            title = message,
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.ALERT,
        )
    }

    // Shown once the released summary is non-null. The title names the owner when ownerDisplayName
    // is present and is generic otherwise, and the action hands control to onOpenReleasedKeys.
    releasedSummary.value?.let { summary ->
        MelreDorBanner(
            title = summary.ownerDisplayName
                ?.let { owner -> stringResource(R.string.portal_released_summary_title, owner) }
                ?: stringResource(R.string.portal_released_summary_title_generic),
            body = stringResource(
                R.string.portal_released_summary_body,
                summary.recordCount,
                summary.documentCount,
            ),
            tone = MelreDorTone.Green,
            icon = MelreDorIcon.KEY,
            actionLabel = stringResource(R.string.portal_released_summary_action),
            onAction = onOpenReleasedKeys,
        )
    }
}
