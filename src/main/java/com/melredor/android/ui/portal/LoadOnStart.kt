package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.DisclosurePackageViewModel
import kotlinx.coroutines.CoroutineScope

/** Load the package once when it opens. */
internal fun loadOnStart(viewModel: DisclosurePackageViewModel): suspend CoroutineScope.() -> Unit =
    { viewModel.load() }
