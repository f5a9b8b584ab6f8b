/*
 * Calls the view model's load on the caller's own dispatcher, with no thread switch.
 */
package com.melredor.android.ui.outreach

import com.melredor.android.feature.outreach.OutreachViewModel

internal suspend fun outreachLoadOnce(viewModel: OutreachViewModel) {
    viewModel.load()
}
