/*
 * Wraps one cancel call in a no-argument function object, so a UI callback can cancel a fixed
 * request.
 */
package com.melredor.android.ui.esign

import com.melredor.android.feature.esign.ESignViewModel
import com.melredor.android.feature.esign.SignatureRequestDTO

/** 執行取消請求。 */
internal class CancelRequestAction(
    private val viewModel: ESignViewModel,
    private val request: SignatureRequestDTO,
) : () -> Unit {
    override fun invoke() {
        // Only the captured request's id reaches the view model.
        viewModel.cancel(request.id)
    }
}
