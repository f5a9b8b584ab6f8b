/*
 * Renders the executor portal by turning an ExecutorPortalState into either a sign-in flow (email,
 * then one-time code) or a list of tasks. The screen creates one ExecutorPortalViewModel whose
 * call lambdas go to the repository and whose onStateChange writes the local Compose state, so
 * each change causes a recomposition. Every view model call is sent to Dispatchers.IO, either
 * through LaunchedEffect on start or through runOnIo for clicks and retry. Loading and error
 * states are handed to the scaffold, and only sign-in and task states draw their own body.
 */
package com.melredor.android.ui.executorportal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.feature.executorportal.ExecutorPortalError
import com.melredor.android.feature.executorportal.ExecutorPortalRepository
import com.melredor.android.feature.executorportal.ExecutorPortalState
import com.melredor.android.feature.executorportal.ExecutorPortalViewModel
import com.melredor.android.feature.executorportal.ExecutorSignIn
import com.melredor.android.feature.executor.ExecutorTaskStatus
import com.melredor.android.feature.executorportal.ExecutorTasks
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun ExecutorPortalScreen(
    repository: ExecutorPortalRepository,
    ownerUserId: String,
) {
    // This is the single source of what is drawn. It starts as Loading, and in this file it is
    // written only by the view model's onStateChange callback.
    var state by remember { mutableStateOf<ExecutorPortalState>(ExecutorPortalState.Loading) }
    val scope = rememberCoroutineScope()
    // This is remembered without keys, so one view model lives as long as this call stays in
    // composition. Its lambdas keep the repository instance from the first composition.
    val vm =
        remember {
            ExecutorPortalViewModel(
                requestOtpCall = { owner, email -> repository.requestOtp(owner, email) },
                verifyOtpCall = { owner, email, code -> repository.verifyOtp(owner, email, code) },
                tasksCall = { repository.tasks() },
                updateStatusCall = { id, status -> repository.updateStatus(id, status) },
                hasSession = { repository.hasSession() },
                onStateChange = { state = it },
            )
        }
    // This is keyed on ownerUserId, so start runs again whenever the owner changes and the
    // previous run is cancelled. It runs on IO because the portal calls block.
    LaunchedEffect(ownerUserId) { withContext(Dispatchers.IO) { vm.start(ownerUserId) } }
    // The state is copied into a local val because a delegated var cannot be smart-cast. The `is`
    // branches below need current to narrow to ExecutorPortalError, ExecutorSignIn or
    // ExecutorTasks.
    val current = state

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_executor_portal),
        eyebrow = stringResource(R.string.executor_portal_eyebrow),
        state =
            when (current) {
                // Loading shows the scaffold's own loading state. Every state that is not Loading
                // or an error falls to Content, and the body below draws it.
                ExecutorPortalState.Loading -> MelreDorScreenState.Loading
                is ExecutorPortalError ->
                    if (current.offline) {
                        // An offline error shows a fixed offline message and ignores
                        // current.message. Retry in both error cases calls vm.loadTasks on IO.
                        MelreDorScreenState.Offline(
                            title = stringResource(R.string.state_offline_title),
                            body = stringResource(R.string.executor_portal_offline_body),
                            retryLabel = stringResource(R.string.action_retry),
                        )
                    } else {
                        // Other errors show the server message and pass traceId through, so the
                        // scaffold can show it.
                        MelreDorScreenState.Error(
                            title = stringResource(R.string.executor_portal_error_title),
                            body = current.message,
                            retryLabel = stringResource(R.string.action_retry),
                            traceId = current.traceId,
                        )
                    }
                else -> MelreDorScreenState.Content
            },
        onRetry = { scope.runOnIo { vm.loadTasks() } },
    ) {
        // This mirrors the scaffold mapping above. Each body gets a run function that sends its
        // view model calls through scope.runOnIo, so clicks never block the main thread.
        when (current) {
            is ExecutorSignIn -> ExecutorSignInBody(current, vm) { scope.runOnIo(it) }
            is ExecutorTasks -> ExecutorTasksBody(current, vm) { scope.runOnIo(it) }
            else -> Unit // Loading / Error are rendered by the scaffold state.
        }
    }
}

/** Run a blocking portal call off the main thread. */
private fun CoroutineScope.runOnIo(block: () -> Unit) =
    launch { withContext(Dispatchers.IO) { block() } }

/**
 * Draws the two-step sign-in. First the user enters an email and asks for a code, then enters the
 * code and verifies. Which step is shown depends only on state.codeSent.
 */
@Composable
private fun ExecutorSignInBody(
    state: ExecutorSignIn,
    vm: ExecutorPortalViewModel,
    run: (() -> Unit) -> Unit,
) {
    MelreDorBlockColumn {
        MelreDorNote(
            body = stringResource(R.string.executor_portal_signin_body),
            title = stringResource(R.string.executor_portal_signin_title),
            tone = MelreDorTone.Blue,
        )
        // Email and code fields share one card; the email field locks once a code is sent.
        val signInContent: @Composable () -> Unit = {
            MelreDorTextField(
                value = state.email,
                onValueChange = { vm.onEmailChange(it) },
                label = stringResource(R.string.executor_portal_email_label),
                placeholder = stringResource(R.string.executor_portal_email_hint),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                enabled = !state.codeSent,
            )
            if (state.codeSent) {
                // The code field appears only after a code is sent. NumberPassword gives a numeric
                // keypad and hides the digits.
                MelreDorTextField(
                    value = state.otp,
                    onValueChange = { vm.onOtpChange(it) },
                    label = stringResource(R.string.executor_portal_code_label),
                    placeholder = stringResource(R.string.executor_portal_code_hint),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                )
            }
        }
        MelreDorBlockCard(content = signInContent)
        // A banner shows only when the state has a message. When offline it uses the wifi-off icon
        // and the orange tone, even if a code was sent.
        state.message?.let {
            MelreDorBanner(
                title = it,
                icon = if (state.offline) MelreDorIcon.WIFI_OFF else MelreDorIcon.ALERT,
                // A code sent while online is a notice; anything else is a warning.
                tone = if (state.codeSent && !state.offline) MelreDorTone.Blue else MelreDorTone.Orange,
            )
        }
        // Once a code is sent, Verify is the main action and Resend becomes a ghost button. Resend
        // has no loading spinner, so only Verify shows progress.
        if (state.codeSent) {
            // This is enabled by state.canVerify, which is computed outside this file. Clicking it
            // calls vm.verifyCode off the main thread.
            MelreDorButton(
                stringResource(R.string.executor_portal_verify),
                onClick = { run { vm.verifyCode() } },
                enabled = state.canVerify,
                loading = state.working,
            )
            // Resend calls the same requestCode as the first send, gated by canRequestCode.
            MelreDorButton(
                stringResource(R.string.executor_portal_resend),
                onClick = { run { vm.requestCode() } },
                enabled = state.canRequestCode,
                variant = MelreDorButtonVariant.Ghost,
            )
        } else {
            // Before a code is sent, this is the only button. The email field stays editable until
            // the send succeeds and codeSent turns true.
            MelreDorButton(
                stringResource(R.string.executor_portal_send_code),
                onClick = { run { vm.requestCode() } },
                enabled = state.canRequestCode,
                loading = state.working,
            )
        }
    }
}

/**
 * Draws the executor's task list. Each row shows its status, and tapping a row moves it to the
 * next status. State messages show as a red banner below the list.
 */
@Composable
private fun ExecutorTasksBody(
    state: ExecutorTasks,
    vm: ExecutorPortalViewModel,
    run: (() -> Unit) -> Unit,
) {
    MelreDorBlockColumn {
        // With no tasks, only the empty note is drawn, plus any message banner at the end.
        if (state.isEmpty) {
            MelreDorNote(
                body = stringResource(R.string.executor_portal_empty_body),
                title = stringResource(R.string.executor_portal_empty_title),
                tone = MelreDorTone.Gray,
            )
        } else {
            MelreDorNote(
                body = stringResource(R.string.executor_portal_tasks_body),
                title = stringResource(R.string.executor_portal_remaining, state.remaining),
                tone = MelreDorTone.Blue,
            )
            // Maps each status to an icon. The exhaustive when makes a new ExecutorTaskStatus
            // value fail to compile here until it is mapped.
            val statusIcon: (ExecutorTaskStatus) -> MelreDorIcon = {
                when (it) {
                    ExecutorTaskStatus.DONE -> MelreDorIcon.CHECK
                    ExecutorTaskStatus.IN_PROGRESS -> MelreDorIcon.ACTIVITY
                    ExecutorTaskStatus.PENDING -> MelreDorIcon.CLOCK
                }
            }
            // The tone is used both for the row icon and for the trailing status label, so the two
            // always match.
            val statusTone: (ExecutorTaskStatus) -> MelreDorTone = {
                when (it) {
                    ExecutorTaskStatus.DONE -> MelreDorTone.Green
                    ExecutorTaskStatus.IN_PROGRESS -> MelreDorTone.Blue
                    ExecutorTaskStatus.PENDING -> MelreDorTone.Gray
                }
            }
            // The subtitle falls back to category when description is null. onClick is null while
            // state.working is true, which disables every row until the update in progress
            // finishes. For example, tapping a PENDING row calls vm.setStatus(row.id,
            // IN_PROGRESS).
            MelreDorRowsCard(
                items =
                    state.rows.map { row ->
                        MelreDorRowItem(
                            title = row.title,
                            subtitle = row.description ?: row.category,
                            icon = statusIcon(row.status),
                            tone = statusTone(row.status),
                            trailingValue = stringResource(executorStatusLabel(row.status)),
                            trailingValueTone = statusTone(row.status),
                            showChevron = false,
                            onClick = if (state.working) null else ({ run { vm.setStatus(row.id, row.status.next()) } }),
                        )
                    },
            )
            // This hint explains the tap-to-cycle behaviour of the rows above.
            MelreDorNote(
                body = stringResource(R.string.executor_portal_tap_hint),
                tone = MelreDorTone.Gray,
            )
            // This note always follows the task list when there are tasks. Its text is fixed and
            // does not depend on state.
            MelreDorNote(
                body = "Insurance pays fastest and needs no court order when the nominee is registered.",
                title = "Insurance first",
                tone = MelreDorTone.Blue,
            )
        }
        // This sits outside the empty/non-empty branch, so a message shows in both cases. It
        // always uses the red alert style.
        state.message?.let {
            MelreDorBanner(
                title = it,
                icon = MelreDorIcon.ALERT,
                tone = MelreDorTone.Red,
            )
        }
    }
}

/** The tap-to-cycle next status. */
internal fun ExecutorTaskStatus.next(): ExecutorTaskStatus =
    when (this) {
        // The cycle wraps around: PENDING goes to IN_PROGRESS, then DONE, then back to PENDING.
        // Three taps on a row return it to its starting status.
        ExecutorTaskStatus.PENDING -> ExecutorTaskStatus.IN_PROGRESS
        ExecutorTaskStatus.IN_PROGRESS -> ExecutorTaskStatus.DONE
        ExecutorTaskStatus.DONE -> ExecutorTaskStatus.PENDING
    }

/**
 * Returns a string resource id rather than text, so the caller resolves it with stringResource
 * inside composition.
 */
private fun executorStatusLabel(status: ExecutorTaskStatus): Int =
    when (status) {
        ExecutorTaskStatus.PENDING -> R.string.executor_status_pending
        ExecutorTaskStatus.IN_PROGRESS -> R.string.executor_status_in_progress
        ExecutorTaskStatus.DONE -> R.string.executor_status_done
    }
