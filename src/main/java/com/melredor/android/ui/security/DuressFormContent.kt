/*
 * Builds the form for choosing a duress passcode: a passcode field, a confirmation field and a
 * save button. Validation happens elsewhere, so tooShort, mismatch and canSave arrive precomputed
 * and only decide which error texts show and whether saving is enabled. Typing writes straight
 * into the shared passcode and confirmation states, and busy disables both fields and sets the
 * button's loading look. Saving is handed to SubmitDuressPasscode together with every state and
 * dependency it needs.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation

import com.melredor.android.R
import com.melredor.android.feature.duress.DuressArmingStore
import com.melredor.android.feature.duress.DuressRepository
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace

import kotlinx.coroutines.CoroutineScope

/**
 * The Boolean flags are fixed when the object is built, so the caller must build a fresh instance
 * after the text changes for the error texts and the button to follow the input.
 */
internal class DuressFormContent(
    private val tooShort: Boolean,
    private val mismatch: Boolean,
    private val canSave: Boolean,
    private val passcode: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val confirmation: MutableState<String>,
    private val scope: CoroutineScope,
    private val store: DuressArmingStore,
    private val savedMessage: String,
    private val error: MutableState<String?>,
    private val notice: MutableState<String?>,
    private val repository: DuressRepository
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // 6 is the minimum passcode length shown in the helper and error text
            MelreDorField(
                label = stringResource(R.string.duress_field_passcode),
                value = passcode.value,
                onValueChange = { passcode.value = it },
                helper = stringResource(R.string.duress_field_passcode_helper, 6),
                error = if (tooShort) stringResource(R.string.duress_error_too_short, 6) else null,
                enabled = !busy.value,
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // This field has no helper text, and its error appears only when the caller passes
            // mismatch as true.
            MelreDorField(
                label = stringResource(R.string.duress_field_confirm),
                value = confirmation.value,
                onValueChange = { confirmation.value = it },
                error = if (mismatch) stringResource(R.string.duress_error_mismatch) else null,
                enabled = !busy.value,
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            // The button's enabled value comes only from canSave, while loading follows busy. A
            // new SubmitDuressPasscode is built on each composition, and it holds the current
            // state references.
            MelreDorButton(stringResource(R.string.duress_save_action), SubmitDuressPasscode(scope, passcode, store, savedMessage, busy, error, notice, repository, confirmation), enabled = canSave, loading = busy.value)
        }
    }
}
