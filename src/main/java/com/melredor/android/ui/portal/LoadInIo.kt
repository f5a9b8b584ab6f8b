package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.DisclosurePackageViewModel
import kotlinx.coroutines.CoroutineScope

/** Load step that runs inside the IO context of the refresh. */
internal fun loadInIo(viewModel: DisclosurePackageViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.load()
}
