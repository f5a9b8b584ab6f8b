/*
 * Declares a transport that runs a request and returns an ApiResult.
 */
package com.melredor.android.core.network

/**
 * Lane-aware transport.
 */
interface AuthTransport {
    fun <T> execute(request: MelreDorApiRequest<T>): ApiResult<T>
}
