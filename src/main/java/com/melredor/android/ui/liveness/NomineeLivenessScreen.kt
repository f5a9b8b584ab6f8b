/*
 * Runs the nominee liveness step for one case as a Compose screen. A view model started on entry
 * reports each state back through a callback, and the screen stores and renders it. A photo chosen
 * with the system picker is loaded by loadSelfie into bytes and a preview while a busy flag is
 * set. The submit handler gets the key, those bytes and the view model. The selfie card shows only
 * while a session exists: in Ready, in Submitting, or in Failed with a session.
 */
package com.melredor.android.ui.liveness

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import com.melredor.android.feature.liveness.NomineeLivenessRepository
import com.melredor.android.feature.liveness.NomineeLivenessState
import com.melredor.android.feature.liveness.NomineeLivenessViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorErrorCard
import com.melredor.android.ui.design.MelreDorLoadingRow
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Liveness selfie for verification case [caseId]: a session is started on entry, the nominee picks a
 * selfie, and it is sealed with the vault key [dek] (null while the vault is locked) and submitted.
 */
@Composable
fun NomineeLivenessScreen(
    repository: NomineeLivenessRepository,
    caseId: Long,
    dek: ByteArray?,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as Idle and is changed only by the view model's onStateChange, so the loading row
    // shows until the session start reports back.
    var state by remember { mutableStateOf<NomineeLivenessState>(NomineeLivenessState.Idle) }
    // The view model is rebuilt when the repository or caseId changes, and both lambdas capture
    // caseId. A new view model also restarts the LaunchedEffect keyed on it.
    val viewModel = remember(repository, caseId) {
        NomineeLivenessViewModel(
            startSession = { repository.start(caseId) },
            submitSelfie = { sessionId, request -> repository.submit(caseId, sessionId, request) },
            onStateChange = { state = it },
        )
    }
    // These four holders are remembered without keys. loadSelfie sets busy, selfieError,
    // selfieBytes and preview together.
    val busy = remember { mutableStateOf(false) }
    val selfieError = remember { mutableStateOf<String?>(null) }
    val selfieBytes = remember { mutableStateOf<ByteArray?>(null) }
    val preview = remember { mutableStateOf<ImageBitmap?>(null) }
    // A cancelled pick gives a null uri and changes nothing. Loading runs in the screen's scope,
    // so leaving the screen cancels it.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { loadSelfie(busy, selfieError, context, uri, selfieBytes, preview) }
    }
    val startCapture = StartLivenessCapture(viewModel)
    // Runs once per view model, with the session start moved off the main thread onto the IO
    // dispatcher.
    LaunchedEffect(viewModel) { withContext(Dispatchers.IO) { startCapture() } }
    val onChoose = LaunchImagePicker(picker)
    // This handler is rebuilt on each recomposition, so it holds the current dek, which is null
    // while the vault is locked.
    val onSubmit = SubmitSelfieClick(dek, selfieBytes, viewModel, scope)

    MelreDorScreenScaffold(
        title = "Liveness check",
        subtitle = "A selfie confirms it is really you. It is encrypted before it leaves this device.",
        onBack = onBack,
    ) {
        // A result's score is shown only when present. For example, a score of 87 adds " · score
        // 87" after the status.
        when (val current = state) {
            NomineeLivenessState.Idle, NomineeLivenessState.Starting -> MelreDorLoadingRow()
            is NomineeLivenessState.Completed -> MelreDorStatusBlock(
                title = "Selfie submitted",
                body = "Status: ${current.result.status}" + (current.result.score?.let { " · score $it" } ?: ""),
                icon = MelreDorIcon.CHECK,
            )
            is NomineeLivenessState.Failed -> {
                MelreDorErrorCard(message = current.message)
                // Without a session only a fresh start can help; with one, the selfie can be sent again.
                if (current.session == null) RetryButtonBlock(scope, viewModel)
            }
            is NomineeLivenessState.Ready, is NomineeLivenessState.Submitting -> Unit
        }
        // The session is read separately so that a Failed state that still has one keeps the
        // selfie card, and the photo can be sent again.
        val session = when (val current = state) {
            is NomineeLivenessState.Ready -> current.session
            is NomineeLivenessState.Submitting -> current.session
            is NomineeLivenessState.Failed -> current.session
            else -> null
        }
        if (session != null) {
            // A locked vault shows the banner and still shows the card, with unlocked set to
            // false.
            if (dek == null) NomineeLivenessBanner()
            selfieError.value?.let { CouldntUsePhotoBanner(it) }
            MelreDorBlockCard {
                // Busy covers both photo loading and the Submitting state, so the controls are
                // held in either case.
                ReadyCardContent(
                    preview = preview.value,
                    hasSelfie = selfieBytes.value != null,
                    onChoose = onChoose,
                    busy = busy.value || state is NomineeLivenessState.Submitting,
                    onSubmit = onSubmit,
                    unlocked = dek != null,
                )
            }
        }
    }
}
