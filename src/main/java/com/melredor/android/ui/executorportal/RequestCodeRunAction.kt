/*
 * Hands a RequestCodeAction to the supplied run function, so run decides when, or whether, the
 * code request happens.
 */
package com.melredor.android.ui.executorportal

import com.melredor.android.feature.executorportal.ExecutorPortalViewModel

internal class RequestCodeRunAction(
    private val run: ((() -> Unit) -> Unit),
    private val viewModel: ExecutorPortalViewModel
) : () -> kotlin.Unit {
    override fun invoke() = run(RequestCodeAction(viewModel))
}
