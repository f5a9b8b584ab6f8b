/*
 * Runs the recovery contact's approval flow: the user looks up a request by token, approves it
 * with a phrase or declines it with an optional reason, and then sees the outcome. All screen data
 * lives in remembered Compose state. The view model is built once around two repository calls and
 * reports each new state through onStateChange, which writes the state variable and so triggers
 * recomposition. A when over that state picks what to show, and every view model call runs on
 * Dispatchers.IO, either from a LaunchedEffect for a link token or from the composition's
 * coroutine scope for taps.
 */
package com.melredor.android.ui.recovery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag

import com.melredor.android.R
import com.melredor.android.feature.recovery.ContactApprovalState
import com.melredor.android.feature.recovery.ContactApprovalViewModel
import com.melredor.android.feature.recovery.RecoveryRepository
import com.melredor.android.feature.recovery.approvalTokenOf
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ContactApprovalScreen(
    recoveryRepository: RecoveryRepository,
    approvalToken: String? = null,
) {
    // A null link token becomes an empty string. Because remember has no key, this initial value
    // is taken only once, and after that only onTokenChanged edits it.
    var token by remember { mutableStateOf(approvalToken.orEmpty()) }
    // The screen starts Idle, so the first frame shows the token input. Only the view model's
    // onStateChange replaces this value.
    var state by remember { mutableStateOf<ContactApprovalState>(ContactApprovalState.Idle) }
    // The phrase and decline reason are kept outside the state object, so typed text survives
    // recompositions while the state stays Ready.
    var phrase by remember { mutableStateOf("") }
    var declineReason by remember { mutableStateOf("") }
    // Remembered without a key, so the same view model and lambdas survive recomposition. The
    // lambdas keep the recoveryRepository passed on the first composition.
    val viewModel =
        remember {
            ContactApprovalViewModel(
                challengeCall = { recoveryRepository.approvalChallenge(it) },
                approveCall = { t, p -> recoveryRepository.approve(t, p) },
                onStateChange = { state = it },
            )
        }

    // This scope is cancelled when the screen leaves composition, and any tap-launched call still
    // running is cancelled with it.
    val scope = rememberCoroutineScope()

    // Acts on a token passed in from a link; runs again whenever approvalToken changes.
    LaunchedEffect(approvalToken) {
        // Trimming before the empty check means " abc " is looked up as "abc". Both null and an
        // all-blank link leave the screen Idle without a call.
        val linkToken = approvalToken?.trim().orEmpty()
        if (linkToken.isNotEmpty()) {
            // withContext keeps the load inside the effect, so if approvalToken changes, the
            // restarted effect cancels a load still in flight.
            withContext(Dispatchers.IO) { viewModel.load(approvalTokenOf(linkToken)) }
        }
    }

    // state is a delegated var, which Kotlin cannot smart cast, so it is copied into a val before
    // the when reads the subtype's fields.
    val current = state

    MelreDorScreenScaffold(
        modifier = Modifier.testTag("screen.recovery.approve"),
        title = stringResource(R.string.recovery_approve_title),
        eyebrow = stringResource(R.string.section_recovery),
        state =
            if (current is ContactApprovalState.Busy) MelreDorScreenState.Loading else MelreDorScreenState.Content,
    ) {
        // Idle and Error share one branch, so after an error the same input is shown again for
        // another lookup.
        when (current) {
            is ContactApprovalState.Idle,
            is ContactApprovalState.Error,
            -> {
                MelreDorBlockColumn {
                    IdleOrErrorContent(
                        current = current,
                        token = token,
                        onTokenChanged = { token = it },
                        onLookup = {
                            scope.launch(Dispatchers.IO) {
                                // The lambda reads token when tapped, not when composed, so it
                                // uses the latest typed text. A pasted link is reduced to its token.
                                viewModel.load(approvalTokenOf(token))
                            }
                        },
                    )
                }
            }

            is ContactApprovalState.Ready -> {
                // The challenge of the Ready state shown at the time.
                val challenge = current.challenge
                MelreDorBlockColumn {
                    // Both callbacks read phrase, declineReason and token when tapped, not when
                    // composed, so they send the latest typed text.
                    ReadyContent(
                        state = current,
                        challenge = challenge,
                        phrase = phrase,
                        onPhraseChanged = { phrase = it },
                        declineReason = declineReason,
                        onDeclineReasonChanged = { declineReason = it },
                        onApprove = {
                            scope.launch(Dispatchers.IO) {
                                // The token is taken from the token state again rather than from
                                // the Ready state, and the phrase is sent as typed, with no
                                // trimming.
                                viewModel.approve(
                                    approvalToken = approvalTokenOf(token),
                                    phrase = phrase,
                                )
                            }
                        },
                        onDecline = {
                            scope.launch(Dispatchers.IO) {
                                // ifBlank turns an empty or whitespace-only reason, such as "  ",
                                // into null, so no reason is sent.
                                viewModel.reject(
                                    approvalToken = approvalTokenOf(token),
                                    reason = declineReason.ifBlank { null },
                                )
                            }
                        },
                    )
                }
            }

            is ContactApprovalState.Approved -> {
                // With mergeDescendants set to false, this node carries its own test tag and
                // description while the status block keeps its own semantics.
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .semantics(mergeDescendants = false) {
                                contentDescription = "approved"
                                testTag = "status.recovery.approve.approved"
                            },
                    verticalArrangement = Arrangement.spacedBy(MelreDorSpace.blockGap),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The server message, when present, takes the place of the default approved
                    // text.
                    MelreDorStatusBlock(
                        title = stringResource(R.string.recovery_approve_approved_title),
                        body = current.message
                            ?: stringResource(R.string.recovery_approve_approved),
                        tone = MelreDorTone.Green,
                        icon = MelreDorIcon.SHIELD_CHECK,
                    )
                }
            }

            is ContactApprovalState.Rejected -> {
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .semantics(mergeDescendants = false) {
                                contentDescription = "rejected"
                                testTag = "status.recovery.approve.rejected"
                            },
                    verticalArrangement = Arrangement.spacedBy(MelreDorSpace.blockGap),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // As in the approved branch, a null message falls back to the default rejected
                    // text.
                    MelreDorStatusBlock(
                        title = stringResource(R.string.recovery_approve_declined_title),
                        body = current.message
                            ?: stringResource(R.string.recovery_approve_rejected),
                        tone = MelreDorTone.Gray,
                        icon = MelreDorIcon.CLOSE,
                    )
                }
            }

            is ContactApprovalState.Busy,
            -> {
                // Loading is shown through the scaffold's screen state.
            }
        }
    }
}
