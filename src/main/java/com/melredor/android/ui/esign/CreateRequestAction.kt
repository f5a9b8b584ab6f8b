/*
 * A function object that sends one fixed creation body to the view model when it is invoked.
 */
package com.melredor.android.ui.esign

import com.melredor.android.feature.esign.CreateSignatureRequest
import com.melredor.android.feature.esign.ESignViewModel

/** 送出建立簽章請求。 */
internal class CreateRequestAction(
    private val viewModel: ESignViewModel,
    private val body: CreateSignatureRequest,
) : () -> Unit {
    override fun invoke() = viewModel.create(body)
}
