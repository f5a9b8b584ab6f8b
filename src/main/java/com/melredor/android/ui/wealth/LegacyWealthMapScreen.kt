/*
 * Renders a wealth overview from two separate loads. The main screen fetches a wealth map on the
 * IO dispatcher and turns its result into the scaffold's loading, offline, error or content state.
 * A nested section fetches the succession report itself and draws below the category list.
 * Per-currency totals are sorted so the largest drives the hero card, and every money figure is
 * turned into text by formatMoney.
 */
package com.melredor.android.ui.wealth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyWealthMapResponse
import com.melredor.android.feature.wealth.LegacyWealthMap
import com.melredor.android.feature.wealth.WealthCategory
import com.melredor.android.feature.wealth.WealthMapRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorEmptyState
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A read-only map of the user's holdings: one total per currency plus the breakdown by category,
 * followed by the succession state per family.
 */
@Composable
fun LegacyWealthMapScreen(
    repository: WealthMapRepository,
    legacyRepository: LegacyObjectRepository,
    onOpenPortfolio: (() -> Unit)? = null,
) {
    // Null means no answer yet and maps to the Loading state. The effect resets it to null on each
    // reload, so stale content or errors are not shown while a new request runs.
    var result by remember { mutableStateOf<ApiResult<LegacyWealthMap>?>(null) }
    // Used only as the effect key, and onRetry increments it.
    var reload by remember { mutableStateOf(0) }

    // Keyed on reload, so changing the counter cancels a still-running fetch and launches a new
    // one.
    LaunchedEffect(reload) {
        result = null
        // The ApiResult from repository.get() replaces the null placeholder once the call returns.
        withContext(Dispatchers.IO) { result = repository.get() }
    }

    // A local copy gives the when below a stable value to smart-cast, which the delegated state
    // property would not allow.
    val current = result
    // Non-null only on success; a pending load or any failure leaves it null.
    val map = (current as? ApiResult.Success<LegacyWealthMap>)?.value
    // One figure per currency, largest first.
    val totals = map?.totalsByCurrency
        ?.entries
        ?.sortedByDescending { it.value }
        .orEmpty()

    val eyebrow = stringResource(R.string.wealth_map_eyebrow)
    val headline = stringResource(R.string.wealth_map_title)
    MelreDorScreenScaffold(
        title = headline,
        subtitle = eyebrow,
        state = when {
            // Checked first, so the first load and every reload both show Loading.
            current == null -> MelreDorScreenState.Loading
            // Offline failures must be matched before the generic failure branch, or they would
            // fall into the error state.
            current is ApiResult.Failure && current.isOffline() -> MelreDorScreenState.Offline(
                title = stringResource(R.string.state_offline_title),
                body = stringResource(R.string.wealth_map_offline_body),
                retryLabel = stringResource(R.string.action_retry),
            )
            // Any other failure shows the server's message and trace id with a retry action.
            current is ApiResult.Failure -> MelreDorScreenState.Error(
                title = stringResource(R.string.wealth_map_error_title),
                body = current.message,
                retryLabel = stringResource(R.string.action_try_again),
                traceId = current.traceId,
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { reload++ },
    ) {
        // Content is drawn only for a successful map. This guard also lets map be used as non-null
        // in the rest of the block.
        map ?: return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            // Only the largest total is shown. With totals {INR=2,000,000, USD=500}, the value is
            // "₹20.00 L" and the subtitle reports 2 currencies. With no totals, the value is a
            // dash.
            MelreDorHeroCard(
                label = stringResource(R.string.wealth_map_total_label),
                value = totals.firstOrNull()?.let { (currency, amount) -> formatMoney(currency, amount) }
                    ?: "—",
                subtitle = if (totals.size > 1) {
                    stringResource(R.string.wealth_map_multi_currency, totals.size)
                } else {
                    stringResource(R.string.wealth_map_single_currency)
                },
                badge = stringResource(R.string.wealth_map_badge_holdings, map.holdingCount) to MelreDorTone.Blue,
            )
            // Total, valued and unvalued holding counts, shown side by side exactly as the map
            // reports them.
            MelreDorKeyValueCard(
                rows = listOf(
                    stringResource(R.string.wealth_map_label_holdings)
                        to map.holdingCount.toString(),
                    stringResource(R.string.wealth_map_label_valued)
                        to map.valuedHoldingCount.toString(),
                    stringResource(R.string.wealth_map_label_unvalued)
                        to map.unvaluedHoldingCount.toString(),
                ),
                columns = 3,
            )
            // The full list appears only for two or more currencies, because a single total is
            // already in the hero.
            if (totals.size > 1) {
                MelreDorKeyValueCard(
                    title = stringResource(R.string.wealth_map_by_currency),
                    rows = totals.map { (currency, amount) -> currency to formatMoney(currency, amount) },
                )
            }
        }

        // Link to the portfolio view when a handler is provided.
        if (onOpenPortfolio != null) {
            MelreDorBlockColumn {
                MelreDorRowsCard(
                    items = listOf(
                        MelreDorRowItem(
                            title = "Portfolio overview",
                            subtitle = "Net worth, allocation and what needs attention",
                            icon = MelreDorIcon.PIE,
                            tone = MelreDorTone.Navy,
                            onClick = onOpenPortfolio,
                        ),
                    ),
                )
            }
        }

        // With no categories, an empty state replaces both the section title and the rows.
        if (map.categories.isEmpty()) {
            MelreDorBlockColumn {
                MelreDorEmptyState(
                    icon = MelreDorIcon.WALLET,
                    title = stringResource(R.string.wealth_map_empty_title),
                    body = stringResource(R.string.wealth_map_empty_body),
                )
            }
        } else {
            MelreDorSectionTitle(stringResource(R.string.wealth_map_by_category))
            MelreDorBlockColumn {
                MelreDorRowsCard(items = map.categories.map { category -> category.toRowItem() })
            }
        }

        // Placed after the categories and loaded on its own, so its failure only affects this
        // section, not the figures above.
        SuccessionGapsSection(repository = legacyRepository)
    }
}

/**
 * Read-only succession state per family. Nothing is shown while loading; a failed load shows a note
 * instead of the figures.
 */
@Composable
private fun SuccessionGapsSection(repository: LegacyObjectRepository) {
    // Null until the response arrives, and nothing is drawn in that state.
    var result by remember { mutableStateOf<ApiResult<LegacyWealthMapResponse>?>(null) }
    // Keyed on Unit, so the fetch runs once each time this section enters composition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { result = repository.wealthMap() }
    }

    when (val value = result) {
        null -> Unit
        is ApiResult.Failure -> MelreDorBlockColumn {
            // A failure shows the server message in a note, and the section offers no retry of its
            // own.
            MelreDorNote(
                title = stringResource(R.string.wealth_map_succession_unavailable),
                body = value.message,
                tone = MelreDorTone.Orange,
            )
        }
        is ApiResult.Success -> {
            // Only families that hold at least one record are listed.
            val families = value.value.families.filter { it.objectCount > 0 }
            MelreDorSectionTitle(stringResource(R.string.wealth_map_succession_title))
            MelreDorBlockColumn {
                // The server returned a partial report, so say so before the figures.
                if (value.value.truncated) {
                    MelreDorNote(
                        title = stringResource(R.string.wealth_map_succession_truncated_title),
                        body = stringResource(R.string.wealth_map_succession_truncated_body),
                        tone = MelreDorTone.Orange,
                    )
                }
                // "Nobody named" sums withoutSuccessionParty over every family returned, not only
                // the filtered list below.
                MelreDorKeyValueCard(
                    rows = listOf(
                        "Records" to value.value.objectCount.toString(),
                        "Connections" to value.value.links.size.toString(),
                        "Nobody named" to value.value.families.sumOf { it.withoutSuccessionParty }.toString(),
                    ),
                    columns = 3,
                )
                // If no family holds a record, the summary card still shows and a note replaces
                // the list.
                if (families.isEmpty()) {
                    MelreDorNote(
                        body = stringResource(R.string.wealth_map_succession_empty),
                    )
                } else {
                    // A family with a null name uses the generic fallback label. The subtitle
                    // passes counts in the order: without a party, missing documents, records.
                    MelreDorRowsCard(
                        items = families.map { family ->
                            MelreDorRowItem(
                                title = family.family ?: stringResource(R.string.wealth_map_category_fallback),
                                subtitle = stringResource(
                                    R.string.wealth_map_succession_family_subtitle,
                                    family.withoutSuccessionParty,
                                    family.withMissingRequiredDocuments,
                                    family.objectCount,
                                ),
                                icon = MelreDorIcon.GLOBE,
                                tone = if (family.withoutSuccessionParty > 0) {
                                    // Orange marks a family with at least one record lacking a
                                    // succession party.
                                    MelreDorTone.Orange
                                } else {
                                    // Green only when that count is zero.
                                    MelreDorTone.Green
                                },
                                showChevron = false,
                            )
                        },
                    )
                }
            }
        }
    }
}

/**
 * Composable because it resolves string resources. The title prefers label, then key, then the
 * fallback. holdingCount 1 picks the singular string, and any other count, including 0, picks the
 * plural one. Without totals, the trailing value is null.
 */
@Composable
private fun WealthCategory.toRowItem(): MelreDorRowItem {
    // The largest per-currency total of this category is shown inline.
    val headline = totalsByCurrency.maxByOrNull { (_, amount) -> amount }
    return MelreDorRowItem(
        title = label ?: key ?: stringResource(R.string.wealth_map_category_fallback),
        subtitle = stringResource(
            if (holdingCount == 1) R.string.wealth_map_holding_count_one
            else R.string.wealth_map_holding_count_other,
            holdingCount,
        ),
        icon = MelreDorIcon.PIE,
        tone = MelreDorTone.Blue,
        trailingValue = headline?.let { (currency, amount) -> formatMoney(currency, amount) },
        showChevron = false,
    )
}

// Currency symbol plus a compact amount: crore/lakh for INR, millions otherwise.
private fun formatMoney(currency: String?, amount: Double): String {
    // The code is upper-cased only for the symbol lookup, so "usd" gets "$". A null or empty code
    // gets "₹". An unknown code such as "CHF" is used as given plus a space.
    val symbol = when (currency?.uppercase()) {
        "USD" -> "$"
        "EUR" -> "€"
        "GBP" -> "£"
        "INR", null, "" -> "₹"
        else -> "$currency "
    }
    // Thresholds run from largest down. Lakh and crore apply only when the code equals INR,
    // ignoring case.
    val scaled = when {
        // 25,000,000 INR becomes "2.50 Cr".
        currency.equals("INR", ignoreCase = true) && amount >= 10_000_000 ->
            "%.2f Cr".format(amount / 10_000_000)
        // 250,000 INR becomes "2.50 L". 99,999 INR falls through to the thousands branch as
        // "99,999".
        currency.equals("INR", ignoreCase = true) && amount >= 100_000 ->
            "%.2f L".format(amount / 100_000)
        // Reached above a million only for non-INR codes, because INR amounts that large were
        // already caught as lakh or crore. For example, 2,500,000 USD becomes "2.50M".
        amount >= 1_000_000 -> "%.2fM".format(amount / 1_000_000)
        // Rounds to whole units with grouping separators from the default locale: 12,345.6 becomes
        // "12,346".
        amount >= 1_000 -> "%,.0f".format(amount)
        // Whole amounts below 1,000 drop their decimals: 500.0 becomes "500". Negative amounts
        // skip every threshold and land here or below, so -2,000,000.0 becomes "-2000000".
        amount == amount.toLong().toDouble() -> amount.toLong().toString()
        else -> "%.2f".format(amount)
    }
    // A space separates symbol and amount only for unknown codes, so USD gives "$2.50M" but CHF
    // gives "CHF 2.50M".
    return symbol + scaled
}
