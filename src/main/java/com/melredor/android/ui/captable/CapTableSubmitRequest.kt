package com.melredor.android.ui.captable

import com.melredor.android.feature.captable.CapTableEntryRequest
import com.melredor.android.feature.captable.CapTableViewModel

/** Closure that hands the entry to the view model for creation. */
internal fun CapTableSubmitRequest(
    viewModel: CapTableViewModel,
    body: CapTableEntryRequest,
): () -> Unit = { viewModel.create(body) }
