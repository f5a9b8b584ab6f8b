/*
 * Suspends while the view model loads, on whatever dispatcher the caller already uses.
 */
package com.melredor.android.ui.afterloss

import com.melredor.android.feature.afterloss.AfterLossViewModel

internal class AfterLossLoadEffect(private val viewModel: AfterLossViewModel) {
    suspend operator fun invoke() {
        viewModel.load()
    }
}
