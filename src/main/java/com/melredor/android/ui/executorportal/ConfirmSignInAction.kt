package com.melredor.android.ui.executorportal

import com.melredor.android.feature.executorportal.ExecutorPortalViewModel

internal class ConfirmSignInAction(
    private val viewModel: ExecutorPortalViewModel
) : () -> kotlin.Unit {
    /**
     * Confirms the sign-in by exchanging the entered code for a session.
     */
    override fun invoke() = viewModel.verifyCode()
}
