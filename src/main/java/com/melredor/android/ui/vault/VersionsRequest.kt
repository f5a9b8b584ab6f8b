/*
 * Suspending fetch of one vault item's versions, run by LoadVersions.
 */
package com.melredor.android.ui.vault

import com.melredor.android.feature.vault.VaultRepository

internal class VersionsRequest(private val vaultRepository: VaultRepository, private val itemId: Long) {
    suspend fun run() = vaultRepository.listVersions(itemId)
}
