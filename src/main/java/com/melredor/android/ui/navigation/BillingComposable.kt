/*
 * Builds billing destination content from the container's billing repository and its configuration
 * repository used as a feature gate.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformFeatureGate
import com.melredor.android.ui.billing.BillingScreen

internal fun billingComposable(
    container: AppContainer,
): @Composable (NavBackStackEntry) -> Unit = {
    BillingScreen(
        repository = container.billingRepository,
        featureGate = container.platformConfigurationRepository as PlatformFeatureGate,
    )
}
