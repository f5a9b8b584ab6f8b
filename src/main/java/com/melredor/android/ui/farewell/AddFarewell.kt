/*
 * Passes the recipient, subject, body and delivery choice straight to the view model's add,
 * returning its result.
 */
package com.melredor.android.ui.farewell

import com.melredor.android.feature.farewell.DeliverOn
import com.melredor.android.feature.farewell.FarewellRecipient
import com.melredor.android.feature.farewell.FarewellViewModel

suspend fun addFarewell(
    viewModel: FarewellViewModel,
    r: FarewellRecipient?,
    s: String,
    b: String,
    d: DeliverOn,
) = viewModel.add(r, s, b, d)
