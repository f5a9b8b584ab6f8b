/*
 * Builds the reports hub: an intro note, a heading, then one card listing six reports. Each row
 * opens its route through the single onOpenRoute callback. reportRow turns string resource ids
 * into a row item and remembers its click lambda. The screen therefore holds no state of its own
 * and only forwards route strings outward.
 */
package com.melredor.android.ui.reports

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Navigation is left to the caller, and the screen only reports which ReportRoutes constant was
 * chosen.
 */
@Composable
fun ReportsScreen(onOpenRoute: (String) -> Unit) {
    MelreDorScreenScaffold(
        subtitle = stringResource(R.string.reports_subtitle),
        title = stringResource(R.string.reports_title),
    ) {
        MelreDorBlockColumn {
            MelreDorNote(stringResource(R.string.reports_intro), tone = MelreDorTone.Blue)
        }
        MelreDorSectionTitle(stringResource(R.string.reports_heading))
        MelreDorBlockColumn {
            // The list order is the display order. Tapping the escalations row, for example, calls
            // onOpenRoute("escalations"). Adding a report needs a ReportRoutes constant plus title
            // and body string resources.
            MelreDorRowsCard(
                listOf(
                    reportRow(R.string.section_estate_report, R.string.reports_estate_report_body, MelreDorIcon.FILE, MelreDorTone.Gold, ReportRoutes.EstateReport, onOpenRoute),
                    reportRow(R.string.section_asset_health, R.string.reports_asset_health_body, MelreDorIcon.WALLET, MelreDorTone.Blue, ReportRoutes.AssetHealth, onOpenRoute),
                    reportRow(R.string.section_document_health, R.string.reports_document_health_body, MelreDorIcon.FILE, MelreDorTone.Teal, ReportRoutes.DocumentHealth, onOpenRoute),
                    reportRow(R.string.section_vault_integrity, R.string.reports_vault_integrity_body, MelreDorIcon.LOCK, MelreDorTone.Purple, ReportRoutes.VaultIntegrity, onOpenRoute),
                    reportRow(R.string.section_policy_sync, R.string.reports_policy_sync_body, MelreDorIcon.UMBRELLA, MelreDorTone.Blue, ReportRoutes.PolicySync, onOpenRoute),
                    reportRow(R.string.section_escalations, R.string.reports_escalations_body, MelreDorIcon.ALERT, MelreDorTone.Orange, ReportRoutes.Escalations, onOpenRoute),
                ),
            )
        }
    }
}

/**
 * Marked composable because it resolves strings and remembers the click handler, so rows can only
 * be built during composition, never from plain code outside it.
 */
@Composable
private fun reportRow(
    titleRes: Int,
    subtitleRes: Int,
    icon: MelreDorIcon,
    tone: MelreDorTone,
    route: String,
    onOpenRoute: (String) -> Unit,
): MelreDorRowItem = MelreDorRowItem(
    title = stringResource(titleRes),
    subtitle = stringResource(subtitleRes),
    icon = icon,
    tone = tone,
    // Click handler is kept stable across recompositions until the route or callback changes.
    onClick = remember(onOpenRoute, route) { { onOpenRoute(route) } },
)
