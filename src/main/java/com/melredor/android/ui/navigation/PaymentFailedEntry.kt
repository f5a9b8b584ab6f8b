/*
 * Renders the payment failed destination: invoke gives PaymentFailedScreen the container's billing
 * repository and a NavigateToBillingAction, so a request from the screen to open billing reaches
 * the "billing" route.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.billing.PaymentFailedScreen

internal class PaymentFailedEntry(
    private val container: AppContainer,
    private val platformConfigurationDelegate: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : @Composable ((NavBackStackEntry) -> Unit) {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // The configuration state and controller stored by this entry are passed straight into the
        // new action; the entry keeps no other state.
        PaymentFailedScreen(
            billingRepository = container.billingRepository,
            onOpenBilling = NavigateToBillingAction(platformConfigurationDelegate, navController),
        )
    }
}
