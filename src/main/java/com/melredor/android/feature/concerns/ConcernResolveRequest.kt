/*
 * Body sent when resolving an owner concern, carrying the resolution text.
 */
package com.melredor.android.feature.concerns

data class ConcernResolveRequest(
    val resolution: String
)
