/*
 * Exposes the crypto assets repository's list() as a function value taking no arguments, and every
 * invocation makes a fresh call to the repository.
 */
package com.melredor.android.app

import com.melredor.android.feature.crypto.CryptoAssetsRepository

internal class CryptoAssetsList(
    private val receiver: CryptoAssetsRepository,
) : () -> com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.crypto.CryptoAssetResponse>> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.crypto.CryptoAssetResponse>> = receiver.list()
}
