package com.melredor.android.ui.security

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.passkeys.PasskeyRepository
import com.melredor.android.feature.passkeys.PasskeySummary
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.melreDorFailureState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Passkey management: lists registered passkeys and creates new ones.
 *
 * The backend issues the registration options, the platform passkey UI is shown via
 * [PasskeyCredentialClient.createPasskey], and the resulting attestation is sent back to the
 * backend. A cancelled prompt shows no message.
 */
@Composable
fun PasskeySetupScreen(repository: PasskeyRepository, onOpenDevices: () -> Unit = {}) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    val loadedState = remember { mutableStateOf<ApiResult<List<PasskeySummary>>?>(null) }
    val loaded by loadedState
    val busyState = remember { mutableStateOf(false) }
    val busy by busyState
    val message = remember { mutableStateOf<String?>(null) }
    val messageTone = remember { mutableStateOf(MelreDorTone.Green) }
    // Checked once per composition lifetime; all enrol and button logic below reads this cached
    // value.
    val supported = remember { PasskeyCredentialClient.isSupportedDevice }
    // Resolved here because enrol runs outside composition, where stringResource cannot be called;
    // enrol uses context.getString for its other texts instead.
    val generic = stringResource(R.string.passkey_create_failed)

    // Keyed on Unit, so the first fetch runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit, ReloadPasskeysEffect(repository, loadedState))

    // Any non-Success result, including null while loading, becomes an empty list for the
    // rendering below.
    val passkeys = (loaded as? ApiResult.Success)?.value
    val list = passkeys ?: emptyList()
    val unnamed = stringResource(R.string.passkey_unnamed)
    val never = stringResource(R.string.passkey_never_used)

    val eyebrow = stringResource(R.string.passkey_eyebrow)
    val sectionTitle = stringResource(R.string.section_passkey)

    // Branch order matters: list is also empty while loading or after a failure, so those two
    // cases must be checked before the emptiness checks.
    val state = when {
        // Nothing fetched yet.
        loaded == null -> MelreDorScreenState.Loading
        loaded is ApiResult.Failure -> melreDorFailureState(
            loaded as ApiResult.Failure,
            stringResource(R.string.passkey_error_title),
            stringResource(R.string.action_retry),
        )
        // Empty AND this device cannot use passkeys — there's nothing the user can do here,
        // so render the Denied surface instead of an empty list + button.
        list.isEmpty() && !supported -> MelreDorScreenState.Denied(
            stringResource(R.string.passkey_unsupported_title),
            stringResource(R.string.passkey_unsupported_body),
        )
        // Empty but usable — invite the first enrolment. The content (and its message banner) is not drawn in
        // this state, so the last action's message stands in for the body.
        list.isEmpty() -> MelreDorScreenState.Empty(
            stringResource(R.string.passkey_empty_title),
            message.value ?: stringResource(R.string.passkey_empty_body),
            stringResource(R.string.passkey_create),
        )
        else -> MelreDorScreenState.Content
    }

    // The Empty state's action is the first enrolment.
    val enrolAction = EnrolPasskeyAction(supported, scope, busyState, message, context, generic, repository, messageTone, loadedState)
    MelreDorScreenScaffold(
        title = sectionTitle,
        eyebrow = eyebrow,
        state = state,
        onRetry = { scope.launch { reload(repository, loadedState) } },
        onEmptyAction = enrolAction,
        // Only when the device is supported and passkeys already exist: enrol an additional one.
        bottomBar = if (supported && list.isNotEmpty()) {
            {
                MelreDorActionBar(
                    primaryLabel = stringResource(R.string.passkey_create_another),
                    onPrimary = enrolAction,
                    primaryEnabled = !busy,
                    primaryLoading = busy,
                )
            }
        } else {
            // With no passkeys the Empty state's own create button is the entry point, so no extra
            // action bar is shown.
            null
        },
    ) {
        // Feedback for the most recent create/revoke action.
        MelreDorBlockColumn(content = { PasskeyMessageContent(supported, message, messageTone)(this) })

        MelreDorSectionTitle(stringResource(R.string.passkey_registered_title))

        MelreDorBlockColumn(
            content = { PasskeyListContent(
                passkeys = list,
                onOpenDevices = onOpenDevices,
                unnamed = unnamed,
                neverUsed = never,
                scope = scope,
                busy = busyState,
                context = context,
                repository = repository,
                message = message,
                messageTone = messageTone,
                loaded = loadedState,
            )(this) },
        )
    }
}

internal suspend fun reload(
    repository: PasskeyRepository,
    loaded: MutableState<ApiResult<List<PasskeySummary>>?>,
) {
    // withContext returns to the caller's dispatcher, so the state is updated from the screen's
    // scope rather than from IO.
    val result = withContext(Dispatchers.IO) { repository.list() }
    loaded.value = result
}

private fun report(
    message: MutableState<String?>,
    tone: MutableState<MelreDorTone>,
    text: String,
    toneValue: MelreDorTone,
) {
    message.value = text
    tone.value = toneValue
}

/**
 * Runs the create ceremony: fetch options, present the passkey UI, persist the attestation,
 * and refresh the list. Repository calls run on [Dispatchers.IO].
 */
internal fun enrol(
    supported: Boolean,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    message: MutableState<String?>,
    context: Context,
    genericError: String,
    repository: PasskeyRepository,
    messageTone: MutableState<MelreDorTone>,
    loaded: MutableState<ApiResult<List<PasskeySummary>>?>,
) {
    // Ignored while another action is running or when the platform cannot create passkeys.
    if (busy.value || !supported) return
    // Busy is set before launching, so the create buttons show as disabled and busy on the next
    // recomposition.
    busy.value = true
    // Clears feedback from the previous action so a cancelled prompt leaves no stale message.
    message.value = null
    scope.launch {
        // 1. Fetch the registration options from the backend.
        val options = withContext(Dispatchers.IO, LoadRegistrationOptions(repository))
        if (options is ApiResult.Failure) {
            report(message, messageTone, options.message, MelreDorTone.Red)
            busy.value = false
            return@launch
        }
        val registration = (options as ApiResult.Success).value

        // 2. Present the passkey creation UI.
        val outcome = PasskeyCredentialClient.createPasskey(context, registration)
        when (outcome) {
            is PasskeyCredentialClient.Outcome.Attestation -> {
                // 3. Persist the credential server-side.
                val saved = withContext(Dispatchers.IO) { passkeyEnrolSaved(repository, options, outcome) }
                when (saved) {
                    is ApiResult.Failure -> report(message, messageTone, saved.message, MelreDorTone.Red)
                    is ApiResult.Success -> {
                        report(message, messageTone, context.getString(R.string.passkey_created), MelreDorTone.Green)
                        // The list is refreshed before busy is cleared, so the buttons stay
                        // disabled until the new passkey appears.
                        reload(repository, loaded)
                    }
                }
            }
            PasskeyCredentialClient.Outcome.Cancelled -> Unit // silent: no error for a dismissed prompt
            PasskeyCredentialClient.Outcome.Unsupported -> report(message, messageTone, context.getString(R.string.passkey_unsupported_body), MelreDorTone.Orange)
            is PasskeyCredentialClient.Outcome.Failed -> {
                // A blank platform message falls back to the generic create-failed text.
                val text = outcome.message.ifBlank { genericError }
                report(message, messageTone, text, MelreDorTone.Red)
            }
            is PasskeyCredentialClient.Outcome.Assertion, PasskeyCredentialClient.Outcome.NoCredential -> // not expected for a create call
                report(message, messageTone, genericError, MelreDorTone.Red)
        }
        // Reached for every outcome, including a cancelled prompt, so the buttons re-enable.
        busy.value = false
    }
}

internal fun revoke(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    context: Context,
    repository: PasskeyRepository,
    message: MutableState<String?>,
    messageTone: MutableState<MelreDorTone>,
    loaded: MutableState<ApiResult<List<PasskeySummary>>?>,
    credentialId: Long,
) {
    // Shares the busy flag with enrol, so a revoke is ignored while a create or another revoke is
    // running.
    if (busy.value) return
    busy.value = true
    scope.launch {
        val result = withContext(Dispatchers.IO) { passkeyRevokeRemoved(repository, credentialId) }
        when (result) {
            is ApiResult.Failure -> report(message, messageTone, result.message, MelreDorTone.Red)
            is ApiResult.Success -> {
                report(message, messageTone, context.getString(R.string.passkey_removed), MelreDorTone.Green)
                // As with enrol, the list reloads before busy is cleared; the earlier message is
                // replaced only when this result arrives.
                reload(repository, loaded)
            }
        }
        busy.value = false
    }
}
