package com.melredor.android.ui.security

import android.content.Context
import androidx.compose.runtime.Composable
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

    var loaded by remember { mutableStateOf<ApiResult<List<PasskeySummary>>?>(null) }
    var busy by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    var messageTone by remember { mutableStateOf(MelreDorTone.Green) }
    // Checked once per composition lifetime; all enrol and button logic below reads this cached
    // value.
    val supported = remember { PasskeyCredentialClient.isSupportedDevice() }
    // Resolved here because enrol runs outside composition, where stringResource cannot be called;
    // enrol uses context.getString for its other texts instead.
    val generic = stringResource(R.string.passkey_create_failed)

    // Keyed on Unit, so the first fetch runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { reload(repository) { loaded = it } }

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
        // Empty but usable — invite the first enrolment.
        list.isEmpty() -> MelreDorScreenState.Empty(
            stringResource(R.string.passkey_empty_title),
            stringResource(R.string.passkey_empty_body),
            stringResource(R.string.passkey_create),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        heroTitle = sectionTitle,
        heroEyebrow = eyebrow,
        state = state,
        onRetry = { scope.launch { reload(repository) { loaded = it } } },
        onPrimary = {
            enrol(supported, scope, busy, { busy = it }, { message = it }, context, generic, repository, { messageTone = it }) { loaded = it }
        },
        // Only when the device is supported and passkeys already exist: enrol an additional one.
        secondaryAction = if (supported && list.isNotEmpty()) {
            {
                MelreDorActionBar(
                    primaryLabel = stringResource(R.string.passkey_create_another),
                    onPrimary = {
                        enrol(supported, scope, busy, { busy = it }, { message = it }, context, generic, repository, { messageTone = it }) { loaded = it }
                    },
                    primaryEnabled = !busy,
                    primaryBusy = busy,
                )
            }
        } else {
            // With no passkeys the Empty state's own create button is the entry point, so no extra
            // action bar is shown.
            null
        },
    ) {
        MelreDorBlockColumn {
            // Feedback for the most recent create/revoke action.
            PasskeyNotice(supported, message, messageTone)
        }

        MelreDorSectionTitle(stringResource(R.string.passkey_registered_title))

        MelreDorBlockColumn {
            PasskeyList(
                passkeys = list,
                unnamed = unnamed,
                never = never,
                onOpenDevices = onOpenDevices,
                onRevoke = { revoke(scope, busy, { busy = it }, context, repository, { message = it }, { messageTone = it }, { loaded = it }, it) },
            )
        }
    }
}

private suspend fun reload(
    repository: PasskeyRepository,
    onLoaded: (ApiResult<List<PasskeySummary>>) -> Unit,
) {
    // withContext returns to the caller's dispatcher, so onLoaded updates Compose state from the
    // screen's scope rather than from IO.
    val result = withContext(Dispatchers.IO) { repository.list() }
    onLoaded(result)
}

private inline fun report(
    message: (String?) -> Unit,
    tone: (MelreDorTone) -> Unit,
    text: String,
    toneValue: MelreDorTone,
) {
    message(text)
    tone(toneValue)
}

/**
 * Runs the create ceremony: fetch options, present the passkey UI, persist the attestation,
 * and refresh the list. Repository calls run on [Dispatchers.IO].
 */
private fun enrol(
    supported: Boolean,
    scope: CoroutineScope,
    isBusy: Boolean,
    setBusy: (Boolean) -> Unit,
    setMessage: (String?) -> Unit,
    context: Context,
    genericError: String,
    repository: PasskeyRepository,
    setTone: (MelreDorTone) -> Unit,
    onLoaded: (ApiResult<List<PasskeySummary>>) -> Unit,
) {
    // Ignored while another action is running or when the platform cannot create passkeys.
    if (isBusy || !supported) return
    // Busy is set before launching, so the create buttons show as disabled and busy on the next
    // recomposition.
    setBusy(true)
    // Clears feedback from the previous action so a cancelled prompt leaves no stale message.
    setMessage(null)
    scope.launch {
        // 1. Fetch the registration options from the backend.
        val options = withContext(Dispatchers.IO) { repository.fetchOptions() }
        if (options is ApiResult.Failure) {
            report(setMessage, setTone, options.message, MelreDorTone.Red)
            setBusy(false)
            return@launch
        }
        // Any result that is neither Failure nor Success ends the attempt quietly, with busy
        // cleared and no message.
        if (options !is ApiResult.Success) {
            setBusy(false)
            return@launch
        }
        val requestJson = options.value

        // 2. Present the passkey creation UI.
        val outcome = PasskeyCredentialClient.createPasskey(context, requestJson)
        when (outcome) {
            is PasskeyCredentialClient.Outcome.Attestation -> {
                // 3. Persist the credential server-side.
                val saved = withContext(Dispatchers.IO) { repository.saveAttestation(requestJson, outcome.json) }
                when (saved) {
                    is ApiResult.Failure -> report(setMessage, setTone, saved.message, MelreDorTone.Red)
                    is ApiResult.Success -> {
                        report(setMessage, setTone, context.getString(R.string.passkey_created), MelreDorTone.Green)
                        // The list is refreshed before busy is cleared, so the buttons stay
                        // disabled until the new passkey appears.
                        reload(repository, onLoaded)
                    }
                }
            }
            PasskeyCredentialClient.Outcome.Cancelled -> Unit // silent: no error for a dismissed prompt
            PasskeyCredentialClient.Outcome.Unsupported -> report(setMessage, setTone, context.getString(R.string.passkey_unsupported_body), MelreDorTone.Orange)
            is PasskeyCredentialClient.Outcome.Failed -> {
                // A blank platform message falls back to the generic create-failed text.
                val text = outcome.message.ifBlank { genericError }
                report(setMessage, setTone, text, MelreDorTone.Red)
            }
            is PasskeyCredentialClient.Outcome.Assertion, PasskeyCredentialClient.Outcome.NoCredential -> // not expected for a create call
                report(setMessage, setTone, genericError, MelreDorTone.Red)
        }
        // Reached for every outcome, including a cancelled prompt, so the buttons re-enable.
        setBusy(false)
    }
}

private fun revoke(
    scope: CoroutineScope,
    isBusy: Boolean,
    setBusy: (Boolean) -> Unit,
    context: Context,
    repository: PasskeyRepository,
    setMessage: (String?) -> Unit,
    setTone: (MelreDorTone) -> Unit,
    onLoaded: (ApiResult<List<PasskeySummary>>) -> Unit,
    credentialId: Long,
) {
    // Shares the busy flag with enrol, so a revoke is ignored while a create or another revoke is
    // running.
    if (isBusy) return
    setBusy(true)
    scope.launch {
        val result = withContext(Dispatchers.IO) { repository.revoke(credentialId) }
        when (result) {
            is ApiResult.Failure -> report(setMessage, setTone, result.message, MelreDorTone.Red)
            is ApiResult.Success -> {
                report(setMessage, setTone, context.getString(R.string.passkey_removed), MelreDorTone.Green)
                // As with enrol, the list reloads before busy is cleared; the earlier message is
                // replaced only when this result arrives.
                reload(repository, onLoaded)
            }
        }
        setBusy(false)
    }
}
