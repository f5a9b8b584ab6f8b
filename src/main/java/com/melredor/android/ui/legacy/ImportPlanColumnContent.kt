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

/**
 * Renders header issues, a per-row preview, staging results and the stage button for one parsed
 * CSV plan.
 */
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
            text = headerIssueText(issue),
            tone = if (issue is LegacyCsvImport.HeaderIssue.UnknownColumn) {
                // Unknown columns are shown as a warning; every other header issue is shown in
                // red.
                MelreDorTone.Orange
            } else {
                MelreDorTone.Red
            },
            leadingIcon = MelreDorIcon.ALERT,
        )
    }

    // Counts only rows that can be imported, e.g. 3 of 5 rows gives a summary of "3" and "5".
    val importable = plan.importableRows.size
    if (plan.rows.isNotEmpty()) {
        MelreDorNote(
            text = stringResource(R.string.legacy_import_summary, importable, plan.rows.size),
            tone = MelreDorTone.Gray,
        )
        MelreDorRowsCard(
            rows = plan.rows.map { row ->
                val definition = definitions.firstOrNull { it.typeKey == row.typeKey }
                MelreDorRowItem(
                    title = row.title.ifBlank {
                        // A blank title falls back to a label built from the row index, so each
                        // row stays identifiable.
                        stringResource(R.string.legacy_import_untitled, row.index)
                    },
                    // The first row issue wins over the type label
                    subtitle = row.issues.firstOrNull()?.let { rowIssueText(it) }
                        ?: definition?.label ?: row.typeKey.orEmpty(),
                    leadingIcon = if (row.importable) MelreDorIcon.CHECK else MelreDorIcon.ALERT,
                    leadingTone = if (row.importable) MelreDorTone.Green else MelreDorTone.Red,
                    trailingBadge = stringResource(R.string.legacy_import_row_chip, row.index),
                    trailingBadgeTone = MelreDorTone.Gray,
                    showChevron = false,
                )
            },
        )
    }

    stageError.value?.let { error ->
        MelreDorBanner(
            text = error,
            tone = MelreDorTone.Red,
            leadingIcon = MelreDorIcon.ALERT,
        )
    }

    if (staged.value.isNotEmpty()) {
        val ok = staged.value.count { it.created }
        // Every staged result that was not created counts as failed, e.g. 5 results with 4 created
        // shows 4 and 1.
        val failed = staged.value.size - ok
        MelreDorBanner(
            text = stringResource(R.string.legacy_import_staged, ok, failed),
            tone = MelreDorTone.Blue,
            leadingIcon = MelreDorIcon.CHECK,
        )
    }

    val bytes = fileBytes.value
    // The button appears only when rows are importable, file bytes are loaded and nothing is
    // staged yet, so it hides after a successful stage.
    if (importable > 0 && bytes != null && staged.value.isEmpty()) {
        MelreDorButton(
            text = stringResource(R.string.legacy_import_stage_action, importable),
            onClick = {
                val key = dek ?: return@MelreDorButton
                staging.value = true
                stageError.value = null
                scope.launch {
                    // Slots are built from the plan and definitions when the coroutine runs, not
                    // when the button is shown.
                    val slots = LegacyCsvImport.stageSlots(plan, definitions)
                    runCatching { repository.importObjects(slots, key) }
                        .onSuccess { batch ->
                            staged.value = batch
                            // Drafts are cleared and onChanged runs only after the staged batch is
                            // stored.
                            drafts.value = emptyList()
                            onChanged()
                        }
                        .onFailure { stageError.value = it.message ?: "" }
                    // Runs after both success and failure, so the button is enabled again either
                    // way.
                    staging.value = false
                }
            },
            enabled = dek != null && !staging.value,
            loading = staging.value,
        )
    }
}
