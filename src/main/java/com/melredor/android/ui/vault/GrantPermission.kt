/*
 * Binds one vault item id so callers grant access by passing four values that become a
 * PermissionRequest.
 */
package com.melredor.android.ui.vault

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.PermissionRequest
import com.melredor.android.feature.vault.VaultRepository

internal class GrantPermission(private val vaultRepository: VaultRepository, private val itemId: Long) : (String, String, String, String?) -> ApiResult<*> {
    /**
     * Arguments go into PermissionRequest in this order; releaseAt may be null, and the result is
     * returned unchanged.
     */
    override operator fun invoke(recipientId: String, accessType: String, condition: String, releaseAt: String?) =
        vaultRepository.grantPermission(
            itemId,
            PermissionRequest(recipientId, accessType, condition, releaseAt),
        )
}
