package com.melredor.android.ui.security

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.R
import com.melredor.android.feature.duress.DuressArmingStore
import com.melredor.android.feature.duress.DuressPasscodeCredential
import com.melredor.android.feature.duress.DuressRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Local duress-passcode management. Set/update a passcode (stored through
 *  [DuressRepository] and armed in [DuressArmingStore]) or remove it.
 *  Only fixed strings surface in the banners. */
@Composable
internal fun DuressPasscodeScreen(repository: DuressRepository, armingStore: DuressArmingStore) {
    val scope = rememberCoroutineScope()
    var passcode by remember { mutableStateOf("") }
    var confirmation by remember { mutableStateOf("") }
    // While true, both fields and every button are disabled, so a save and a removal can never run
    // at the same time.
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var notice by remember { mutableStateOf<String?>(null) }
    var confirmRemoval by remember { mutableStateOf(false) }
    // stringResource can only be called during composition, so these strings are resolved here for
    // the coroutines to use later.
    val savedMessage = stringResource(R.string.duress_saved)
    val removedMessage = stringResource(R.string.duress_removed)

    // A passcode needs at least 6 characters.
    val canSave = !busy && passcode.length >= 6 &&
        confirmation == passcode
    // An empty field shows no error. The error appears only once something has been typed, e.g.
    // "123" but not "".
    val tooShort = passcode.isNotEmpty() && passcode.length < 6
    // Mismatch is flagged only after the user starts typing the confirmation.
    val mismatch = confirmation.isNotEmpty() && confirmation != passcode

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.duress_eyebrow),
        title = stringResource(R.string.section_duress_passcode),
    ) {
        MelreDorBlockColumn {}

        MelreDorSectionTitle(text = stringResource(R.string.duress_set_title))
        MelreDorBlockColumn {
            val failedMessage = stringResource(R.string.duress_failed)
            OutlinedTextField(
                value = passcode,
                onValueChange = { passcode = it },
                enabled = !busy,
                isError = tooShort,
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            )
            OutlinedTextField(
                value = confirmation,
                onValueChange = { confirmation = it },
                enabled = !busy,
                isError = mismatch,
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            )
            // error and notice are shared by both sections, so a message from either action shows
            // in both blocks.
            error?.let { Text(it) }
            notice?.let { Text(it) }
            Button(
                enabled = canSave,
                onClick = {
                    val entered = passcode
                    busy = true
                    error = null
                    notice = null
                    scope.launch {
                        try {
                            // Key derivation is CPU-bound, keep it off the main thread.
                            val credential = withContext(Dispatchers.Default) {
                                DuressPasscodeCredential.derive(entered)
                            }
                            // Saving happens before arming. If save throws, arm never runs. If arm
                            // throws after save, the passcode stays stored but the failure banner
                            // still shows.
                            repository.save(credential)
                            armingStore.arm(credential)
                            // The fields are cleared only on success. After a failure the user can
                            // retry without retyping.
                            passcode = ""
                            confirmation = ""
                            notice = savedMessage
                        } catch (e: CancellationException) {
                            // This catch must stay above the Exception catch.
                            // CancellationException is an Exception, and a cancelled scope, for
                            // example when the screen leaves composition, must not show the
                            // failure banner.
                            throw e
                        } catch (e: Exception) {
                            error = failedMessage
                        } finally {
                            busy = false
                        }
                    }
                },
            ) {
                Text(stringResource(R.string.duress_set_title))
            }
        }

        MelreDorSectionTitle(text = stringResource(R.string.duress_remove_title))
        MelreDorBlockColumn {
            val failedMessage = stringResource(R.string.duress_failed)
            // Removal takes two taps. The first tap only swaps in the button that actually clears
            // and disarms.
            if (confirmRemoval) {
                Button(
                    enabled = !busy,
                    onClick = {
                        busy = true
                        error = null
                        notice = null
                        scope.launch {
                            try {
                                repository.clear()
                                armingStore.disarm()
                                // On failure the confirm step stays open, so the next tap retries
                                // directly.
                                confirmRemoval = false
                                notice = removedMessage
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                error = failedMessage
                            } finally {
                                busy = false
                            }
                        }
                    },
                ) {
                    Text(stringResource(R.string.duress_remove_title))
                }
            } else {
                Button(enabled = !busy, onClick = { confirmRemoval = true }) {
                    Text(stringResource(R.string.duress_remove_title))
                }
            }
            error?.let { Text(it) }
            notice?.let { Text(it) }
        }
    }
}
