/*
 * Loads one item's permissions and maps each entry to an AccessGrantRow, passing a failure through
 * untouched.
 */
package com.melredor.android.ui.vault

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.AccessGrantRow
import com.melredor.android.feature.vault.VaultRepository

internal class ListPermissions(private val vaultRepository: VaultRepository, private val itemId: Long) : () -> ApiResult<List<AccessGrantRow>> {
    override operator fun invoke(): ApiResult<List<AccessGrantRow>> = when (val loaded = vaultRepository.listPermissions(itemId)) {
        is ApiResult.Success -> ApiResult.Success(loaded.value.map { AccessGrantRow(it.recipientId, null, it.accessType, it.releaseCondition, it.releaseAt, it.approved) })
        is ApiResult.Failure -> loaded
    }
}
