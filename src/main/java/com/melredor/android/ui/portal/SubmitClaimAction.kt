/*
 * Each invocation launches a coroutine in the given scope that runs viewModel.submit() on the IO
 * dispatcher, so the calling thread is never blocked.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.PortalClaimDetailViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gönder butonu handler'ı: submit çağrısını IO dispatcher'ında çalıştırır.
 */
internal class SubmitClaimAction(
    private val scope: CoroutineScope,
    private val viewModel: PortalClaimDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            withContext(Dispatchers.IO) {
                viewModel.submit()
            }
        }
    }
}
