/*
 * Retry for the stale banner: it wraps an OwnerDecisionsRetryAction and hands it, with the
 * captured scope, to launchInScope, so load is reached only through that call.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import kotlinx.coroutines.CoroutineScope

internal class OwnerDecisionsStaleRetryAction(
    private val viewModel: OwnerDecisionsViewModel,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        launchInScope(scope, OwnerDecisionsRetryAction(viewModel))
    }
}
