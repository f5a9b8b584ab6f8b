/*
 * Builds the nav-graph content for storage usage, giving StorageUsageScreen the documents and
 * billing repositories from the container.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.documents.StorageUsageScreen

/**
 * Both links go through navigateSingleTop with the shared configuration state. The documents link
 * targets "documents" and the plans link targets "billing", so viewing plans lands on the billing
 * destination rather than a separate plans route.
 */
internal fun appNavHostStorageUsage(
    container: AppContainer,
    platformConfiguration: MutableState<PlatformConfiguration>,
    navController: NavHostController,
): @Composable (NavBackStackEntry) -> Unit = { _ ->
        StorageUsageScreen(
            repository = container.documentsRepository,
            billingRepository = container.billingRepository,
            onOpenDocuments = { navigateSingleTop(platformConfiguration, navController, "documents") },
            onOpenPlans = { navigateSingleTop(platformConfiguration, navController, "billing") },
        )
}
