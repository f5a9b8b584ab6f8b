/*
 * Renders the referrals screen. It loads the user's code and referred signups once through the
 * repository on the IO dispatcher, shows them through the scaffold's loading, error or content
 * state, and lets the user submit a friend's code for attribution. Screen state lives in
 * remembered MutableState holders; several are handed whole to ReferralsBlockContent, while this
 * function reads and writes them through delegated vars. reload() owns loading, code, signups and
 * error, and the attribution button owns busy, notice and attributeError. statusLabel and
 * statusTone turn the server's status string into a label resource and a chip tone.
 */
package com.melredor.android.ui.referrals

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.referrals.ReferralsRepository
import com.melredor.android.feature.referrals.ReferredSignup
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorDivider
import com.melredor.android.ui.design.MelreDorErrorCard
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.design.MelreDorTextField
import androidx.compose.foundation.text.KeyboardOptions
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Referrals: the user's attribution code (copyable), the invitees acquired from
 * it and each one's signup status, plus attributing a friend who shared their code.
 */
@Composable
fun ReferralsScreen(referralsRepository: ReferralsRepository) {
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current

    // The holders are kept whole as well, for the code block that writes to them.
    val loadingState = remember { mutableStateOf(true) }
    val busyState = remember { mutableStateOf(false) }
    val errorState = remember { mutableStateOf<String?>(null) }
    val noticeState = remember { mutableStateOf<String?>(null) }
    val codeState = remember { mutableStateOf<String?>(null) }
    val signupsState = remember { mutableStateOf<List<ReferredSignup>>(emptyList()) }
    var loading by loadingState
    var busy by busyState
    var error by errorState
    var notice by noticeState
    var code by codeState
    var signups by signupsState
    var enteredCode by remember { mutableStateOf("") }
    var attributeError by remember { mutableStateOf<String?>(null) }

    // Sets loading first so the scaffold switches to Loading during the call. On success it
    // replaces code and signups and clears error. On failure it sets only error, so the earlier
    // code and signups stay in state. loading is cleared after either branch.
    suspend fun reload() {
        loading = true
        when (val r = withContext(Dispatchers.IO) { referralsRepository.overview() }) {
            is ApiResult.Success -> { code = r.value.code; signups = r.value.signups; error = null }
            is ApiResult.Failure -> error = r.message
        }
        loading = false
    }

    // The Unit key runs the first load once when the screen enters composition. Later loads come
    // only from onRetry, which launches reload() on the remembered scope.
    LaunchedEffect(Unit) { reload() }

    // Copies the delegated vars into local vals so the null check on failure smart-casts it to
    // String for the Error body. A delegated property cannot be smart-cast.
    val failure = error
    val issued = code
    // stringResource can only be called during composition, so these messages are resolved here
    // for the click coroutine and the block content to use later.
    val copiedMessage = stringResource(R.string.referrals_copied)
    val attributedMessage = stringResource(R.string.referrals_attribution_done)

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_referrals),
        eyebrow = stringResource(R.string.referrals_eyebrow),
        state = when {
            // Loading is checked before failure, so pressing retry on the error screen shows
            // Loading until the request finishes, even though error is still set.
            loading -> MelreDorScreenState.Loading
            failure != null -> MelreDorScreenState.Error(
                title = stringResource(R.string.referrals_error_title),
                body = failure,
                retryLabel = stringResource(R.string.action_retry),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { reload() } },
    ) {
        MelreDorBlockColumn {
            // The user's own code (or the button that issues one) + the signups it has brought in.
            with(
                ReferralsBlockContent(
                    issued, signupsState, busyState, scope, referralsRepository, codeState, loadingState,
                    errorState, context, clipboard, copiedMessage, noticeState,
                ),
            ) { invoke() }
        }

        // Each invitee acquired from your code + its lifecycle status.
        MelreDorSectionTitle(title = stringResource(R.string.referrals_signups_title))
        MelreDorBlockColumn {
            // The empty message also shows before the first successful load, because signups
            // starts as an empty list.
            if (signups.isEmpty()) {
                MelreDorStatusText(text = stringResource(R.string.referrals_no_signups))
            } else {
                MelreDorRowsCard(
                    items = signups.map { rider ->
                        MelreDorRowItem(
                            title = "Rider #${rider.id}",
                            subtitle = rider.attributedAt?.let { "Joined $it" } ?: "Referred rider",
                            chip = rider.status?.let { stringResource(statusLabel(it)) },
                            chipTone = statusTone(rider.status),
                            showChevron = false,
                        )
                    },
                )
            }
        }

        // Attribution: a friend who shared their code brought you in.
        MelreDorSectionTitle(title = stringResource(R.string.referrals_attribution_title))
        MelreDorBlockColumn {
            MelreDorTextField(
                value = enteredCode,
                onValueChange = { enteredCode = it; attributeError = null },
                label = stringResource(R.string.referrals_code_label),
                enabled = !busy,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
            )
            MelreDorPrimaryButton(
                text = stringResource(R.string.referrals_attribute),
                enabled = !busy && enteredCode.isNotBlank(),
                onClick = {
                    val entered = enteredCode
                    busy = true; attributeError = null; notice = null
                    scope.launch {
                        // The text is captured at click time, and busy and the old messages are
                        // reset before the request starts. The request itself runs on the IO
                        // dispatcher.
                        when (val r = withContext(Dispatchers.IO) { referralsRepository.attribute(entered) }) {
                            is ApiResult.Success -> {
                                // The field is cleared only on success. The server's message is
                                // shown when present; if it is null, the localized
                                // attributedMessage is used instead.
                                enteredCode = ""
                                notice = (r.value.message ?: attributedMessage)
                            }
                            is ApiResult.Failure -> attributeError = r.message
                        }
                        // busy is reset after both outcomes, which enables the field and the
                        // button again.
                        busy = false
                    }
                },
            )
            // The card stays visible until the next submission or until the user edits the field,
            // since the field's onValueChange sets attributeError to null.
            attributeError?.let { MelreDorErrorCard(message = it) }
        }
    }
}

/**
 * Matching is exact and case-sensitive. For example, "ACTIVE" maps to the active label, but
 * "active" or null falls through to the unknown label.
 */
internal fun statusLabel(status: String?): Int = when (status) {
    "PENDING" -> R.string.referrals_status_pending
    "ACTIVE" -> R.string.referrals_status_active
    "CLOSED" -> R.string.referrals_status_closed
    else -> R.string.referrals_status_unknown
}

/**
 * CLOSED has no branch of its own here, so it gets Gray, the same tone as unknown or null
 * statuses.
 */
internal fun statusTone(status: String?): MelreDorTone = when (status) {
    "ACTIVE" -> MelreDorTone.Green
    "PENDING" -> MelreDorTone.Gold
    else -> MelreDorTone.Gray
}
