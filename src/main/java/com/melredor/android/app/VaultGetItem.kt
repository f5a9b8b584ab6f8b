/*
 * Adapts VaultRepository.getItem to a (Long) -> ApiResult function, passing the id through and
 * returning the repository's result unchanged.
 */
package com.melredor.android.app

import com.melredor.android.feature.vault.VaultRepository

internal class VaultGetItem(
    private val receiver: VaultRepository,
) : (Long) -> com.melredor.android.core.network.ApiResult<com.melredor.android.feature.vault.VaultItemResponse> {
    override fun invoke(id: Long): com.melredor.android.core.network.ApiResult<com.melredor.android.feature.vault.VaultItemResponse> = receiver.getItem(id)
}
