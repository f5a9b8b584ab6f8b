/*
 * Loads a wealth map snapshot from a repository off the main thread and renders it as a read-only
 * diversification summary. AssetInsightsScreen keeps the load result in state keyed by a reload
 * counter and maps it to a loading, failure, empty or content scaffold state. InsightsContent sums
 * each category's currency totals, ranks categories by that sum and derives the largest share and
 * the valued-holding coverage. AllocationRow draws each fraction as a percent label over a bar.
 * Retry increments the counter, which restarts the load.
 */
package com.melredor.android.ui.insights

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.wealth.LegacyWealthMap
import com.melredor.android.feature.wealth.WealthMapRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorProgressBar
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.melreDorFailureState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Read-only insights derived from the wealth map snapshot: a diversification summary and the per-category shares.
 */
@Composable
fun AssetInsightsScreen(repository: WealthMapRepository) {
    // Null means the load is still in progress; the `when` below maps it to Loading.
    var result by remember { mutableStateOf<ApiResult<LegacyWealthMap>?>(null) }
    // Only a key for LaunchedEffect: each increment cancels the running effect and starts a new
    // load.
    var reload by remember { mutableStateOf(0) }

    LaunchedEffect(reload) {
        // Clearing first makes a retry show Loading again instead of the previous failure.
        result = null
        withContext(Dispatchers.IO) { result = repository.get() }
    }

    val current = result
    // Non-null only on Success, so the empty and content checks below never see a failed result.
    val map = (current as? ApiResult.Success)?.value

    val eyebrow = stringResource(R.string.asset_insights_eyebrow)
    val title = stringResource(R.string.asset_insights_title)
    // Branch order matters: loading, then failure, then an empty category list; anything else is
    // treated as content.
    val state = when {
        current == null -> MelreDorScreenState.Loading
        current is ApiResult.Failure -> melreDorFailureState(
            current,
            stringResource(R.string.asset_insights_error_title),
            stringResource(R.string.action_try_again),
        )
        map != null && map.categories.isEmpty() -> MelreDorScreenState.Empty(
            stringResource(R.string.asset_insights_empty_title),
            stringResource(R.string.asset_insights_empty_detail),
        )
        else -> MelreDorScreenState.Content
    }
    // Repeats the non-empty check, so InsightsContent only ever receives at least one category.
    val content: @Composable ColumnScope.() -> Unit = {
        if (map != null && map.categories.isNotEmpty()) {
            InsightsContent(map)
        }
    }
    // Retry reloads the snapshot.
    MelreDorScreenScaffold(
        title = title,
        eyebrow = eyebrow,
        subtitle = "How your estate is balanced — and where to look next.",
        state = state,
        onRetry = { reload++ },
        content = content,
    )
}

/**
 * The takeaway card, the summary meters and the per-category share bars.
 */
@Composable
private fun InsightsContent(m: LegacyWealthMap) {
    // Adds the amounts of every currency as plain numbers, e.g. {EUR: 60} and {USD: 30, EUR: 10}
    // give 100.
    val total = m.categories.sumOf { it.totalsByCurrency.values.sum() }
    // Pairs are label-then-key-then-dash with the summed amount, largest first, so first() is the
    // biggest category.
    val ranked = m.categories.map { (it.label ?: it.key ?: "—") to it.totalsByCurrency.values.sum() }
        .sortedByDescending { it.second }
    // With sums 60, 30 and 10, total is 100 and topShare is 0.6; a zero total gives 0.0 rather
    // than dividing.
    val topShare = if (total > 0) ranked.first().second / total else 0.0
    // Three valued out of ten holdings gives 0.3; no holdings gives 0.0.
    val valuedPct = if (m.holdingCount > 0) m.valuedHoldingCount.toDouble() / m.holdingCount else 0.0

    // The takeaway leads with the biggest exposure; concentration uses the orange tone.
    val takeaway = when {
        // The first matching branch wins: a share of 0.657 reads as concentrated at 65, since
        // toInt truncates, before any count or coverage check.
        topShare >= 0.60 -> stringResource(
            R.string.asset_insights_takeaway_concentrated, (topShare * 100).toInt(), ranked.first().first,
        )
        m.categories.size == 1 -> stringResource(R.string.asset_insights_takeaway_narrow_one)
        // Only two categories reach here, because one category was taken by the previous branch.
        m.categories.size <= 2 -> stringResource(R.string.asset_insights_takeaway_narrow_other, m.categories.size)
        // A valuedPct of 0.3 reports 70 as the unvalued percentage.
        valuedPct < 0.6 -> stringResource(R.string.asset_insights_takeaway_unvalued, ((1 - valuedPct) * 100).toInt())
        else -> stringResource(R.string.asset_insights_takeaway_balanced, m.categories.size)
    }
    MelreDorBlockColumn {
        MelreDorNote(
            takeaway,
            title = stringResource(R.string.asset_insights_takeaway),
            tone = if (topShare >= 0.60) MelreDorTone.Orange else MelreDorTone.Blue,
        )
        // Largest-category share and valued coverage.
        MelreDorBlockCard {
            // Uses the same 0.60 threshold as the takeaway note, so the bar and the note turn
            // orange together.
            AllocationRow("Largest category", topShare, if (topShare >= 0.60) MelreDorTone.Orange else MelreDorTone.Blue)
            AllocationRow("Valued holdings", valuedPct, MelreDorTone.Blue)
        }
        MelreDorKeyValueCard(
            rows = listOf(
                stringResource(R.string.asset_insights_label_diversification) to
                    stringResource(R.string.asset_insights_value_categories, m.categories.size),
                stringResource(R.string.asset_insights_label_holdings) to m.holdingCount.toString(),
            ),
        )
    }
    MelreDorSectionTitle(stringResource(R.string.asset_insights_where_value))
    MelreDorBlockColumn {
        // One share bar per category, largest first.
        MelreDorBlockCard {
            // Each bar is the category's sum over the total; with a zero total every bar shows 0%.
            ranked.forEach { (label, value) ->
                AllocationRow(label, if (total > 0) value / total else 0.0, MelreDorTone.Blue)
            }
        }
    }
}

/**
 * One share line: a label and percentage row over a horizontal bar filled to the clamped fraction.
 */
@Composable
private fun AllocationRow(label: String, fraction: Double, tone: MelreDorTone) {
    // Clamping keeps both the percent text and the bar within 0 to 100 whatever fraction is
    // passed.
    val clamped = fraction.coerceIn(0.0, 1.0).toFloat()
    Column(modifier = Modifier.fillMaxWidth()) {
        // The weighted label fills the spare width, pushing the percentage to the row's end.
        Row(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = label,
                style = MaterialTheme.typography.labelMedium,
                color = MelreDorPalette.Ink,
                modifier = Modifier.weight(1f),
            )
            // The percentage is truncated, so 0.999 shows as 99%.
            Text(
                text = "${(clamped * 100).toInt()}%",
                style = MaterialTheme.typography.labelMedium,
                color = tone.text,
            )
        }
        Spacer(Modifier.height(MelreDorSpace.S))
        MelreDorProgressBar(progress = clamped, color = tone.icon)
    }
}
