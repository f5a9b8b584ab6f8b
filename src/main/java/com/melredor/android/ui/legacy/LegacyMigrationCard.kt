/*
 * Renders a card that lists each legacy store with its migration counts and offers one button to
 * migrate them all. Reports are loaded by refresh when the card first composes and again whenever
 * the stores list changes. They are kept in remembered Compose state, so any change recomposes the
 * rows and the button. Pressing the button migrates the stores in order on the IO dispatcher and
 * halts at the first failure. It then reloads the reports, so the counts show whatever moved
 * before the status or error text appears.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.migration.LegacyStore
import com.melredor.android.feature.legacy.migration.LegacyStoreMigrationEngine
import com.melredor.android.feature.legacy.migration.LegacyStoreMigrationReport
import com.melredor.android.ui.design.MelreDorErrorCard
import com.melredor.android.ui.design.MelreDorLoadingRow
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the legacy store migration engine and its per-store progress.
 *
 * For each legacy store the user sees how many rows were found and how many have been
 * moved. All stores are migrated together with a single button. Hidden entirely when
 * there are no stores or, once loaded, when the stores hold nothing.
 */
@Composable
fun LegacyStoreMigrationCard(
    engine: LegacyStoreMigrationEngine,
    stores: List<LegacyStore>,
    canMigrate: Boolean,
    modifier: Modifier = Modifier,
) {
    // Returns before any remember or effect call, so an empty list produces no UI and triggers no
    // report loading.
    if (stores.isEmpty()) return

    val scope = rememberCoroutineScope()
    // Keyed by store. A store whose report failed to load has no entry here, and its row shows
    // "Progress unavailable".
    val reports = remember { mutableStateOf<Map<LegacyStore, LegacyStoreMigrationReport>>(emptyMap()) }
    val loading = remember { mutableStateOf(true) }
    val running = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val status = remember { mutableStateOf<String?>(null) }

    // Keyed on stores, so a different list reloads every report. The coroutine is cancelled if the
    // card leaves composition.
    LaunchedEffect(stores) {
        refresh(loading, stores, engine, reports)
    }

    // Only stores with a loaded report count toward the total. For example, reports with 3 and 5
    // unmigrated rows give 8, while a failed report adds nothing.
    val pending = reports.value.values.sumOf { it.unmigratedRows }

    // Nothing to migrate once loaded and the old database is empty: stay out of the way.
    if (!loading.value && stores.all { reports.value[it]?.totalRows == 0L }) return

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        MelreDorSectionTitle(title = "Move these into the new vault")
        if (loading.value) MelreDorLoadingRow()
        error.value?.let { MelreDorErrorCard(it) }
        status.value?.let { MelreDorStatusText(it) }

        stores.forEach { store ->
            val report = reports.value[store]
            val found = report?.totalRows ?: 0L
            val moved = report?.migratedRows ?: 0L
            val left = report?.unmigratedRows ?: 0L
            // The null check comes first, so a missing report is never shown as an empty store.
            // For example, found 10, moved 4 and left 6 gives "4 of 10 moved · 6 to go".
            val counts = when {
                report == null -> "Progress unavailable"
                found == 0L -> "Nothing recorded here"
                left == 0L -> "All $found moved"
                else -> "$moved of $found moved · $left to go"
            }
            MelreDorCard(
                title = store.label,
                subtitle = counts,
                badge = if (report != null && found > 0 && left == 0L) "Done" else null,
            )
        }

        // The button appears only while the loaded reports still hold unmigrated rows. It stays
        // visible during a run because pending changes only after refresh.
        if (pending > 0) {
            MelreDorPrimaryButton(
                text = if (running.value) "Moving…" else "Move $pending into the new vault",
                enabled = canMigrate && !running.value,
                onClick = {
                    running.value = true
                    error.value = null
                    status.value = null
                    scope.launch {
                        // Assigned inside the IO block and read after it, so only the message from
                        // the first failing store is kept.
                        var failure: String? = null
                        withContext(Dispatchers.IO) {
                            // Stops at the first store that fails to migrate.
                            for (store in stores) {
                                // Stores before the failing one stay migrated, and stores after it
                                // are not attempted.
                                when (val result = engine.migrate(store)) {
                                    is ApiResult.Failure -> { failure = result.message; return@withContext }
                                    is ApiResult.Success -> Unit
                                }
                            }
                        }
                        // Runs after both success and failure, so the counts reflect partial
                        // progress. The button stays disabled until this finishes because running
                        // is cleared afterwards.
                        refresh(loading, stores, engine, reports)
                        running.value = false
                        if (failure == null) status.value = "Your records are now in the legacy vault." else error.value = failure
                    }
                },
            )
        }
    }
}

private suspend fun refresh(
    loading: androidx.compose.runtime.MutableState<Boolean>,
    stores: List<LegacyStore>,
    engine: LegacyStoreMigrationEngine,
    reports: androidx.compose.runtime.MutableState<Map<LegacyStore, LegacyStoreMigrationReport>>,
) {
    loading.value = true
    // Collects the reports into a local map and publishes them once, so the UI never sees a
    // half-filled set.
    val fetched = mutableMapOf<LegacyStore, LegacyStoreMigrationReport>()
    withContext(Dispatchers.IO) {
        for (store in stores) {
            when (val result = engine.report(store)) {
                is ApiResult.Success -> fetched[store] = result.value
                is ApiResult.Failure -> Unit // leave this store's counts unknown
            }
        }
    }
    // Replaces the whole map, so a store whose report now fails loses the counts it had before.
    reports.value = fetched
    loading.value = false
}
