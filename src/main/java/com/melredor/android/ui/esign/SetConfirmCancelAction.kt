/*
 * Stores the captured request as the shared cancel-confirmation value, which marks that request as
 * awaiting confirmation.
 */
package com.melredor.android.ui.esign

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.esign.SignatureRequestDTO

/** 開啟取消確認。 */
internal class SetConfirmCancelAction(
    private val request: SignatureRequestDTO,
    private val confirmCancel: MutableState<SignatureRequestDTO?>,
) : () -> Unit {
    override fun invoke() {
        confirmCancel.value = request
    }
}
