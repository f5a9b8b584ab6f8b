/*
 * A no-argument function object that asks the portal view model to request a code.
 */
package com.melredor.android.ui.executorportal

import com.melredor.android.feature.executorportal.ExecutorPortalViewModel

internal class RequestCodeAction(
    private val viewModel: ExecutorPortalViewModel
) : () -> kotlin.Unit {
    override fun invoke() = viewModel.requestCode()
}
