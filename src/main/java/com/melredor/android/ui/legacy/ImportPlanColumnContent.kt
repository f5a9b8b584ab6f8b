/*
 * Renders a parsed CSV import plan inside a column, in this order: header issue banners, a per-row
 * summary card, any staging error, a staged-result summary and a button that starts staging. All
 * state is held in MutableState objects shared with the caller. The button reads the file bytes
 * and passes them, with the plan and definitions, to a LegacyCsvImportStageAction that is built
 * and invoked on each click. The button only shows while nothing is staged, so once results arrive
 * the result banner takes its place.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyCsvImport
import com.melredor.android.feature.legacy.LegacyObjectImportResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.ImportPlan(
    plan: LegacyCsvImport.Plan,
    dek: ByteArray?,
    definitions: List<LegacyTypeDefinitionDto>,
    stageError: MutableState<String?>,
    staged: MutableState<List<LegacyObjectImportResult>>,
    fileBytes: MutableState<ByteArray?>,
    staging: MutableState<Boolean>,
    scope: CoroutineScope,
    onChanged: () -> Unit,
    repository: LegacyObjectRepository,
    drafts: MutableState<List<LegacyObjectResponse>>,
) {
    plan.headerIssues.forEach { issue ->
        MelreDorBanner(
            title = headerIssueText(issue),
            tone = if (issue is LegacyCsvImport.HeaderIssue.UnknownColumn) {
                MelreDorTone.Orange
            } else {
                MelreDorTone.Red
            },
            icon = MelreDorIcon.ALERT,
        )
    }

    // importable counts only the rows in importableRows, while the summary's total is all rows;
    // for example, 7 of 10 rows importable gives the arguments 7 and 10.
    val importable = plan.importableRows.size
    if (plan.rows.isNotEmpty()) {
        MelreDorNote(
            body = stringResource(R.string.legacy_import_summary, importable, plan.rows.size),
            tone = MelreDorTone.Gray,
        )
        MelreDorRowsCard(
            items = plan.rows.map { row ->
                val definition = definitions.firstOrNull { it.typeKey == row.typeKey }
                MelreDorRowItem(
                    title = row.title.ifBlank {
                        stringResource(R.string.legacy_import_untitled, row.index)
                    },
                    // The first row issue wins over the type label
                    subtitle = row.issues.firstOrNull()?.let { rowIssueText(it) }
                        ?: definition?.label ?: row.typeKey.orEmpty(),
                    icon = if (row.importable) MelreDorIcon.CHECK else MelreDorIcon.ALERT,
                    tone = if (row.importable) MelreDorTone.Green else MelreDorTone.Red,
                    chip = stringResource(R.string.legacy_import_row_chip, row.index),
                    chipTone = MelreDorTone.Gray,
                    showChevron = false,
                )
            },
        )
    }

    stageError.value?.let { error ->
        MelreDorBanner(
            title = error,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
    }

    if (staged.value.isNotEmpty()) {
        // Results with created set count as successes and all others as failures; for example, 5
        // results with 3 created gives 3 and 2.
        val ok = staged.value.count { it.created }
        val failed = staged.value.size - ok
        MelreDorBanner(
            title = stringResource(R.string.legacy_import_staged, ok, failed),
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.CHECK,
        )
    }

    // The value is copied into a local so the null check below smart-casts it and the click lambda
    // captures a non-null array.
    val bytes = fileBytes.value
    // The button appears only when at least one row is importable, the file bytes are still held
    // and nothing has been staged yet.
    if (importable > 0 && bytes != null && staged.value.isEmpty()) {
        // The button stays visible but disabled without a DEK or while staging is in progress, and
        // it shows its loading state during staging.
        MelreDorButton(
            label = stringResource(R.string.legacy_import_stage_action, importable),
            // Staging runs only with a DEK; the stage action does nothing without one.
            onClick = {
                LegacyCsvImportStageAction(
                    dek, plan, bytes, scope, staging, stageError, onChanged, definitions, repository, staged, drafts,
                )()
            },
            enabled = dek != null && !staging.value,
            loading = staging.value,
        )
    }
}
