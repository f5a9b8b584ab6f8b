/*
 * Compose destination that renders VaultIntegrityScreen with the documents repository and a
 * storage-report loading lambda.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.vaultintegrity.VaultIntegrityScreen

internal class VaultIntegrityDestination(private val container: AppContainer) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") route: NavBackStackEntry) {
        // Each loadStorageReport call builds a fresh VaultMigrationReportLoader from the container
        // and invokes it once; no loader is kept between calls.
        VaultIntegrityScreen(
            repository = container.documentsRepository,
            loadStorageReport = { VaultMigrationReportLoader(container)() },
        )
    }
}
