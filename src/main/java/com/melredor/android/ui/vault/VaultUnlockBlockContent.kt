/*
 * Renders the vault unlock form as the body of a column and runs the passphrase unlock. All screen
 * state lives in MutableState holders passed in from outside: busy, error, passphrase, the
 * enrolment toggle and a refresh counter. The caller owns that state and recomposes as it changes.
 * The unlock button checks for an owner session, runs the unlock on the IO dispatcher, and folds
 * the outcome into either one error message or a hand-off to onUnlocked, optionally enrolling
 * biometrics first. The biometric button passes the same shared state to biometricUnlockAction.
 */
package com.melredor.android.ui.vault

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.R
import com.melredor.android.core.crypto.WrongPassphraseException
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.security.biometric.BiometricAvailability
import com.melredor.android.core.security.biometric.BiometricUnlockCoordinator
import com.melredor.android.core.security.biometric.BiometricVaultKeyStore
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.vault.VaultUnlockService
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the composable lambda type itself, so an instance can be passed wherever a
 * ColumnScope content block is expected.
 */
internal class VaultUnlockBlockContent(
        private val legacyEnrolmentDiscarded: Boolean,
        private val offerBiometric: Boolean,
        private val context: Context,
        private val busy: MutableState<Boolean>,
        private val keyStore: BiometricVaultKeyStore,
        private val biometricKeyUnavailableMsg: String,
        private val error: MutableState<String?>,
        private val offerRefresh: MutableState<Int>,
        private val coordinator: BiometricUnlockCoordinator,
        private val onUnlocked: () -> Unit,
        private val biometricFailedMsg: String,
        private val passphrase: MutableState<String>,
        private val enrollBiometric: MutableState<Boolean>,
        private val duressWatch: DuressWatch?,
        private val sessionStore: SessionStore,
        private val ownerSessionRequiredMsg: String,
        private val scope: CoroutineScope,
        private val unlockService: VaultUnlockService,
        private val incorrectPassphraseMsg: String,
        private val unlockFailedMsg: String,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Assurance posture banner.
        MelreDorBanner(
                title = stringResource(R.string.vault_unlock_assurance_title),
                body = stringResource(R.string.vault_unlock_assurance_body),
                tone = MelreDorTone.Gold,
                icon = MelreDorIcon.SHIELD_CHECK,
        )
        // An informational notice, not an error: it explains why biometrics
        // are being offered afresh.
        if (legacyEnrolmentDiscarded) {
            MelreDorNote(
                    body = stringResource(R.string.vault_unlock_biometric_reset),
                    tone = MelreDorTone.Blue,
            )
        }
        // Opt-in biometric unlock. Otherwise the passphrase is the only door.
        if (offerBiometric) {
            // Disabled while busy, so a biometric attempt cannot start during a passphrase unlock.
            // The action receives error and offerRefresh, so it writes to the same state this
            // screen reads.
            MelreDorButton(
                    label = stringResource(R.string.vault_unlock_with_biometrics),
                    onClick = {
                        biometricUnlockAction(
                                keyStore,
                                biometricKeyUnavailableMsg,
                                context,
                                error,
                                offerRefresh,
                                coordinator,
                                onUnlocked,
                                biometricFailedMsg,
                        )
                    },
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !isBusy(busy),
                    modifier = Modifier.testTag("vault.unlock.biometric"),
            )
        }
        // Shows the current passphrase state and masks it with PasswordVisualTransformation.
        MelreDorField(
                label = stringResource(R.string.vault_unlock_master_passphrase),
                value = passphraseOf(passphrase),
                onValueChange = remember { passphraseChanged(passphrase) },
                helper =
                        "The same master password you always use. We can't " +
                                "see it or reset it.",
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.testTag("vault.unlock.passphrase").semantics(true) {},
        )
        // The opt-in to biometric unlock, shown only when the device can
        // actually honour it.
        if (biometricAvailability(context) == BiometricAvailability.Ready) {
            // Availability is queried on each recomposition rather than remembered, so the card
            // follows the device state as of the latest composition.
            MelreDorToggleCard(
                    entries =
                            listOf(
                                    MelreDorToggleEntry(
                                            title =
                                                    stringResource(R.string.vault_unlock_enable_biometric),
                                            subtitle =
                                                    stringResource(R.string.vault_unlock_enable_biometric_help),
                                            checked = isEnrollChecked(enrollBiometric),
                                            enabled = !isBusy(busy),
                                            onCheckedChange = remember { enrollToggleChanged(enrollBiometric) },
                                    )
                            ),
            )
        }
        // Read once into a local so the null check and the banner body use the same value; a null
        // error hides the red banner.
        val failureText = errorOf(error)
        if (failureText != null) {
            MelreDorBanner(
                    title = stringResource(R.string.vault_unlock_error_title),
                    body = failureText,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
            )
        }
        // Enabled only when not busy and the passphrase has a non-whitespace character; for
        // example, a passphrase of three spaces leaves the button disabled.
        MelreDorButton(
                label = stringResource(R.string.action_unlock),
                onClick = {
                    duressWatch?.let { watch -> watch.inspect(passphraseOf(passphrase)) }
                    val userId = sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)
                    if (userId == null) {
                        // With no owner access token, or no subject in it, the unlock never starts
                        // and only this message is set; busy is not touched.
                        setError(error, ownerSessionRequiredMsg)
                    } else {
                        // The coroutine runs on the supplied scope, so its lifetime follows that
                        // scope; state writes resume on its dispatcher once withContext returns.
                        scope.launch {
                            // Busy goes on and the old error is cleared before the slow call, so a
                            // stale message does not sit beside the loading button.
                            setBusy(busy, true)
                            setError(error, null)
                            val opened =
                                    withContext(Dispatchers.IO) {
                                        // The unlock runs on IO. The outer result carries thrown
                                        // exceptions, and the inner ApiResult carries
                                        // service-level failures.
                                        unlockOutcome(unlockService, userId, passphrase)
                                    }
                            // Records whether busy must stay on past this coroutine, because
                            // enrolment clears it later through its own callback.
                            var mustEnrolFirst = false
                            // Every branch yields either a message or null, and the single
                            // setError after the fold applies it, so success clears the error.
                            // Inside onFailure, error names the thrown exception, shadowing the
                            // error state field.
                            opened.fold(
                                    onSuccess = { result ->
                                        when (result) {
                                            is ApiResult.Success -> {
                                                // Example: with the toggle on, mustEnrolFirst
                                                // becomes true and the final busy reset is skipped.
                                                // Busy then drops only inside the onUnlocked
                                                // callback passed below.
                                                if (isEnrollChecked(enrollBiometric)) {
                                                    // Enrol before handing off, and hold
                                                    // busy until that prompt resolves.
                                                    mustEnrolFirst = true
                                                    // enrollDek gets the done callback to signal the end
                                                    // of its prompt. onEnrollmentCompleted bumps
                                                    // offerRefresh, for example from 0 to 1, so anything
                                                    // keyed on that counter sees the change.
                                                    completeUnlockAfterPassphrase(
                                                            enrollBiometric = true,
                                                            startEnrollment = { done ->
                                                                enrollDek(
                                                                        context,
                                                                        keyStore,
                                                                        done,
                                                                )
                                                            },
                                                            onEnrollmentCompleted = {
                                                                offerRefresh.value++
                                                            },
                                                            onUnlocked = {
                                                                setBusy(busy, false)
                                                                onUnlocked()
                                                            },
                                                    )
                                                } else {
                                                    // Without enrolment, busy is released before handing
                                                    // off to the caller.
                                                    setBusy(busy, false)
                                                    onUnlocked()
                                                }
                                                // Null means success to the setError after the fold,
                                                // which clears any message.
                                                null
                                            }
                                            is ApiResult.Failure -> result.message
                                        }
                                    },
                                    onFailure = { error ->
                                        when (error) {
                                            is WrongPassphraseException -> incorrectPassphraseMsg
                                            // Never surface cryptographic internals
                                            // verbatim.
                                            else -> unlockFailedMsg
                                        }
                                    },
                            )
                                    .let { message -> setError(error, message) }
                            // Runs for every outcome except the enrolment path. On plain success
                            // busy is already false and stays false; on any failure this is where
                            // busy is released.
                            if (!mustEnrolFirst) setBusy(busy, false)
                        }
                    }
                },
                enabled = !isBusy(busy) && passphraseOf(passphrase).isNotBlank(),
                loading = isBusy(busy),
                modifier = Modifier.testTag("vault.unlock.submit"),
        )
        // Closing note, shown whatever the busy or error state.
        MelreDorNote(
                title = stringResource(R.string.vault_unlock_note_title),
                body = stringResource(R.string.vault_unlock_note_body),
                tone = MelreDorTone.Blue,
        )
    }
}
