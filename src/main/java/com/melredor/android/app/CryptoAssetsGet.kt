/*
 * Turns the crypto assets repository into a one-argument function: the Long id passed to invoke
 * goes straight to get(id), and that ApiResult is returned as is.
 */
package com.melredor.android.app

import com.melredor.android.feature.crypto.CryptoAssetsRepository

internal class CryptoAssetsGet(
    private val receiver: CryptoAssetsRepository,
) : (Long) -> com.melredor.android.core.network.ApiResult<com.melredor.android.feature.crypto.CryptoAssetResponse> {
    override fun invoke(id: Long): com.melredor.android.core.network.ApiResult<com.melredor.android.feature.crypto.CryptoAssetResponse> = receiver.get(id)
}
