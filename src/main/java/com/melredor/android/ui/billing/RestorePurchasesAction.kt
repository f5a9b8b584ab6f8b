/*
 * Packs the restore-purchases dependencies into a no-argument callback, so a caller can start a
 * restore without holding them. Invoking it passes each captured value unchanged to
 * restorePurchases.
 */
package com.melredor.android.ui.billing

import android.content.Context
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.billing.BillingViewModel
import com.melredor.android.feature.billing.IapPurchaseCoordinator
import com.melredor.android.feature.billing.PlayBillingClient
import kotlinx.coroutines.CoroutineScope

internal class RestorePurchasesAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val storeMessage: MutableState<String?>,
    private val playClient: PlayBillingClient,
    private val coordinator: IapPurchaseCoordinator,
    private val storeMessageIsError: MutableState<Boolean>,
    private val viewModel: BillingViewModel,
) : () -> Unit {
    override fun invoke() {
        // Named arguments keep the seven values matched to their parameters, whatever order the
        // constructor stores them in.
        restorePurchases(
            scope = scope,
            context = context,
            storeMessage = storeMessage,
            playClient = playClient,
            coordinator = coordinator,
            storeMessageIsError = storeMessageIsError,
            viewModel = viewModel,
        )
    }
}
