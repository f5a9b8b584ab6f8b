/*
 * Exposes wish storage as a thin pass-through over VaultRepository, where each method forwards its
 * arguments and returns the vault call's ApiResult unchanged. No encryption or filtering happens
 * here. Callers seal requests with WishCrypto before create, and check metadata on listed
 * summaries to pick out wishes.
 */
package com.melredor.android.feature.wishes

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.melredor.android.feature.vault.VaultItemResponse
import com.melredor.android.feature.vault.VaultItemSummary
import com.melredor.android.feature.vault.VaultRepository

/**
 * Stores wishes as vault items, so list/get/create/delete reuse the vault endpoints unchanged.
 */
class WishesRepository(
    private val vaultRepository: VaultRepository,
) {
    fun list(): ApiResult<List<VaultItemSummary>> = vaultRepository.listItems()

    fun get(itemId: Long): ApiResult<VaultItemResponse> = vaultRepository.getItem(itemId)

    fun create(request: CreateVaultItemRequest): ApiResult<VaultItemResponse> =
        vaultRepository.createItem(request)

    fun delete(itemId: Long): ApiResult<OperationResponse> = vaultRepository.deleteItem(itemId)
}
