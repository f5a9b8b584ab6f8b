package com.melredor.android.ui.ownership

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.melredor.android.feature.vault.VaultItemResponse
import com.melredor.android.feature.vault.VaultRepository

// Bound function reference to VaultRepository.createItem.
internal class CreateItemReference(private val receiver: Any?) :
    (CreateVaultItemRequest) -> ApiResult<VaultItemResponse> {
    /**
     * The receiver must be a VaultRepository, or every call throws ClassCastException.
     */
    override fun invoke(p1: CreateVaultItemRequest): ApiResult<VaultItemResponse> =
        (receiver as VaultRepository).createItem(p1)
}
