package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.DisclosurePackageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Run the refresh load step on the IO dispatcher. */
internal fun refreshInBackground(viewModel: DisclosurePackageViewModel): suspend CoroutineScope.() -> Unit = {
    withContext(Dispatchers.IO) {
        // Load runs on the IO dispatcher; afterwards the caller resumes in its own context.
        viewModel.load()
    }
}
