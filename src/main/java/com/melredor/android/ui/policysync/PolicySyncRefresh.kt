/*
 * Wraps the view model's refresh in a suspend action that takes a CoroutineScope.
 */
package com.melredor.android.ui.policysync

import com.melredor.android.feature.policysync.PolicySyncViewModel

import kotlinx.coroutines.CoroutineScope

internal fun PolicySyncRefresh(viewModel: PolicySyncViewModel): suspend (CoroutineScope) -> Unit = {
    viewModel.refresh()
}
