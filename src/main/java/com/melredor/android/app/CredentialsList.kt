/*
 * Wraps a CredentialsRepository as a no-argument function where each call forwards to list() and
 * returns that ApiResult of credential responses unchanged.
 */
package com.melredor.android.app

import com.melredor.android.feature.credentials.CredentialsRepository

internal class CredentialsList(
    private val receiver: CredentialsRepository,
) : () -> com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.credentials.CredentialResponse>> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.credentials.CredentialResponse>> = receiver.list()
}
