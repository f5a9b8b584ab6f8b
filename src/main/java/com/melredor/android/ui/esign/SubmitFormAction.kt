/*
 * Handles each form submission. It collapses the form, then passes a creation action for the
 * submitted body to runAction on the given scope.
 */
package com.melredor.android.ui.esign

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.esign.CreateSignatureRequest
import com.melredor.android.feature.esign.ESignViewModel
import kotlinx.coroutines.CoroutineScope

/** 提交表單——收合表單並送出建立。 */
internal class SubmitFormAction(
    private val showForm: MutableState<Boolean>,
    private val viewModel: ESignViewModel,
    private val scope: CoroutineScope,
) : (CreateSignatureRequest) -> Unit {
    override fun invoke(body: CreateSignatureRequest) {
        // The form is hidden before the creation is handed off.
        showForm.value = false
        runAction(scope, CreateRequestAction(viewModel, body))
    }
}
