/*
 * Builds the will workspace screen: it loads the will draft, its review and the linked vault
 * records, then lets the user edit a local working copy of the draft and send it back. The view
 * model fetches through the repository lambdas and reports each state to onStateChange. The first
 * Content state seeds the working copy `edited` and records the server payload hash in
 * `seededHash`. The sections read that working copy and write edits back into it, while save,
 * review and ready actions go through `act`, which posts a notice and then reloads. One `busy`
 * flag is shared by `reload` and `act`, so only one network task runs at a time and the editing
 * controls are disabled while it runs.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.familygraph.LegacyGraphRepository
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.willbuilder.ExecutionRequirements
import com.melredor.android.feature.willbuilder.WillBuilderRepository
import com.melredor.android.feature.willbuilder.WillDraftCodec
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillWorkspaceState
import com.melredor.android.feature.willbuilder.WillWorkspaceViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.legacy.decryptOrLocked
import com.melredor.android.ui.vault.rememberVaultDek
import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.willbuilder.WillDraftRequest
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.feature.willbuilder.WillPerson
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.feature.willbuilder.WillBeneficiary
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import androidx.compose.material3.CircularProgressIndicator
import com.melredor.android.feature.willbuilder.BequestMap
import com.melredor.android.feature.willbuilder.WillBequest
import com.melredor.android.feature.familygraph.LegacyFinding
import com.melredor.android.feature.willbuilder.ExecutionRequirement
import com.melredor.android.feature.willbuilder.ExecutionRequirementId
import com.melredor.android.ui.design.MelreDorBanner
import androidx.compose.foundation.layout.ColumnScope
import com.melredor.android.feature.willbuilder.WillReviewCreateRequest
import com.melredor.android.feature.willbuilder.WillReviewResponse
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.melredor.android.feature.willbuilder.WillGuardian
import com.melredor.android.ui.design.MelreDorBlockCard

private const val LINK_CHOICES = 40

// Will builder workspace: loads the draft, review and linked vault records, and lays out
// the editing sections over a locally edited copy of the draft.
@Composable
fun WillWorkspaceScreen(
    willBuilderRepository: WillBuilderRepository,
    legacyObjectRepository: LegacyObjectRepository,
    legacyGraphRepository: LegacyGraphRepository,
    dek: ByteArray? = rememberVaultDek(),
    onOpenWillsEstateHub: (() -> Unit)? = null,
    onOpenEstateDirectives: (() -> Unit)? = null,
    onOpenRegisterWill: (() -> Unit)? = null,
    onOpenRecordInUse: (() -> Unit)? = null,
) {
    // Latest state reported by the view model, written only from onStateChange; the scaffold and
    // all sections read from it.
    val state = remember { mutableStateOf<WillWorkspaceState>(WillWorkspaceState.Loading) }
    // Working copy of the draft. Null means it has not been seeded yet, and `act` with reseed sets
    // it back to null so the next Content state seeds it again from the server.
    val edited = remember { mutableStateOf<WillDraftContent?>(null) }
    // Hash of the server payload the current edit session started from. It is compared with the
    // live server hash to tell when another device saved in the meantime.
    val seededHash = remember { mutableStateOf<String?>(null) }
    // Shared guard for reload and act. While it is true both return at once, and every section
    // gets enabled = false.
    val busy = remember { mutableStateOf(false) }
    // Outcome text of the last action, or a restore hint; it is replaced, never cleared, by the
    // code here.
    val notice = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Keyed on dek, so a new key (for example after the vault unlocks) builds a new view model,
    // and the LaunchedEffect below reloads with it. `edited` is remembered without a key, so an
    // existing working copy survives that rebuild.
    val viewModel = remember(dek) {
        // Without a dek, both decrypt lambdas return null. A draft that fails to decrypt also
        // becomes null through runCatching instead of throwing out of the view model.
        WillWorkspaceViewModel(
            draftCall = { willBuilderRepository.draft() },
            reviewCall = { willBuilderRepository.review() },
            objectsCall = { legacyObjectRepository.list() },
            definitionsCall = { legacyObjectRepository.typeDefinitions() },
            relationshipsCall = { objectId -> legacyObjectRepository.relationships(objectId) },
            conflictsCall = { legacyGraphRepository.currentOwnerConflicts() },
            decryptDraft = { payload ->
                dek?.let { key -> runCatching { WillDraftCodec.decrypt(payload, key) }.getOrNull() }
            },
            decryptTitle = { objectResponse, definition ->
                decryptOrLocked(objectResponse.encryptedTitle, dek, definition?.keyCategory)
                    .takeIf { dek != null }
            },
            onStateChange = { next ->
                state.value = next
                if (next is WillWorkspaceState.Content && edited.value == null) {
                    // Only the first Content state seeds the copy. A missing or undecryptable
                    // draft starts from an empty WillDraftContent, and later Content states update
                    // `state` without touching edits in progress.
                    edited.value = next.content ?: WillDraftContent()
                    // Null when no draft exists on the server yet, which keeps the concurrent-edit
                    // check below from ever firing.
                    seededHash.value = next.draft?.encryptedPayloadHash
                }
            },
        )
    }
    // Keyed on viewModel, so this runs on entry into composition and again whenever the view model
    // is rebuilt. Retry goes through onRetry instead.
    LaunchedEffect(viewModel) { reload(scope, busy, viewModel) }

    // Null while loading or in error; everything past the early return below needs it.
    val content = state.value as? WillWorkspaceState.Content

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.will_ws_eyebrow),
        title = stringResource(R.string.will_ws_title),
        state = when (val s = state.value) {
            // Each view model state maps to one scaffold state; the error body includes the
            // message from the view model.
            WillWorkspaceState.Loading -> MelreDorScreenState.Loading
            is WillWorkspaceState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.will_ws_error_title),
                body = stringResource(R.string.will_ws_error_body, s.message),
                retryLabel = stringResource(R.string.action_try_again),
            )
            is WillWorkspaceState.Content -> MelreDorScreenState.Content
        },
        onRetry = { reload(scope, busy, viewModel) },
    ) {
        // The notice is laid out first, so the result of the last action sits above every section.
        MelreDorBlockColumn {
            willNotice(notice)
        }

        onOpenWillsEstateHub?.let {
            // Navigation cards are shown only when the host passes the matching callback.
            WillNavCard(MelreDorIcon.GRID, "Wills & estate", "Register, power of attorney, living will, costs and advisers — all in one place", it)
        }

        // Before Content arrives, the body holds only the notice and the hub card.
        if (content == null) return@MelreDorScreenScaffold

        // Some sources failed, but the rest is still shown, with a banner naming what is missing.
        if (content.unavailableSources.isNotEmpty()) {
            MelreDorBlockColumn { PartialSourcesBanner(content)(this) }
        }

        // A locked vault stops the body here, because the draft and titles cannot be decrypted to
        // edit.
        if (content.vaultLocked) {
            MelreDorBlockColumn { WillWorkspaceScreenBlocks.unlockBanner(this) }
            return@MelreDorScreenScaffold
        }

        // Fallback for the frame before seeding; normally `edited` has already been seeded by
        // onStateChange.
        val draftContent = edited.value ?: WillDraftContent()
        val serverHash = content.draft?.encryptedPayloadHash
        // The server copy changed since this edit session was seeded.
        if (edited.value != null && serverHash != null && seededHash.value != null && serverHash != seededHash.value) {
            // Example: the session was seeded from hash "h1" and a reload now reports "h2", so
            // this card appears. Keep-mine saves the working copy over the newer one, and
            // take-theirs replaces it with the server content. Both are disabled while busy or
            // without a dek.
            ConcurrentEditCard(
                enabled = !busy.value && dek != null,
                onKeepMine = PersistWorkingAction(
                    dek = dek,
                    edited = edited,
                    repository = willBuilderRepository,
                    scope = scope,
                    busy = busy,
                    notice = notice,
                    viewModel = viewModel,
                ),
                onTakeTheirs = remember(
                    content,
                    serverHash,
                ) {
                    // Remembered on content and serverHash, so the action always holds the server
                    // content that the current hash belongs to.
                    SeedDraftAction(
                        current = content,
                        serverHash = serverHash,
                        edited = edited,
                        seededHash = seededHash,
                    )
                },
            )
        }

        // Computed from the working copy, so the percentage follows every keystroke before any
        // save.
        ProgressSection(draftContent)
        onOpenEstateDirectives?.let {
            WillNavCard(MelreDorIcon.GAVEL, "Estate directives", "Living will, power of attorney and instructions — encrypted", it)
        }
        // Each section is disabled while busy, so the working copy cannot change under a save. The
        // handlers are remembered once and receive the `edited` holder itself, not a snapshot.
        TestatorSection(draftContent, enabled = !busy.value, onChange = remember { DraftChangeHandler(edited) })
        ExecutorSection(draftContent, enabled = !busy.value, onChange = remember { DraftChangeHandler(edited) })
        BeneficiarySection(draftContent, enabled = !busy.value, onChange = remember { DraftUpdateHandler(edited) })
        BequestSection(draftContent, content, enabled = !busy.value, onChange = remember { DraftUpdateHandler(edited) })
        GuardianSection(draftContent, enabled = !busy.value, onChange = remember { DraftSaveHandler(edited) })
        ClausesSection(draftContent, enabled = !busy.value, onChange = remember { DraftSaveHandler(edited) })
        // Confirmations are stored as strings in the draft and normalized into requirement ids for
        // display.
        ExecutionSection(
            outstanding = content.outstandingExecution,
            confirmed = ExecutionRequirements.normalize(draftContent.executionConfirmations),
            attorneyAcknowledged = draftContent.attorneyReviewAcknowledged,
            enabled = !busy.value,
            onToggle = remember(
                draftContent,
            ) {
                // Keyed on draftContent because the lambda captures that snapshot. With a stale
                // snapshot, a toggle would write back an older draft and drop later edits.
                executionToggle(draftContent, edited)
            },
            onAcknowledge = remember(draftContent) {
                // Keyed on the snapshot for the same reason as the toggle above.
                attorneyAcknowledge(draftContent, edited)
            },
        )
        // The bequest map and titles come from the loaded server state, not the working copy, so
        // they change only after a save and reload.
        BequestMapSection(content.bequestMap, content.titles)
        ConflictSection(content.conflicts)
        onOpenRegisterWill?.let {
            WillNavCard(MelreDorIcon.GAVEL, "Register your will", "What registration buys you, and where to do it", it)
        }
        onOpenRecordInUse?.let {
            WillNavCard(MelreDorIcon.LINK, "Records your will depends on", "See which vault records are in use, so they aren't deleted by mistake", it)
        }
        // Restore works on the current snapshot and therefore is rebuilt whenever the working copy
        // changes.
        VersionsSection(
            content = draftContent,
            enabled = !busy.value,
            onRestore = remember(
                draftContent,
            ) { versionsChange(draftContent, edited, notice) },
        )
        // The review handlers get the shared busy, notice and edited holders, so their calls go
        // through the same guard as the save.
        ReviewSection(
            review = content.review,
            jurisdiction = draftContent.jurisdiction,
            enabled = !busy.value,
            onRequest = RequestReviewHandler(
                willBuilderRepository,
                scope,
                busy,
                notice,
                edited,
                viewModel,
            ),
            onRon = RonSessionHandler(
                willBuilderRepository,
                scope,
                busy,
                notice,
                edited,
                viewModel,
            ),
            onCancel = CancelReviewHandler(
                willBuilderRepository,
                scope,
                busy,
                notice,
                edited,
                viewModel,
            ),
        )
        // Draft status is empty when no draft exists, which leaves the mark-ready button enabled.
        ActionsSection(
            dek = dek,
            draftStatus = content.draft?.status.orEmpty(),
            enabled = !busy.value,
            onSave = PersistWorkingOnceAction(
                dek,
                edited,
                willBuilderRepository,
                scope,
                busy,
                notice,
                viewModel,
            ),
            onMarkReady = MarkReadyAction(
                repository = willBuilderRepository,
                scope = scope,
                busy = busy,
                notice = notice,
                edited = edited,
                viewModel = viewModel,
            ),
        )
        // The packet preview renders from the working copy, including unsaved edits.
        PacketSection(draftContent)
    }
}

// Reload and save actions for the will draft, and the progress section that summarises it.
private fun reload(scope: CoroutineScope, busy: MutableState<Boolean>, viewModel: WillWorkspaceViewModel) {
    // A reload asked for while any task is running is dropped, not queued.
    if (busy.value) return
    busy.value = true
    scope.launch {
        try {
            // Runs the view model's fetch off the main thread; results arrive through
            // onStateChange.
            withContext(Dispatchers.IO) { reloadWorkspaceData(viewModel) }
        } finally {
            // The finally block clears the guard even if the reload throws or the scope is
            // cancelled.
            busy.value = false
        }
    }
}

/**
 * Runs one repository call under the busy guard, shows its result as the notice, and on success
 * reloads the workspace. With reseed set, it first discards the working copy so the reload seeds a
 * fresh copy and hash.
 */
internal fun act(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    notice: MutableState<String?>,
    edited: MutableState<WillDraftContent?>,
    viewModel: WillWorkspaceViewModel,
    message: String,
    reseed: Boolean = false,
    call: () -> ApiResult<*>,
) {
    if (busy.value) return
    busy.value = true
    scope.launch {
        // The call runs on the IO dispatcher; the rest of the coroutine continues on the scope's
        // dispatcher.
        val result = withContext(Dispatchers.IO) { call() }
        // Success shows the caller's fixed message, and failure shows the message carried by the
        // result.
        notice.value = when (result) {
            is ApiResult.Success -> message
            is ApiResult.Failure -> result.message
        }
        // Must be cleared before reload, because reload returns at once while busy is true.
        busy.value = false
        if (result is ApiResult.Success) {
            // Clearing the copy lets onStateChange seed from the saved server draft and record its
            // new hash, so the concurrent-edit card does not reappear for this device's own save.
            if (reseed) edited.value = null
            reload(scope, busy, viewModel)
        }
    }
}

internal fun persistWorking(
    dek: ByteArray?,
    edited: MutableState<WillDraftContent?>,
    willBuilderRepository: WillBuilderRepository,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    notice: MutableState<String?>,
    viewModel: WillWorkspaceViewModel,
) {
    // Without a key nothing can be encrypted, so the save returns without a notice.
    val key = dek ?: return
    // The snapshot and its version are taken now, when the button is pressed; edits made later are
    // not part of this save.
    val content = edited.value ?: WillDraftContent()
    // The record built here is what gets encrypted and uploaded below.
    val version = WillDraftCodec.recordVersion(content)
    act(
        scope, busy, notice, edited, viewModel,
        "Draft saved. It is still a draft.",
        reseed = true,
    ) {
        // Encryption happens inside the call, so it runs on the IO dispatcher.
        val blob = WillDraftCodec.encrypt(version, key)
        // Only the encrypted blob holds the draft itself, while a few fields are also sent in
        // plain form. A jurisdiction of "  " is sent as null, and the completion percent comes
        // from the same snapshot as the payload.
        willBuilderRepository.saveDraft(
            WillDraftRequest(
                encryptedPayload = blob,
                schemaVersion = 1,
                jurisdiction = content.jurisdiction.trim().ifEmpty { null },
                completionPercent = WillDraftCodec.completion(content).percent,
                attorneyReviewAcknowledged = content.attorneyReviewAcknowledged,
            ),
        )
    }
}

/**
 * Lets the non-composable action lambdas write the working copy holder.
 */
internal fun setEdited(edited: MutableState<WillDraftContent?>, value: WillDraftContent?) {
    edited.value = value
}

/**
 * Lets non-composable actions update the seeded hash holder.
 */
internal fun setSeededHash(seededHash: MutableState<String?>, value: String?) {
    seededHash.value = value
}

// Ticks or unticks one requirement on the given draft snapshot; stored names stay in checklist order.
private fun executionToggle(
    content: WillDraftContent,
    edited: MutableState<WillDraftContent?>,
): (ExecutionRequirementId, Boolean) -> Unit = { id, checked ->
    val names = content.executionConfirmations.filter { it.trim() != id.name } + if (checked) listOf(id.name) else emptyList()
    setEdited(edited, content.copy(executionConfirmations = ExecutionRequirements.normalize(names).map { it.name }))
}

/**
 * Returns a callback that replaces only the acknowledgement flag on the given snapshot.
 */
private fun attorneyAcknowledge(
    content: WillDraftContent,
    edited: MutableState<WillDraftContent?>,
): (Boolean) -> Unit = { checked ->
    setEdited(edited, content.copy(attorneyReviewAcknowledged = checked))
}

// Restores version [index] into the working copy; it is kept only once the draft is saved.
private fun versionsChange(
    content: WillDraftContent,
    edited: MutableState<WillDraftContent?>,
    notice: MutableState<String?>,
): (Int) -> Unit = { index ->
    setEdited(edited, WillDraftCodec.restore(content, index))
    notice.value = "Earlier version restored. Save the draft to keep it."
}

/**
 * Builds a review request that always asks for attorney review with remote notarization, with both
 * consents set to true. ReviewSection enables this only when the jurisdiction is not blank, and
 * the value is trimmed here.
 */
private fun requestReviewAction(onRequest: (WillReviewCreateRequest) -> Unit, jurisdiction: String): () -> Unit = {
    onRequest(
        WillReviewCreateRequest(
            jurisdiction = jurisdiction.trim(),
            ronRequested = true,
            attorneyReviewConsent = true,
            ronConsent = true,
        ),
    )
}

/**
 * Captures the id of the review it was built with; ReviewSection keys it on the review, so a new
 * response gives a new lambda.
 */
private fun startRonAction(onRon: (String) -> Unit, review: WillReviewResponse): () -> Unit = { onRon(review.id) }

/**
 * Cancels the review whose id was captured when the lambda was built.
 */
private fun cancelReviewAction(onCancel: (String) -> Unit, review: WillReviewResponse): () -> Unit = { onCancel(review.id) }

// The outcome of the last action, if any.
@Composable
private fun willNotice(notice: MutableState<String?>) {
    // Renders nothing while the notice is null.
    notice.value?.let { MelreDorNote(it) }
}

// MARK: - Sections

@Composable
private fun ProgressSection(content: WillDraftContent) {
    // Completion is computed from the snapshot passed in, which is the working copy.
    val c = WillDraftCodec.completion(content)
    MelreDorSectionTitle(stringResource(R.string.will_ws_draft_title))
    MelreDorBlockColumn {
        // Example: missing fields executor and jurisdiction give "Still missing: executor,
        // jurisdiction." with an orange badge, and a percent of 40 fills the bar to 0.4. An empty
        // list gives the green COMPLETE badge.
        MelreDorHeroCard(
            label = stringResource(R.string.will_ws_ready_label),
            value = "${c.percent}%",
            subtitle = if (c.missingFields.isEmpty()) {
                "Nothing outstanding — which means ready to REVIEW, not ready to sign."
            } else {
                "Still missing: ${c.missingFields.joinToString(", ")}."
            },
            badge = if (c.missingFields.isEmpty()) "COMPLETE" to MelreDorTone.Green else "IN PROGRESS" to MelreDorTone.Orange,
            progress = c.percent / 100f,
            progressLabel = "Filled in",
        )
    }
}

/**
 * Each field sends a copy of the snapshot with one value replaced. The jurisdiction is stored as
 * typed and trimmed only when saved or sent for review.
 */
@Composable
private fun TestatorSection(
    content: WillDraftContent,
    enabled: Boolean,
    onChange: (WillDraftContent) -> Unit,
) {
    MelreDorSectionTitle("You")
    MelreDorBlockColumn {
        MelreDorField(
            label = stringResource(R.string.will_ws_jurisdiction_label),
            value = content.jurisdiction,
            onValueChange = { onChange(content.copy(jurisdiction = it)) },
            helper = stringResource(R.string.will_ws_jurisdiction_helper),
            enabled = enabled,
            leadingIcon = MelreDorIcon.GLOBE,
        )
        MelreDorField(
            label = stringResource(R.string.will_ws_legal_name_label),
            value = content.testatorLegalName,
            onValueChange = { onChange(content.copy(testatorLegalName = it)) },
            enabled = enabled,
            leadingIcon = MelreDorIcon.USER,
        )
        MelreDorField(
            label = stringResource(R.string.will_ws_address_label),
            value = content.testatorAddress,
            onValueChange = { onChange(content.copy(testatorAddress = it)) },
            enabled = enabled,
            leadingIcon = MelreDorIcon.BUILDING,
        )
    }
}

/**
 * Primary and alternate executors share the same field set, and each writes back only its own
 * person.
 */
@Composable
private fun ExecutorSection(
    content: WillDraftContent,
    enabled: Boolean,
    onChange: (WillDraftContent) -> Unit,
) {
    MelreDorSectionTitle("Executor")
    MelreDorBlockColumn {
        MelreDorNote("The person who will carry out your will. Name an alternate in case the first cannot act, and give contact details so they can be reached.")
        PersonFields(
            prefix = "Primary",
            person = content.executor,
            enabled = enabled,
            onChange = { onChange(content.copy(executor = it)) },
        )
        PersonFields(
            prefix = "Alternate",
            person = content.alternateExecutor,
            enabled = enabled,
            onChange = { onChange(content.copy(alternateExecutor = it)) },
        )
    }
}

/**
 * Four labelled fields, such as "Primary · Email"; each edit copies the person with one value
 * changed.
 */
@Composable
private fun PersonFields(prefix: String, person: WillPerson, enabled: Boolean, onChange: (WillPerson) -> Unit) {
    MelreDorField("$prefix · Name", person.name, { onChange(person.copy(name = it)) }, enabled = enabled, leadingIcon = MelreDorIcon.USER)
    MelreDorField("$prefix · Relationship", person.relationship, { onChange(person.copy(relationship = it)) }, enabled = enabled, leadingIcon = MelreDorIcon.USERS)
    MelreDorField("$prefix · Email", person.email, { onChange(person.copy(email = it)) }, enabled = enabled, leadingIcon = MelreDorIcon.MAIL)
    MelreDorField("$prefix · Phone", person.phone, { onChange(person.copy(phone = it)) }, enabled = enabled, leadingIcon = MelreDorIcon.PHONE)
}

/**
 * The text clauses write back through their change helpers, and the revoke toggle copies the
 * snapshot directly.
 */
@Composable
private fun ClausesSection(content: WillDraftContent, enabled: Boolean, onChange: (WillDraftContent) -> Unit) {
    MelreDorSectionTitle("Clauses and wishes")
    MelreDorBlockColumn {
        MelreDorField(
            stringResource(R.string.will_ws_residual_label),
            content.residualClause,
            ClauseFieldOneChange(onChange, content),
            helper = stringResource(R.string.will_ws_residual_helper),
            enabled = enabled,
            leadingIcon = MelreDorIcon.GRID,
        )
        MelreDorField("Funeral wishes", content.funeralWishes, ClauseFieldTwoChange(onChange, content), enabled = enabled, leadingIcon = MelreDorIcon.HEART)
        MelreDorField("Digital assets", content.digitalAssetsInstructions, ClauseFieldThreeChange(onChange, content), enabled = enabled, leadingIcon = MelreDorIcon.DATABASE)
        MelreDorField("Special instructions", content.specialInstructions, ClauseFieldFourChange(onChange, content), enabled = enabled, leadingIcon = MelreDorIcon.CHAT)
        MelreDorToggleCard(
            listOf(
                MelreDorToggleEntry(
                    stringResource(R.string.will_ws_revoke_prior_title),
                    checked = content.revokePriorWills,
                    enabled = enabled,
                    onCheckedChange = { onChange(content.copy(revokePriorWills = it)) },
                ),
            ),
        )
    }
}

// Beneficiary section: its title, its notes, the editable fields for each beneficiary,
// and the add and remove buttons.
@Composable
private fun BeneficiarySection(content: WillDraftContent, enabled: Boolean, onChange: (WillDraftContent) -> Unit) {
    MelreDorSectionTitle(stringResource(R.string.will_beneficiaries_title))
    MelreDorBlockColumn {
        MelreDorNote(stringResource(R.string.will_beneficiaries_note))
        // Example: one beneficiary with name "A" and a blank allocation still shows the warning.
        // An empty list shows it too, since none finds no match.
        if (content.beneficiaries.none { it.name.isNotBlank() && it.allocation.isNotBlank() }) {
            MelreDorNote(stringResource(R.string.will_beneficiaries_incomplete), tone = MelreDorTone.Orange)
        }
    }
    // Handlers get the index and the current beneficiary, so entries with identical text still
    // edit the right position.
    content.beneficiaries.forEachIndexed { index, beneficiary ->
        MelreDorBlockColumn {
            MelreDorField(
                stringResource(R.string.will_beneficiary_name_label),
                beneficiary.name,
                BeneficiaryNameChange(onChange, content, index, beneficiary),
                enabled = enabled,
            )
            MelreDorField(
                stringResource(R.string.will_beneficiary_relationship_label),
                beneficiary.relationship,
                BeneficiaryRelationshipChange(onChange, content, index, beneficiary),
                enabled = enabled,
            )
            MelreDorField(
                stringResource(R.string.will_beneficiary_allocation_label),
                beneficiary.allocation,
                BeneficiaryAllocationChange(onChange, content, index, beneficiary),
                helper = stringResource(R.string.will_beneficiary_allocation_helper),
                enabled = enabled,
            )
            MelreDorField(
                stringResource(R.string.will_beneficiary_notes_label),
                beneficiary.notes,
                BeneficiaryNotesChange(onChange, content, index, beneficiary),
                enabled = enabled,
            )
            // Remove appears only while more than one entry exists, so this button never empties
            // the list.
            if (content.beneficiaries.size > 1) {
                MelreDorButton(
                    stringResource(R.string.will_beneficiary_remove),
                    BeneficiaryRemoveAction(onChange, content, index),
                    variant = MelreDorButtonVariant.Danger,
                    enabled = enabled,
                )
            }
        }
    }
    // The add button sits below the last beneficiary block.
    MelreDorBlockColumn {
        MelreDorButton(
            stringResource(R.string.will_beneficiary_add),
            BeneficiaryAddAction(onChange, content),
            variant = MelreDorButtonVariant.Secondary,
            enabled = enabled,
        )
    }
}

/**
 * Lists the saved draft versions; each row restores its version when editing is enabled.
 * Shows nothing when there are no versions.
 */
@Composable
private fun VersionsSection(content: WillDraftContent, enabled: Boolean, onRestore: (Int) -> Unit) {
    // Without saved versions the whole section, title included, is skipped.
    if (content.versions.isEmpty()) return
    val tone = MelreDorTone.Gray
    val icon = MelreDorIcon.CLOCK
    MelreDorSectionTitle(stringResource(R.string.will_ws_versions_title))
    MelreDorBlockColumn {
        // The note body receives the version count as its format argument.
        MelreDorNote(stringResource(R.string.will_ws_versions_body, content.versions.size))
        MelreDorRowsCard(
            items =
                content.versions.mapIndexed { index, version ->
                    MelreDorRowItem(
                        // ISO timestamp shown as "date time" without fractional seconds
                        title = version.savedAt.replace('T', ' ').substringBefore('.'),
                        subtitle = stringResource(R.string.will_ws_version_restore),
                        icon = icon,
                        tone = tone,
                        onClick = if (enabled) remember(onRestore, index) { { onRestore(index) } } else null,
                    )
                },
        )
    }
}

@Composable
private fun ActionsSection(
    dek: ByteArray?,
    draftStatus: String,
    enabled: Boolean,
    onSave: () -> Unit,
    onMarkReady: () -> Unit,
) {
    // Without a key, the sealed banner takes the place of both buttons, since a save needs the key
    // to encrypt.
    if (dek == null) {
        MelreDorBlockColumn { WillWorkspaceScreenBlocks.sealedBanner(this) }
        return
    }
    MelreDorBlockColumn {
        MelreDorButton(
            label = stringResource(R.string.will_ws_save),
            onClick = onSave,
            enabled = enabled,
        )
        // Marking ready is disabled once the server status is exactly "REVIEW_READY".
        MelreDorButton(
            label = stringResource(R.string.will_ws_mark_ready),
            onClick = onMarkReady,
            variant = MelreDorButtonVariant.Secondary,
            enabled = enabled && draftStatus != "REVIEW_READY",
        )
    }
}

/**
 * A single navigation row shown as a Rows card.
 */
@Composable
private fun WillNavCard(
    icon: MelreDorIcon,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    // Wraps one row in its own block, always in the blue tone.
    MelreDorBlockColumn {
        MelreDorRowsCard(
            items =
                listOf(
                    MelreDorRowItem(
                        title = title,
                        subtitle = subtitle,
                        icon = icon,
                        tone = MelreDorTone.Blue,
                        onClick = onClick,
                    ),
                ),
        )
    }
}

@Composable
private fun ConcurrentEditCard(enabled: Boolean, onKeepMine: () -> Unit, onTakeTheirs: () -> Unit) {
    // Both choices share one enabled flag, so neither can start while another task runs.
    MelreDorBlockColumn {
        MelreDorNote(
            body = "Unsaved changes are still on this device. Keep yours to overwrite the newer draft, or take the newer draft and lose the unsaved changes here.",
            title = "Another device saved a newer draft",
            tone = MelreDorTone.Orange,
        )
        MelreDorButton(label = "Keep my changes", onClick = onKeepMine, enabled = enabled)
        MelreDorButton(
            label = "Take the newer draft",
            onClick = onTakeTheirs,
            variant = MelreDorButtonVariant.Secondary,
            enabled = enabled,
        )
    }
}

@Composable
private fun BequestMapSection(map: BequestMap.Map?, titles: Map<String, String>) {
    MelreDorSectionTitle(stringResource(R.string.will_ws_map_title))
    // A null map shows a spinner in place of the groups.
    if (map == null) {
        MelreDorBlockColumn { CircularProgressIndicator() }
        return
    }
    // Labels fall back in order: object titles use the decrypted title by id, else the type key.
    // Dangling items use the description, else the object title, else the id. A share mismatch
    // reads like "House — 50%".
    MelreDorBlockColumn {
        // Each group is (title, explanation, item labels); groups without items are hidden.
        val groups = listOf(
            Triple(
                stringResource(R.string.will_ws_group_unassigned_title),
                stringResource(R.string.will_ws_group_unassigned_body),
                map.unassigned.map { titles[it.obj.id] ?: it.obj.typeKey },
            ),
            Triple(
                stringResource(R.string.will_ws_group_payee_title),
                stringResource(R.string.will_ws_group_payee_body),
                map.nomineeWithoutBeneficiary.map { titles[it.obj.id] ?: it.obj.typeKey },
            ),
            Triple(
                stringResource(R.string.will_ws_group_shares_title),
                stringResource(R.string.will_ws_group_shares_body),
                map.shareMismatches.map { "${titles[it.obj.id] ?: it.obj.typeKey} — ${it.beneficiarySharePct}%" },
            ),
            Triple(
                stringResource(R.string.will_ws_group_dangling_title),
                stringResource(R.string.will_ws_group_dangling_body),
                map.dangling.map { it.description.ifBlank { it.objectTitle.ifBlank { it.objectId } } },
            ),
            Triple(
                stringResource(R.string.will_ws_group_unlinked_title),
                stringResource(R.string.will_ws_group_unlinked_body),
                map.unlinked.map { it.description.ifBlank { "An undescribed bequest" } },
            ),
            Triple(
                stringResource(R.string.will_ws_group_liabilities_title),
                stringResource(R.string.will_ws_group_liabilities_body),
                map.liabilities.map { titles[it.obj.id] ?: it.obj.typeKey },
            ),
        ).filter { it.third.isNotEmpty() }
        // When every group is empty, a single green note says the map is clear.
        if (groups.isEmpty()) {
            MelreDorNote(
                body = stringResource(R.string.will_ws_map_clear_body),
                title = stringResource(R.string.will_ws_map_clear_title),
                tone = MelreDorTone.Green,
            )
        } else {
            // Each group is one orange note: its explanation, a blank line, then one bullet per
            // item, with the item count placed in the title.
            groups.forEach { (title, body, items) ->
                MelreDorNote(
                    body = body + "\n\n" + items.joinToString("\n") { "• $it" },
                    title = stringResource(R.string.will_ws_group_count, title, items.size),
                    tone = MelreDorTone.Orange,
                )
            }
        }
    }
}

// A null list means the conflicts could not be loaded.
@Composable
private fun ConflictSection(conflicts: List<LegacyFinding>?) {
    // Null is checked first, so the empty case below only ever means that no conflicts were found.
    MelreDorSectionTitle(title = stringResource(R.string.will_ws_conflicts_title))
    MelreDorBlockColumn {
        when {
            conflicts == null -> MelreDorBanner(
                stringResource(R.string.will_ws_conflicts_error_title),
                body = stringResource(R.string.will_ws_conflicts_error_subtitle),
                icon = MelreDorIcon.ALERT,
                tone = MelreDorTone.Orange,
            )
            // An empty list is a finding of no conflicts, unlike null, which means they could not
            // be loaded.
            conflicts.isEmpty() -> MelreDorNote(
                title = stringResource(R.string.will_ws_conflicts_none_title),
                body = stringResource(R.string.will_ws_conflicts_none_body),
                tone = MelreDorTone.Green,
            )
            else -> MelreDorRowsCard(conflicts.map { f ->
                MelreDorRowItem(
                    title = f.message,
                    subtitle = stringResource(R.string.will_ws_finding_subtitle, f.severity, f.code),
                    icon = MelreDorIcon.ALERT,
                    tone = MelreDorTone.Orange,
                    showChevron = false,
                )
            })
        }
    }
}

/**
 * The outstanding count comes from the loaded server state, while the ticks come from the working
 * copy, so the count changes only after a save and reload.
 */
@Composable
private fun ExecutionSection(
    outstanding: List<ExecutionRequirement>,
    confirmed: List<ExecutionRequirementId>,
    attorneyAcknowledged: Boolean,
    enabled: Boolean,
    onToggle: (ExecutionRequirementId, Boolean) -> Unit,
    onAcknowledge: (Boolean) -> Unit,
) {
    MelreDorSectionTitle(title = stringResource(R.string.will_ws_execution_title))
    MelreDorBlockColumn {
        // The title reports outstanding against the whole checklist, for example 2 of 5.
        MelreDorNote(
            body = "MelreDor cannot confirm any of these. Ticking one records only that you say you have dealt with it " +
                "— it is your own note, not a finding, and a fully ticked list does not make a document valid.",
            title = stringResource(
                R.string.will_ws_execution_outstanding,
                outstanding.size,
                ExecutionRequirements.ALL.size,
            ),
            tone = MelreDorTone.Gold,
        )

        // Each requirement is its own toggle card.
        for (requirement in ExecutionRequirements.ALL) {
            // One card per requirement in checklist order, ticked when its id is among the
            // confirmed ids. The callback is remembered per onToggle and requirement, so it
            // follows each new draft snapshot.
            MelreDorToggleCard(
                entries = listOf(
                    MelreDorToggleEntry(
                        title = requirement.question,
                        subtitle = stringResource(R.string.will_ws_execution_item_subtitle, requirement.why),
                        checked = requirement.id in confirmed,
                        enabled = enabled,
                        onCheckedChange = remember(onToggle, requirement) {
                            { checked: Boolean -> onToggle(requirement.id, checked) }
                        },
                    )
                ),
                title = requirement.title,
            )
        }

        // The attorney acknowledgement is a separate card that writes only its own flag.
        MelreDorToggleCard(
            entries = listOf(
                MelreDorToggleEntry(
                    title = stringResource(R.string.will_ws_ack_title),
                    subtitle = stringResource(R.string.will_ws_ack_subtitle),
                    checked = attorneyAcknowledged,
                    enabled = enabled,
                    onCheckedChange = onAcknowledge,
                )
            ),
        )
    }
}

// Review section of the will workspace screen.
@Composable
private fun ReviewSection(
    review: WillReviewResponse?,
    jurisdiction: String,
    enabled: Boolean,
    onRequest: (WillReviewCreateRequest) -> Unit,
    onRon: (String) -> Unit,
    onCancel: (String) -> Unit,
) {
    // A missing or cancelled review shows the request prompt; otherwise the active review's
    // details and actions are shown.
    MelreDorSectionTitle(stringResource(R.string.will_ws_review_title))
    MelreDorBlockColumn {
        // The button label asks for a jurisdiction first while it is blank, and the button stays
        // disabled until one is set.
        if (review == null || review.cancelledAt != null) {
            MelreDorNote(stringResource(R.string.will_ws_review_body))
            MelreDorButton(
                if (jurisdiction.isBlank()) "Set a jurisdiction first" else "Request a review",
                remember(onRequest, jurisdiction) { requestReviewAction(onRequest, jurisdiction) },
                variant = MelreDorButtonVariant.Secondary,
                enabled = enabled && jurisdiction.isNotBlank(),
            )
            // Returning here skips the status rows and buttons of an active review.
            return@MelreDorBlockColumn
        }
        MelreDorRowsCard(
            buildList {
                // The status row always appears, showing "unknown" when the server sends none. The
                // optional rows below appear only when their field is present, and their
                // timestamps are cut at 'T'.
                add(MelreDorRowItem(stringResource(R.string.will_ws_review_status), review.status ?: "unknown", icon = MelreDorIcon.GAVEL, tone = MelreDorTone.Gold))
                review.attorneyApprovedAt?.let { add(MelreDorRowItem(stringResource(R.string.will_ws_attorney_approved), it.substringBefore('T'), icon = MelreDorIcon.CHECK, tone = MelreDorTone.Green)) }
                review.signedAt?.let { add(MelreDorRowItem(stringResource(R.string.will_ws_attorney_signed), stringResource(R.string.will_ws_attorney_signed_subtitle, it.substringBefore('T')), icon = MelreDorIcon.EDIT, tone = MelreDorTone.Gray)) }
                review.attorneyNote?.let { add(MelreDorRowItem(stringResource(R.string.will_ws_attorney_note), it, icon = MelreDorIcon.CHAT, tone = MelreDorTone.Blue)) }
                // The session row names the provider, or the fallback string when none is given.
                review.ronJoinUrl?.let { add(MelreDorRowItem(stringResource(R.string.will_ws_ron_session_title, review.ronProvider ?: stringResource(R.string.will_ws_ron_provider_fallback)), it, icon = MelreDorIcon.LINK, tone = MelreDorTone.Purple)) }
            },
        )
        // Setup is offered only when remote notarization was requested and no session exists yet.
        if (review.ronRequested && review.ronSessionId == null) {
            MelreDorButton(
                stringResource(R.string.will_ws_ron_setup),
                remember(onRon, review) { startRonAction(onRon, review) },
                variant = MelreDorButtonVariant.Secondary,
                enabled = enabled,
            )
        }
        // Any active review can be cancelled from here, and the button is disabled only while
        // busy.
        MelreDorButton(
            stringResource(R.string.will_ws_review_cancel),
            remember(onCancel, review) { cancelReviewAction(onCancel, review) },
            variant = MelreDorButtonVariant.Danger,
            enabled = enabled,
        )
    }
}

// Lets the user toggle a preview of the packet a professional would receive.
@Composable
private fun PacketSection(content: WillDraftContent) {
    // Local toggle state that starts hidden each time this section enters composition.
    var shown by remember { mutableStateOf(false) }
    MelreDorSectionTitle(title = stringResource(R.string.will_ws_packet_title))
    MelreDorBlockColumn {
        MelreDorButton(
            label = if (shown) "Hide the packet" else "Show what a professional would receive",
            onClick = { shown = !shown },
            variant = MelreDorButtonVariant.Secondary,
        )
        if (shown) {
            MelreDorBlockCard {
                // The packet text is rendered again on each recomposition while it is shown.
                Text(
                    text = WillDraftCodec.renderPacket(content),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    }
}

// Pure replace-at-index helpers for the repeatable-item editors. They key by
// index (positional) so two items with identical text still edit correctly;
// an index past the end is a safe no-op.
internal fun replaceBequest(content: WillDraftContent, index: Int, bequest: WillBequest): WillDraftContent =
    content.copy(bequests = content.bequests.mapIndexed { i, b -> if (i == index) bequest else b })

/**
 * Returns a copy with the same list size and only the given position changed.
 */
internal fun replaceBeneficiary(content: WillDraftContent, index: Int, beneficiary: WillBeneficiary): WillDraftContent =
    content.copy(beneficiaries = content.beneficiaries.mapIndexed { i, b -> if (i == index) beneficiary else b })

/**
 * The guardian version, written as an extension, follows the same positional pattern.
 */
internal fun WillDraftContent.replaceGuardian(index: Int, guardian: WillGuardian): WillDraftContent =
    copy(guardians = guardians.mapIndexed { i, g -> if (i == index) guardian else g })
