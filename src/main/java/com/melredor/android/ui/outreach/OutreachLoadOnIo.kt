/*
 * Runs the view model's load on the IO dispatcher, suspending the caller until it returns.
 */
package com.melredor.android.ui.outreach

import com.melredor.android.feature.outreach.OutreachViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun outreachLoadOnIo(viewModel: OutreachViewModel) {
    withContext(Dispatchers.IO) {
        viewModel.load()
    }
}
