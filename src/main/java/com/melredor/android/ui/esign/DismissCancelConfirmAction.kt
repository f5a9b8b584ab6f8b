/*
 * Resets the shared cancel-confirmation state to null without cancelling anything, reversing
 * SetConfirmCancelAction.
 */
package com.melredor.android.ui.esign

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.esign.SignatureRequestDTO

/** 關閉取消確認。 */
internal class DismissCancelConfirmAction(
    private val confirmCancel: MutableState<SignatureRequestDTO?>,
) : () -> Unit {
    override fun invoke() {
        confirmCancel.value = null
    }
}
