/*
 * Returns a suspending block, shaped for launch-style builders, that holds its caller until the
 * acknowledge call on IO returns.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.DisclosurePackageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Run the acknowledgement step on the IO dispatcher. */
internal fun acknowledgeInBackground(viewModel: DisclosurePackageViewModel): suspend CoroutineScope.() -> Unit = {
    withContext(Dispatchers.IO) {
        viewModel.acknowledge()
    }
}
