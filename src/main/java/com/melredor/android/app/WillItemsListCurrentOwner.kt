/*
 * Wraps the will items repository so a no-argument call runs listCurrentOwner() and returns that
 * ApiResult of will item responses directly.
 */
package com.melredor.android.app

import com.melredor.android.feature.willitems.WillItemsRepository

internal class WillItemsListCurrentOwner(
    private val receiver: WillItemsRepository,
) : () -> com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.willitems.WillItemResponse>> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.willitems.WillItemResponse>> = receiver.listCurrentOwner()
}
