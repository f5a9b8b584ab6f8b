/*
 * Shows a cap table screen for the given repository. A remembered view model wraps the
 * repository's summary, create, update and delete calls, and reports each new state through a
 * callback that writes capState, which triggers recomposition. The first load runs on the IO
 * dispatcher when the screen enters composition; retry runs the same load again. capState becomes
 * the scaffold's loading, offline, error or content state. With content, the body shows a summary,
 * one block per company, a removal confirmation dialog and an add-entry form.
 */
package com.melredor.android.ui.captable

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.captable.CapTableContent
import com.melredor.android.feature.captable.CapTableRepository
import com.melredor.android.feature.captable.CapTableState
import com.melredor.android.feature.captable.CapTableViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun CapTableScreen(repository: CapTableRepository) {
    // Stays Loading until the view model reports its first state.
    var capState by remember { mutableStateOf<CapTableState>(CapTableState.Loading) }
    val showForm = remember { mutableStateOf(false) }
    // Form fields are kept as MutableState objects, not delegated, so addEntryForm receives them
    // and can both read and write them.
    val company = remember { mutableStateOf("") }
    val holder = remember { mutableStateOf("") }
    val role = remember { mutableStateOf("") }
    val shareClass = remember { mutableStateOf("") }
    val quantity = remember { mutableStateOf("") }
    val percentage = remember { mutableStateOf("") }
    val registerLocation = remember { mutableStateOf("") }
    val notes = remember { mutableStateOf("") }
    val formError = remember { mutableStateOf<String?>(null) }
    // Staged (id, holder name) of an entry to remove; a confirm dialog is shown before it is deleted.
    val confirmRemoval = remember { mutableStateOf<Pair<String, String>?>(null) }
    // Resolved here because stringResource can only be called from composable code, and the text
    // is passed down to CompanyEntriesBlock.
    val unnamedHolder = stringResource(R.string.cap_table_unnamed_holder)

    val scope = rememberCoroutineScope()
    // Remembered so the view model and its repository lambdas survive recomposition. Its onStateChange
    // callback is the only writer of capState.
    val viewModel = remember {
        CapTableViewModel(
            summaryCall = { repository.summary() },
            createCall = { repository.create(it) },
            updateCall = { id, body -> repository.update(id, body) },
            deleteCall = { id -> repository.delete(id) },
            onStateChange = { capState = it },
        )
    }
    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    // The safe cast gives null for Loading, Error and any other state that is not CapTableContent.
    val content = capState as? CapTableContent
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.cap_table_eyebrow),
        title = stringResource(R.string.section_cap_table),
        subtitle = "What you hold, and where the real register lives.",
        state = when (val current = capState) {
            is CapTableState.Loading -> MelreDorScreenState.Loading
            is CapTableState.Error -> if (current.offline) {
                MelreDorScreenState.Offline(
                    title = stringResource(R.string.state_offline_title),
                    body = stringResource(R.string.cap_table_offline_body),
                    retryLabel = stringResource(R.string.action_retry),
                )
            } else {
                MelreDorScreenState.Error(
                    title = stringResource(R.string.cap_table_error_title),
                    body = current.message,
                    retryLabel = stringResource(R.string.action_retry),
                    traceId = current.traceId,
                )
            }
            else -> MelreDorScreenState.Content
        },
        onRetry = { launchOnIo(scope) { viewModel.load() } },
    ) {
        // Without content the body draws nothing, leaving only the scaffold's state display.
        if (content == null) return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            capTableSummary(content)
        }

        // The dialog is shown only while a pair is staged. Dismissing it clears the pair, and
        // nothing is deleted.
        confirmRemoval.value?.let { (id, holderName) ->
            AlertDialog(
                onDismissRequest = { confirmRemoval.value = null },
                confirmButton = {
                    removeConfirmButton(confirmRemoval, viewModel, id, scope)
                },
                dismissButton = { removeDismissButton(confirmRemoval) },
                title = { removeTitle(holderName) },
                text = { removeText() },
            )
        }

        // Each company group gets a section title followed by its own block of entries.
        content.companies.forEach { group ->
            MelreDorSectionTitle(group.name)
            MelreDorBlockColumn { CompanyEntriesBlock(group, content, unnamedHolder, confirmRemoval) }
        }

        MelreDorBlockColumn {
            addEntryForm(content, showForm, company, holder, role, shareClass, quantity, percentage, registerLocation, notes, formError, viewModel, scope)
        }
    }
}

/**
 * block is not a suspend function, so it runs to completion on an IO thread. The returned Job is
 * not used by onRetry.
 */
private fun launchOnIo(scope: CoroutineScope, block: () -> Unit): Job =
    scope.launch {
        withContext(Dispatchers.IO) {
            block.invoke()
        }
    }
