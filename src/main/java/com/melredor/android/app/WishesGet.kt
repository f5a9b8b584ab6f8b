/*
 * Turns WishesRepository.get into a one-argument function of a Long id whose result is typed as a
 * vault item response.
 */
package com.melredor.android.app

import com.melredor.android.feature.wishes.WishesRepository

internal class WishesGet(
    private val receiver: WishesRepository,
) : (Long) -> com.melredor.android.core.network.ApiResult<com.melredor.android.feature.vault.VaultItemResponse> {
    override fun invoke(id: Long): com.melredor.android.core.network.ApiResult<com.melredor.android.feature.vault.VaultItemResponse> = receiver.get(id)
}
