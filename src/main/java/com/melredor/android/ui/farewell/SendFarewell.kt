/*
 * Runs addFarewell on the IO dispatcher, so the add happens off the caller's thread while the
 * caller suspends until it returns.
 */
package com.melredor.android.ui.farewell

import com.melredor.android.feature.farewell.DeliverOn
import com.melredor.android.feature.farewell.FarewellRecipient
import com.melredor.android.feature.farewell.FarewellViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendFarewell(
    viewModel: FarewellViewModel,
    r: FarewellRecipient?,
    s: String,
    b: String,
    d: DeliverOn,
) = withContext(Dispatchers.IO) {
    addFarewell(viewModel, r, s, b, d)
}
