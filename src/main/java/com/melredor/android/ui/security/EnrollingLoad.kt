/*
 * Wraps the view model's load call as a suspending block for launching in a coroutine.
 */
package com.melredor.android.ui.security

import com.melredor.android.feature.totp.TotpViewModel

import kotlinx.coroutines.CoroutineScope

private fun load(viewModel: TotpViewModel): suspend CoroutineScope.() -> Unit = {
        viewModel.load()
    }
