/*
 * Passes a ConfirmSignInAction built from the view model to run, which decides when it runs.
 */
package com.melredor.android.ui.executorportal

import com.melredor.android.feature.executorportal.ExecutorPortalViewModel

internal class SignInRequestAction(
    private val run: ((() -> Unit) -> Unit),
    private val viewModel: ExecutorPortalViewModel
) : () -> kotlin.Unit {
    override fun invoke() = run(ConfirmSignInAction(viewModel))
}
