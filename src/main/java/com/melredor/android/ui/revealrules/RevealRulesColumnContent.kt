package com.melredor.android.ui.revealrules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.revealrules.RevealRulesState
import com.melredor.android.feature.revealrules.RevealRulesViewModel
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorNote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows an empty-state note when there are no rules, otherwise one card per stored rule, with each
 * removal routed through a confirmation dialog.
 */
@Composable
internal fun ColumnScope.RevealRulesColumnContent(
    content: RevealRulesState.Content,
    scope: CoroutineScope,
    viewModel: RevealRulesViewModel,
) {
    // An empty list shows only the note, so no dialog state is created in that branch.
    if (content.rules.isEmpty()) {
        MelreDorNote(
            title = stringResource(R.string.reveal_rules_empty_title),
            body = stringResource(R.string.reveal_rules_empty_body),
        )
    } else {
        // Id of the rule awaiting delete confirmation, or null when no dialog is shown.
        var confirmDelete by remember { mutableStateOf<String?>(null) }
        // The dialog exists only while an id is held; dismissing sets it back to null, which
        // removes the dialog on the next recomposition.
        confirmDelete?.let { id ->
            MelreDorConfirmDialog(
                title = stringResource(R.string.reveal_rules_delete_confirm_title),
                body = stringResource(R.string.reveal_rules_delete_confirm_body),
                confirmLabel = stringResource(R.string.action_delete),
                onConfirm = {
                    scope.launch {
                        // The delete object is built and invoked on the IO dispatcher, off the
                        // main thread that runs the click handler.
                        withContext(Dispatchers.IO) {
                            DeleteRevealRule(viewModel, id)()
                        }
                    }
                },
                onDismiss = { confirmDelete = null },
            )
        }
        // Remove only records that card's id, e.g. tapping remove on rule "a" sets confirmDelete
        // to "a" and opens its dialog.
        content.rules.forEach { stored ->
            RuleCard(
                rule = stored,
                onRemove = { confirmDelete = stored.id },
            )
        }
    }
}
