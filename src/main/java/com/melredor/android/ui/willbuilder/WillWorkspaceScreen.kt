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
    // Starts as Loading, so the scaffold shows its loading state until the view model reports its
    // first state.
    val state = remember { mutableStateOf<WillWorkspaceState>(WillWorkspaceState.Loading) }
    // This is the local working copy every section edits. It stays null until the first Content
    // state arrives.
    val edited = remember { mutableStateOf<WillDraftContent?>(null) }
    val seededHash = remember { mutableStateOf<String?>(null) }
    // While true, every editing section and action is disabled, so only one repository operation
    // runs at a time.
    val busy = remember { mutableStateOf(false) }
    val notice = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // The decrypt callbacks capture dek, so the view model is rebuilt whenever the key changes.
    val viewModel = remember(dek) {
        WillWorkspaceViewModel(
            loadDraft = { willBuilderRepository.draft() },
            loadReview = { willBuilderRepository.review() },
            loadObjects = { legacyObjectRepository.list() },
            loadDefinitions = { legacyObjectRepository.typeDefinitions() },
            loadRelationships = { objectId -> legacyObjectRepository.relationships(objectId) },
            loadConflicts = { legacyGraphRepository.currentOwnerConflicts() },
            decryptDraft = { payload ->
                dek?.let { key -> runCatching { WillDraftCodec.decrypt(payload, key) }.getOrNull() }
            },
            decryptTitle = { objectResponse, definition ->
                decryptOrLocked(objectResponse.encryptedTitle, dek, definition?.keyCategory)
                    .takeIf { dek != null }
            },
            onState = { next ->
                state.value = next
                if (next is WillWorkspaceState.Content && edited.value == null) {
                    // The copy is seeded only once. Later reloads update state but never overwrite
                    // local edits. A null content, such as no draft or a draft that failed to
                    // decrypt, starts from an empty draft.
                    edited.value = next.content ?: WillDraftContent()
                    // This records the server payload hash the edits were based on. If there is no
                    // draft yet it stays null, and the concurrent-edit card cannot appear.
                    seededHash.value = next.draft?.encryptedPayloadHash
                }
            },
        )
    }
    // Keyed on Unit, so this runs only once per entry into composition. Retry goes through onRetry
    // instead.
    LaunchedEffect(Unit) { reload(scope, busy, viewModel) }

    val content = state.value as? WillWorkspaceState.Content

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.will_ws_eyebrow),
        title = stringResource(R.string.will_ws_title),
        state = when (val s = state.value) {
            WillWorkspaceState.Loading -> MelreDorScreenState.Loading
            is WillWorkspaceState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.will_ws_error_title),
                body = stringResource(R.string.will_ws_error_body, s.message),
                actionLabel = stringResource(R.string.action_try_again),
            )
            is WillWorkspaceState.Content -> MelreDorScreenState.Content
        },
        onRetry = { reload(scope, busy, viewModel) },
    ) {
        MelreDorBlockColumn {
            willNotice(notice)
        }

        onOpenWillsEstateHub?.let {
            WillNavCard(MelreDorIcon.GRID, "Wills & estate", "Register, power of attorney, living will, costs and advisers — all in one place", it)
        }

        // Until Content arrives, only the notice and the hub card are shown.
        if (content == null) return@MelreDorScreenScaffold

        if (content.unavailableSources.isNotEmpty()) {
            MelreDorBlockColumn { willUnavailableSourcesNotice(content) }
        }

        if (content.vaultLocked) {
            MelreDorBlockColumn { WillLockedSafetyNote() }
            // A locked vault stops here, before any editing section, because the draft cannot be
            // decrypted or saved without the key.
            return@MelreDorScreenScaffold
        }

        // The fallback covers the frame before the onState seeding has been applied.
        val draftContent = edited.value ?: WillDraftContent()
        val serverHash = content.draft?.encryptedPayloadHash
        // The server copy changed since this edit session was seeded.
        if (edited.value != null && serverHash != null && seededHash.value != null && serverHash != seededHash.value) {
            // Shown only when both hashes are known and differ. Merging needs the key, so the card
            // is disabled without dek.
            ConcurrentEditCard(
                enabled = !busy.value && dek != null,
                onMerge = {
                    mergeConcurrentEdit(
                        dek = dek,
                        edited = edited,
                        willBuilderRepository = willBuilderRepository,
                        scope = scope,
                        busy = busy,
                        notice = notice,
                        viewModel = viewModel,
                    )
                },
                onKeepMine = remember(
                    content,
                    serverHash,
                ) {
                    {
                        // Remembered on content and serverHash, so the callback always uses the
                        // current server hash rather than an earlier one.
                        keepConcurrentEdit(
                            content = content,
                            serverHash = serverHash,
                            edited = edited,
                            seededHash = seededHash,
                        )
                    }
                },
            )
        }

        ProgressSection(draftContent)
        onOpenEstateDirectives?.let {
            WillNavCard(MelreDorIcon.GAVEL, "Estate directives", "Living will, power of attorney and instructions — encrypted", it)
        }
        // These change handlers capture only the edited holder, which is stable across
        // recompositions, so no remember keys are needed.
        TestatorSection(draftContent, enabled = !busy.value, onChange = remember { testatorChange(edited) })
        ExecutorSection(draftContent, enabled = !busy.value, onChange = remember { executorChange(edited) })
        BeneficiarySection(draftContent, enabled = !busy.value, onChange = remember { beneficiaryChange(edited) })
        BequestSection(draftContent, content, enabled = !busy.value, onChange = remember { bequestChange(edited) })
        GuardianSection(draftContent, enabled = !busy.value, onChange = remember { guardianChange(edited) })
        ClausesSection(draftContent, enabled = !busy.value, onChange = remember { clauseChange(edited) })
        ExecutionSection(
            selected = content.outstandingExecution,
            confirmations = ExecutionRequirements.normalize(draftContent.executionConfirmations),
            attorneyReviewAcknowledged = draftContent.attorneyReviewAcknowledged,
            enabled = !busy.value,
            onToggle = remember(
                draftContent,
            ) {
                // This handler captures the current draftContent snapshot. Keying remember on
                // draftContent rebuilds it after each edit, so a toggle is never applied to stale
                // content.
                executionToggle(draftContent, edited)
            },
            onAttorneyReviewChanged = remember(draftContent) {
                // Keyed on draftContent for the same reason as onToggle.
                attorneyAcknowledge(draftContent, edited)
            },
        )
        BequestMapSection(content.bequestMap, content.titles)
        ConflictSection(content.conflicts)
        onOpenRegisterWill?.let {
            WillNavCard(MelreDorIcon.GAVEL, "Register your will", "What registration buys you, and where to do it", it)
        }
        onOpenRecordInUse?.let {
            WillNavCard(MelreDorIcon.LINK, "Records your will depends on", "See which vault records are in use, so they aren't deleted by mistake", it)
        }
        // Keyed on draftContent so version changes start from the latest edits.
        VersionsSection(
            draft = draftContent,
            enabled = !busy.value,
            onVersionsChange = remember(
                draftContent,
            ) { versionsChange(draftContent, edited, notice) },
        )
        // These callbacks are not remembered, so they are rebuilt on every recomposition and
        // always read the current holders.
        ReviewSection(
            result = content.review,
            jurisdictionHint = draftContent.jurisdiction,
            enabled = !busy.value,
            onOpenPrintView = reviewFirst(
                willBuilderRepository,
                scope,
                busy,
                notice,
                edited,
                viewModel,
            ),
            onOpenTextExport = reviewSecond(
                willBuilderRepository,
                scope,
                busy,
                notice,
                edited,
                viewModel,
            ),
            onOpenPdfExport = reviewThird(
                willBuilderRepository,
                scope,
                busy,
                notice,
                edited,
                viewModel,
            ),
        )
        ActionsSection(
            dek = dek,
            draftStatus = content.draft?.status,
            enabled = !busy.value,
            onSave = actionFirst(
                dek,
                edited,
                willBuilderRepository,
                scope,
                busy,
                notice,
                viewModel,
            ),
            onFinalize = actionSecond(
                willBuilderRepository = willBuilderRepository,
                scope = scope,
                busy = busy,
                notice = notice,
                edited = edited,
                viewModel = viewModel,
            ),
        )
        PacketSection(draftContent)
    }
}
