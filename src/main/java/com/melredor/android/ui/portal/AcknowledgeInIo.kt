package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.DisclosurePackageViewModel
import kotlinx.coroutines.CoroutineScope

/** Acknowledgement step that runs inside the IO context. */
internal fun acknowledgeInIo(viewModel: DisclosurePackageViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.acknowledge()
}
