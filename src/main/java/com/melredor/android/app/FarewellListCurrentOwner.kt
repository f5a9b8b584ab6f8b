/*
 * Presents the farewell repository's listCurrentOwner() as a no-argument function, so a caller
 * gets that ApiResult list of farewell message responses without a repository reference.
 */
package com.melredor.android.app

import com.melredor.android.feature.farewell.FarewellRepository

internal class FarewellListCurrentOwner(
    private val receiver: FarewellRepository,
) : () -> com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.farewell.FarewellMessageResponse>> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.farewell.FarewellMessageResponse>> = receiver.listCurrentOwner()
}
