/*
 * Clears the shared cancel-confirmation state, then hands the actual cancel for the same request
 * to runAction on the given scope.
 */
package com.melredor.android.ui.esign

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.esign.ESignViewModel
import com.melredor.android.feature.esign.SignatureRequestDTO
import kotlinx.coroutines.CoroutineScope

/** 確認取消請求。 */
internal class ConfirmCancelAction(
    private val confirmCancel: MutableState<SignatureRequestDTO?>,
    private val viewModel: ESignViewModel,
    private val request: SignatureRequestDTO,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // The confirmation state is cleared before the cancel is handed off.
        confirmCancel.value = null
        runAction(scope, CancelRequestAction(viewModel, request))
    }
}
