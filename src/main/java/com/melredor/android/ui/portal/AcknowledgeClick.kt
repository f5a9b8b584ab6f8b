/*
 * Each call of the returned lambda launches a new coroutine in the caller's scope, so repeated
 * clicks start separate acknowledgements.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.DisclosurePackageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Click handler that launches the acknowledgement on the IO dispatcher. */
internal fun acknowledgeClick(scope: CoroutineScope, viewModel: DisclosurePackageViewModel): () -> Unit = {
    scope.launch {
        // Only this block runs on IO.
        withContext(Dispatchers.IO) {
            viewModel.acknowledge()
        }
    }
}
