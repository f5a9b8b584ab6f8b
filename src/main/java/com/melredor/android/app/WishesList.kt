/*
 * Exposes WishesRepository.list() as a no-argument function returning an ApiResult list of vault
 * item summaries.
 */
package com.melredor.android.app

import com.melredor.android.feature.wishes.WishesRepository

internal class WishesList(
    private val receiver: WishesRepository,
) : () -> com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.vault.VaultItemSummary>> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.vault.VaultItemSummary>> = receiver.list()
}
