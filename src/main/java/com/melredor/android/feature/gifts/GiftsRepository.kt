package com.melredor.android.feature.gifts

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.melredor.android.feature.vault.VaultItemResponse
import com.melredor.android.feature.vault.VaultItemSummary
import com.melredor.android.feature.vault.VaultRepository

/**
 * Thin repository over the existing vault API — a gift is just a vault item, so create/list/get/
 * delete reuse [VaultRepository] verbatim (sealing/opening is done by [GiftCrypto]).
 */
class GiftsRepository(private val vaultRepository: VaultRepository) {
    /**
     * Returns every vault item, not only gifts; callers filter with GiftCrypto.isGift on the
     * metadata.
     */
    fun list(): ApiResult<List<VaultItemSummary>> = vaultRepository.listItems()

    fun get(itemId: Long): ApiResult<VaultItemResponse> = vaultRepository.getItem(itemId)

    /**
     * Only requests built by GiftCrypto.seal carry the marker that isGift checks.
     */
    fun create(request: CreateVaultItemRequest): ApiResult<VaultItemResponse> =
        vaultRepository.createItem(request)

    fun delete(itemId: Long): ApiResult<OperationResponse> = vaultRepository.deleteItem(itemId)
}
