/*
 * Binds one vault item id so callers revoke a recipient's permission with only the recipient id,
 * returning the repository result unchanged.
 */
package com.melredor.android.ui.vault

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.VaultRepository

internal class RevokePermission(private val vaultRepository: VaultRepository, private val itemId: Long) : (String) -> ApiResult<*> {
    override operator fun invoke(recipientId: String) = vaultRepository.revokePermission(itemId, recipientId)
}
