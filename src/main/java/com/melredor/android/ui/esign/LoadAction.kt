/*
 * A function object that asks the view model to load the signature requests.
 */
package com.melredor.android.ui.esign

import com.melredor.android.feature.esign.ESignViewModel

/** 載入簽章請求。 */
internal class LoadAction(private val viewModel: ESignViewModel) : () -> Unit {
    override fun invoke() = viewModel.load()
}
