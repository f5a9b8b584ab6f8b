/*
 * Suspending loader that returns the vault migration report from the container's vault repository,
 * wrapped in ApiResult, with no further handling.
 */
package com.melredor.android.ui.navigation

import com.melredor.android.app.AppContainer
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.VaultItemMigrationReport

internal class VaultMigrationReportLoader(
    private val container: AppContainer,
) {
    suspend operator fun invoke(): ApiResult<VaultItemMigrationReport> =         container.vaultRepository.migrationReport()
}
