/*
 * Renders the billing refunds destination: invoke hands BillingRefundsScreen the refund repository
 * from the shared AppContainer and a back action that pops the same NavHostController's back
 * stack.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.billingrefunds.BillingRefundsScreen

internal class BillingRefundsEntry(
    private val container: AppContainer,
    private val navController: NavHostController,
) : @Composable ((NavBackStackEntry) -> Unit) {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        BillingRefundsScreen(
            repository = container.billingRefundRepository,
            onBack = PopBackStackFromRefundsAction(navController),
        )
    }
}
