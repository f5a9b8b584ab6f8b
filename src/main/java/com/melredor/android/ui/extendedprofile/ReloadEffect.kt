/*
 * Suspends until reload(viewModel) returns, adding no work before or after the call.
 */
package com.melredor.android.ui.extendedprofile

@Suppress("FunctionName")
internal suspend fun reloadEffect(
    viewModel: ExtendedProfileViewModel,
) {
    reload(viewModel)
}
