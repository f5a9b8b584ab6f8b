/*
 * Presents VaultRepository.listItems() as a no-argument function that yields the ApiResult of
 * vault item summaries on each call.
 */
package com.melredor.android.app

import com.melredor.android.feature.vault.VaultRepository

internal class VaultListItems(
    private val receiver: VaultRepository,
) : () -> com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.vault.VaultItemSummary>> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.vault.VaultItemSummary>> = receiver.listItems()
}
