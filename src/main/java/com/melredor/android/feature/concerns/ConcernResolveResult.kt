/*
 * Backend reply to a resolve call: concern id, resulting status and resolution time.
 */
package com.melredor.android.feature.concerns

data class ConcernResolveResult(
    val concernId: String,
    val status: String,
    val resolvedAt: String
)
