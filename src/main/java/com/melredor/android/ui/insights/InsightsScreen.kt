/*
 * Builds the insights hub screen: a scaffold with a title and subtitle, a blue intro note, a
 * reports heading, and one card of tappable rows that each lead to a report. The screen keeps no
 * state of its own. Every row's click passes a fixed route string to the caller's onOpenRoute
 * callback, so the caller decides what opening a route means. Eight rows go through the insightRow
 * helper, which looks up localized text and binds the route. The first and last rows are built
 * inline with literal English text.
 */
package com.melredor.android.ui.insights

import androidx.compose.runtime.Composable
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
 * Navigation is left to the caller: tapping the estate report row calls
 * onOpenRoute("estatereport"), and tapping the timeline row calls onOpenRoute("audit"). The route
 * strings are passed through unchanged, so renaming one changes what the caller receives.
 */
@Composable
fun InsightsScreen(onOpenRoute: (String) -> Unit) {
    // The arguments are named, so passing subtitle before title has no effect on which slot each
    // string fills.
    MelreDorScreenScaffold(
        subtitle = stringResource(R.string.insights_subtitle),
        title = stringResource(R.string.insights_title),
        content = {
            MelreDorBlockColumn {
                // The intro note sits in its own block column, apart from the report rows, so it
                // is placed above the section heading rather than inside the card.
                MelreDorNote(stringResource(R.string.insights_intro), tone = MelreDorTone.Blue)
            }
            MelreDorSectionTitle(stringResource(R.string.insights_reports_heading))
            MelreDorBlockColumn {
                // The list holds ten items in a fixed order, and that order is how the rows are
                // handed to the card. Adding a report means adding an item here with its own route
                // string.
                MelreDorRowsCard(
                    items = listOf(
                        MelreDorRowItem("Protection readiness", "Gaps and next steps", MelreDorIcon.SHIELD_CHECK, tone = MelreDorTone.Green, onClick = { onOpenRoute("readiness") }),
                        insightRow(
                            R.string.section_mobile_risk_insights,
                            R.string.insights_mobile_risk_body,
                            MelreDorIcon.ACTIVITY,
                            MelreDorTone.Orange,
                            "mobile-risk-insights",
                            onOpenRoute,
                        ),
                        insightRow(
                            R.string.section_estate_report,
                            R.string.insights_estate_report_body,
                            MelreDorIcon.FILE,
                            MelreDorTone.Gold,
                            "estatereport",
                            onOpenRoute,
                        ),
                        insightRow(
                            R.string.section_watchtower,
                            R.string.insights_watchtower_body,
                            MelreDorIcon.EYE,
                            MelreDorTone.Purple,
                            "watchtower",
                            onOpenRoute,
                        ),
                        insightRow(
                            R.string.section_asset_health,
                            R.string.insights_asset_health_body,
                            MelreDorIcon.WALLET,
                            MelreDorTone.Blue,
                            "asset-health",
                            onOpenRoute,
                        ),
                        insightRow(
                            R.string.section_document_health,
                            R.string.insights_document_health_body,
                            MelreDorIcon.FILE,
                            MelreDorTone.Teal,
                            "document-health",
                            onOpenRoute,
                        ),
                        insightRow(
                            R.string.section_vault_integrity,
                            R.string.insights_vault_integrity_body,
                            MelreDorIcon.LOCK,
                            MelreDorTone.Purple,
                            "vault-integrity",
                            onOpenRoute,
                        ),
                        insightRow(
                            R.string.section_policy_sync,
                            R.string.insights_policy_sync_body,
                            MelreDorIcon.UMBRELLA,
                            MelreDorTone.Blue,
                            "policysync",
                            onOpenRoute,
                        ),
                        insightRow(
                            R.string.section_escalations,
                            R.string.insights_escalations_body,
                            MelreDorIcon.ALERT,
                            MelreDorTone.Orange,
                            "escalations",
                            onOpenRoute,
                        ),
                        MelreDorRowItem("Activity timeline", "Recent owner events", MelreDorIcon.CLOCK, tone = MelreDorTone.Blue, onClick = { onOpenRoute("audit") }),
                    ),
                )
            }
        },
    )
}

@Composable
private fun insightRow(
    title: Int,
    body: Int,
    icon: MelreDorIcon,
    tone: MelreDorTone,
    route: String,
    onOpenRoute: (String) -> Unit,
) = MelreDorRowItem(
    title = stringResource(title),
    subtitle = stringResource(body),
    icon = icon,
    tone = tone,
    onClick = { onOpenRoute(route) },
)
