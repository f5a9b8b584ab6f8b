package com.melredor.android.ui.portal

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.ClaimDoc
import com.melredor.android.feature.portal.ClaimKitRepository
import com.melredor.android.feature.portal.PortalClaimDetailContent
import com.melredor.android.feature.portal.PortalClaimDetailState
import com.melredor.android.feature.portal.PortalClaimDetailViewModel
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val CLAIM_KIT_MIME = "application/pdf"

/**
 * The owner-portal claim detail screen -- the UI over [PortalClaimDetailViewModel].
 *
 * Shows the claim summary, its documents (with an attach action that uploads the picked file),
 * an optional claim kit block, and the claim timeline when the server returned events.
 * Every string is a `stringResource`.
 */
@Composable
fun PortalClaimDetailScreen(
    claimId: String,
    portalRepository: PortalRepository,
    /**
     * Optional claim kit source: when present, the claim kit block is shown; with `null` the
     * feature is absent.
     */
    claimKitRepository: ClaimKitRepository? = null,
    onBack: () -> Unit = {},
) {
    var state by remember { mutableStateOf<PortalClaimDetailState>(PortalClaimDetailState.Loading) }
    val docType = remember { mutableStateOf("") }
    val readFailure = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    // Resolved here because stringResource can only be called during composition, not inside the
    // coroutine that reads the picked file.
    val unreadableMessage = stringResource(R.string.portal_claim_unreadable_file)
    // Claim-kit save-to-file hand-off: the kit bytes are held only while the system save-as
    // dialog is open; [kitMessage] shows a short note once the write settles.
    val kitMessage = remember { mutableStateOf<String?>(null) }
    val kitWorking = remember { mutableStateOf(false) }
    val kitBytes = remember { mutableStateOf<ByteArray?>(null) }
    // Read inside the save-dialog callback, which runs outside composition, so the string is
    // resolved up front.
    val kitSavedMessage = stringResource(R.string.claim_kit_saved)
    // Null when there is no claim kit repository, which hides the kit block and turns the save
    // callback into a no-op.
    val kitSaver = claimKitRepository?.let {
        ClaimKitSaver(
            repository = it,
            notAPdf = stringResource(R.string.claim_kit_not_a_pdf),
            couldNotWrite = stringResource(R.string.claim_kit_could_not_store),
        )
    }
    // ACTION_CREATE_DOCUMENT: the user picks where the kit PDF is written.
    val kitDestination = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument(CLAIM_KIT_MIME),
    ) { destination ->
        val pdfBytes = kitBytes.value
        kitBytes.value = null   // a dismissed dialog clears the held kit -- no retained copy
        // Nothing is written and no message is shown when the dialog was dismissed, no bytes are
        // held, or there is no claim kit repository.
        if (destination != null && pdfBytes != null && kitSaver != null) {
            kitMessage.value = when (val outcome = kitSaver.writeTo(context, destination, pdfBytes)) {
                is ClaimKitOutcome.Saved -> kitSavedMessage
                is ClaimKitOutcome.Failed -> outcome.message
            }
        }
    }
    // Keyed on claimId, so a different claim gets a fresh view model, while recompositions keep
    // the same one.
    val viewModel = remember(claimId) {
        PortalClaimDetailViewModel(
            claimId = claimId,
            loadCall = { portalRepository.claim(it) },
            uploadCall = { id, upload -> portalRepository.uploadClaimDocument(id, upload) },
            submitCall = { portalRepository.submitClaim(it) },
            onStateChange = { state = it },
        )
    }

    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri ?: return@rememberLauncherForActivityResult   // a dismissed picker adds nothing
        scope.launch {
            PortalClaimDocumentPicker(context, uri, docType, readFailure, viewModel, unreadableMessage).run()
        }
    }

    // Load off the main thread; the fetch itself is the view model's.
    LaunchedEffect(claimId) {
        // Keyed on claimId, so the load runs once per claim rather than on every recomposition.
        withContext(Dispatchers.IO) { viewModel.reload() }
    }

    // Null for Loading and Unavailable; the scaffold body below then draws nothing.
    val content = state as? PortalClaimDetailContent
    val screenState: MelreDorScreenState = when (val current = state) {
        is PortalClaimDetailState.Loading -> MelreDorScreenState.Loading
        is PortalClaimDetailState.Unavailable -> when {
            // The gate is checked before offline, so a closed gate shows Denied even when the
            // offline flag is also set.
            current.gateClosed -> MelreDorScreenState.Denied(
                title = stringResource(R.string.portal_claim_not_available_title),
                body = stringResource(R.string.portal_claim_not_available_body),
            )
            current.offline -> MelreDorScreenState.Offline(
                title = stringResource(R.string.state_offline_title),
                body = stringResource(R.string.portal_claim_offline_body),
                retryLabel = stringResource(R.string.action_retry),
            )
            else -> MelreDorScreenState.Error(
                title = stringResource(R.string.claims_error_title),
                body = current.message,
                retryLabel = stringResource(R.string.action_retry),
            )
        }
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.portal_claim_title),
        eyebrow = stringResource(R.string.section_claims),
        backLabel = stringResource(R.string.portal_claim_back),
        onBack = onBack,
        state = screenState,
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.reload() } } },
    ) {
        // Only Content states reach the blocks below; every other state is left to the scaffold's
        // state.
        val payload = content ?: return@MelreDorScreenScaffold
        val claim = payload.claim

        // The claim summary.
        MelreDorBlockColumn {
            ClaimDetailColumnContent(claim, payload, uriHandler)(this)
        }

        // The claim's documents, with the attach action.
        MelreDorSectionTitle(title = stringResource(R.string.portal_claim_documents_heading))
        MelreDorBlockColumn {
            PortalClaimDetailColumn(claim, payload, docType, picker, readFailure, scope, viewModel)(this)
        }

        // Claim kit block -- absent without a claim kit repository.
        if (kitSaver != null) {
            MelreDorBlockColumn {
                PortalClaimDetailKitSection(kitMessage, kitWorking, scope, kitDestination, claimId, kitSaver, kitBytes)(this)
            }
        }

        // The claim timeline -- shown only when the server returned events.
        if (claim.timeline.isNotEmpty()) {
            MelreDorSectionTitle(title = stringResource(R.string.portal_claim_progress_heading))
            MelreDorBlockColumn(content = PortalClaimTimelineContent(claim))
        }
    }
}

/** A document slot's display name + status, blank-safe and already-resolved (`stringResource`). */
@Composable
internal fun ClaimDoc.toPair(): Pair<String, String> {
    // A blank value counts as missing. With filename "" and docType "ID" the name is "ID"; with
    // both blank, the generic document label is used.
    val name = originalFilename?.takeIf { it.isNotBlank() }
        ?: docType?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.owner_decisions_document)
    // A blank or null verification status is shown as pending.
    val status = verificationStatus?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.owner_decisions_document_pending)
    return name to status
}
