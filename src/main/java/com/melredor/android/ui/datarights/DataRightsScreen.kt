/*
 * Draws the data rights screen and keeps it loaded. DataRightsScreen builds a DataRightsViewModel
 * from repository calls and mirrors its latest DataRightsState into Compose state through
 * onStateChange. The scaffold, the sections and both dialogs all read from that one state. The
 * current export id is held in lastExportId, which is written by fetchExport, by a successful
 * export request and, after each load, by reload, which checks it against the loaded export
 * through DataRightsExportStatusPersistence. LegalHoldBlock and VerificationBlock turn a hold
 * status and an export-check verdict into banners.
 */
package com.melredor.android.ui.datarights

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isEmptyOk
import com.melredor.android.feature.datarights.DataExportManifest
import com.melredor.android.feature.datarights.DataRightsExportStatusPersistence
import com.melredor.android.feature.datarights.DataRightsExportStatusStore
import com.melredor.android.feature.datarights.DataRightsRepository
import com.melredor.android.feature.datarights.DataRightsState
import com.melredor.android.feature.datarights.DataRightsViewModel
import com.melredor.android.feature.datarights.LegalHoldStatus
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The owner's data rights: export (with an on-device manifest check), erasure and the legal hold
 * that can block it. The deactivate section shows only when a [deactivate] call is supplied.
 */
@Composable
fun DataRightsScreen(
    repository: DataRightsRepository,
    exportStatusStore: DataRightsExportStatusStore,
    deactivate: ((String, (String?) -> Unit) -> Unit)? = null,
) {
    // This scope belongs to the composition, so anything launched from it, such as a retry or a
    // section action, is cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    // It starts as Loading, so the scaffold shows its loading state until the first load reports
    // through onStateChange.
    val state = remember { mutableStateOf<DataRightsState>(DataRightsState.Loading) }
    // It is raised for the length of each reload, including the early-return and failure paths,
    // and is handed to the export and erasure sections.
    val loading = remember { mutableStateOf(false) }
    // It is keyed on the store, so a different store gets a new persistence object, while the same
    // store keeps one across recompositions.
    val exportPersistence = remember(exportStatusStore) { DataRightsExportStatusPersistence(exportStatusStore) }
    // The export id survives a restart through the store, so an export still running keeps reporting.
    val lastExportId = remember { mutableStateOf(exportPersistence.restoredExportId()) }
    // The view model is remembered with no key, so it and every lambda inside it keep the
    // repository and persistence captured at first composition, even if the caller later passes
    // different ones.
    val viewModel = remember {
        // fetchExport passes the current id and a lookup over the repository to the persistence,
        // then adopts the id it resolved, so the next fetch asks about that export. A successful
        // requestExport likewise replaces the id with what onExportRequested returns.
        DataRightsViewModel(
            fetchExport = {
                val resolved = exportPersistence.fetchExportStatus(lastExportId.value, ExportStatusLookup(repository))
                lastExportId.value = resolved.exportId
                resolved.result
            },
            // An owner who never asked for deletion has none: the server's empty answer reads as no request.
            fetchDeletion = { repository.deletionStatus().let { if (it is ApiResult.Failure && it.isEmptyOk()) ApiResult.Success(null) else it } },
            fetchLegalHold = { repository.legalHold() },
            requestExportCall = {
                repository.requestExport().also { result ->
                    if (result is ApiResult.Success) lastExportId.value = exportPersistence.onExportRequested(result.value)
                }
            },
            requestDeletionCall = { repository.requestDeletion(it) },
            cancelDeletionCall = { repository.cancelDeletion(it) },
            downloadExportCall = { repository.downloadExport(it) },
            onStateChange = { state.value = it },
        )
    }
    // These two hold the erasure dialog's visibility and the phrase typed into it. They are always
    // passed together to ErasureCancel and ConfirmErasureClick.
    val confirmErasure = remember { mutableStateOf(false) }
    val erasurePhrase = remember { mutableStateOf("") }
    // These four hold the deactivate flow: dialog visibility, typed reason, whether a call is in
    // flight, and its last error. DeactivateClick receives all four, while the section sees only
    // the reason, the busy flag and the error.
    val confirmDeactivate = remember { mutableStateOf(false) }
    val deactivateReason = remember { mutableStateOf("") }
    val deactivating = remember { mutableStateOf(false) }
    val deactivateError = remember { mutableStateOf<String?>(null) }

    // Keying on Unit runs the first load once, when the screen enters composition, and not on
    // recomposition. The retry button launches the same effect again in scope.
    LaunchedEffect(Unit, block = ReloadEffect(exportPersistence, loading, viewModel, state, lastExportId))

    val current = state.value
    val none = "None"
    // Only the scaffold's state follows the view model. Loading and Error map one to one, and any
    // Content shows the slot below.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.section_settings),
        title = stringResource(R.string.section_data_rights),
        state = when (current) {
            is DataRightsState.Loading -> MelreDorScreenState.Loading
            is DataRightsState.Error -> MelreDorScreenState.Error(
                title = "We couldn't load your data rights",
                body = current.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            is DataRightsState.Content -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch(block = ReloadEffect(exportPersistence, loading, viewModel, state, lastExportId)) },
    ) {
        // Returning here outside Content also smart-casts current, so the sections below can read
        // its fields.
        if (current !is DataRightsState.Content) return@MelreDorScreenScaffold
        // Each section body is built by a helper from the same Content snapshot and invoked on the
        // block column's scope.
        MelreDorBlockColumn { LegalHoldContent(current)(this) }
        MelreDorSectionTitle("Export your data")
        MelreDorBlockColumn { ExportBlock(current, none, scope, viewModel, loading)(this) }
        MelreDorSectionTitle("Erase your account")
        // loading.value is read at this point, so the section recomposes with the flag. The
        // callback does nothing but set whether the confirm dialog is open.
        MelreDorBlockColumn(
            content = erasureSection(current, none, scope, viewModel, loading.value) { confirmErasure.value = it },
        )
        // Without a deactivate call, both the section and its dialog are left out, so
        // confirmDeactivate is never set from here.
        if (deactivate != null) {
            MelreDorSectionTitle("Deactivate account")
            MelreDorBlockColumn(
                content = deactivateSection(
                    deactivateReason.value,
                    DeactivateReasonChange(deactivateReason),
                    deactivating.value,
                    deactivateError.value,
                ) { confirmDeactivate.value = it },
            )
        }
    }

    // ErasureCancel handles both the outside dismiss and the cancel button, so the two ways of
    // backing out share one handler.
    if (confirmErasure.value) {
        // Confirm is enabled only when the typed text, trimmed, equals the phrase exactly.
        val required = stringResource(R.string.profile_delete_confirm_phrase)
        AlertDialog(
            onDismissRequest = ErasureCancel(confirmErasure, erasurePhrase),
            title = { Text(stringResource(R.string.profile_delete_heading)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.M)) {
                    Text(stringResource(R.string.profile_delete_confirm_body))
                    Text(stringResource(R.string.erase_confirm_export_first))
                    MelreDorField(
                        label = stringResource(R.string.erase_confirm_type_label, required),
                        value = erasurePhrase.value,
                        onValueChange = ErasurePhraseChanged(erasurePhrase),
                    )
                }
            },
            confirmButton = {
                TextButton(
                    enabled = erasurePhrase.value.trim() == required,
                    onClick = ConfirmErasureClick(scope, confirmErasure, erasurePhrase, viewModel),
                ) { Text(stringResource(R.string.profile_delete_action)) }
            },
            dismissButton = {
                TextButton(onClick = ErasureCancel(confirmErasure, erasurePhrase)) {
                    Text(stringResource(R.string.action_cancel))
                }
            },
        )
    }

    // MelreDorConfirmDialog runs onConfirm and then onDismiss, so on confirm DeactivateClick
    // always runs before ConfirmDeactivateDismiss.
    if (deactivate != null && confirmDeactivate.value) {
        MelreDorConfirmDialog(
            title = "Deactivate account",
            body = "You will be signed out and your account paused. Sign in again to reactivate it.",
            confirmLabel = "Deactivate account",
            onConfirm = DeactivateClick(deactivate, confirmDeactivate, deactivating, deactivateError, deactivateReason),
            onDismiss = ConfirmDeactivateDismiss(confirmDeactivate),
        )
    }
}

/**
 * Loads the section off the main thread, then keeps the restored export id only while that export
 * is still running. The loading flag is cleared even when the load is cancelled.
 */
internal suspend fun reload(
    exportPersistence: DataRightsExportStatusPersistence,
    loading: MutableState<Boolean>,
    viewModel: DataRightsViewModel,
    state: MutableState<DataRightsState>,
    lastExportId: MutableState<String?>,
) {
    // The flag is raised before the switch to IO, so it covers the whole load.
    loading.value = true
    try {
        // load runs on the IO dispatcher and reports through onStateChange. This coroutine then
        // resumes on its original dispatcher before reading state.
        withContext(Dispatchers.IO) { viewModel.load() }
        // Any state other than Content after the load, such as Error, leaves the id untouched, and
        // the finally block still clears the flag.
        val loaded = state.value as? DataRightsState.Content ?: return
        // The current id and the freshly loaded export go to the persistence, and its answer
        // becomes the id the next fetchExport asks about.
        lastExportId.value = exportPersistence.reconcileLoadedExport(lastExportId.value, loaded.export)
    } finally {
        // This runs on normal return, early return, exception and cancellation alike, so no path
        // leaves the flag raised.
        loading.value = false
    }
}

/** The legal hold blocking erasure, or why its status is unknown; nothing when no hold applies. */
@Composable
internal fun LegalHoldBlock(legalHold: LegalHoldStatus) {
    when (legalHold) {
        is LegalHoldStatus.Held -> {
            val hold = legalHold.hold
            // since is optional, so the body has one line or two. With since = X, it reads the
            // hold sentence, a newline, then "Held since X".
            MelreDorBanner(
                title = "Erasure is on legal hold",
                body = listOfNotNull(
                    "An organisation has placed a legal hold on this account, so it cannot be erased while the hold lasts.",
                    hold.since?.let { "Held since $it" },
                ).joinToString("\n"),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.LOCK,
            )
            // Each contact reads "organisation · e-mail", leaving out whichever is missing.
            val contacts = hold.contacts
                .map { listOfNotNull(it.organizationName, it.contactEmail).joinToString(" · ") }
                .filter { it.isNotBlank() }
            // A contact with neither a name nor an e-mail joins to an empty string and is filtered
            // out. For example, contacts (Org, none) and (none, none) give just "Org". When no
            // contact survives, ifBlank supplies the fallback line.
            MelreDorNote(
                body = contacts.joinToString("\n").ifBlank { "No contact was given for this hold." },
                title = "Who placed the hold",
                tone = MelreDorTone.Gray,
            )
        }
        is LegalHoldStatus.Unknown -> MelreDorBanner(
            title = "Legal hold status unknown",
            body = "We could not check for a legal hold, so erasure cannot be requested yet.\n" + legalHold.message,
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
        // With no hold, nothing is drawn and the block stays empty.
        LegalHoldStatus.NotHeld -> Unit
    }
}

/** The verdict of the last on-device export check; nothing before a check has run. */
@Composable
internal fun VerificationBlock(verification: DataExportManifest.Verdict?) {
    // Passed shows the section count in a green banner, Failed lists one problem per line in red,
    // and Unverified shows its reason in orange.
    when (verification) {
        null -> Unit
        is DataExportManifest.Verdict.Passed -> MelreDorBanner(
            title = "Export verified",
            body = "All ${verification.sections} sections match their digests.",
            tone = MelreDorTone.Green,
            icon = MelreDorIcon.SHIELD_CHECK,
        )
        is DataExportManifest.Verdict.Failed -> MelreDorBanner(
            title = "Export check failed",
            body = verification.problems.joinToString("\n"),
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
        is DataExportManifest.Verdict.Unverified -> MelreDorBanner(
            title = "Export not verified",
            body = verification.reason,
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
    }
}
