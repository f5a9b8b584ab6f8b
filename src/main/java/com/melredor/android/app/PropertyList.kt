/*
 * Makes the property repository callable as a no-argument function, so each invoke returns
 * whatever ApiResult its list() produces.
 */
package com.melredor.android.app

import com.melredor.android.feature.property.PropertyRepository

internal class PropertyList(
    private val receiver: PropertyRepository,
) : () -> com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.property.PropertyResponse>> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.property.PropertyResponse>> = receiver.list()
}
