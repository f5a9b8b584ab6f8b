/*
 * Exposes the view model's load call as a no-argument callback.
 */
package com.melredor.android.ui.access

import com.melredor.android.feature.vault.AccessGrantViewModel

internal class AccessGrantLoadAction(
    private val viewModel: AccessGrantViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.load()
}
