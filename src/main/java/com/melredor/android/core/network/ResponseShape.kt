package com.melredor.android.core.network

/**
 * Which JSON envelope a raw fetch expects.
 */
enum class ResponseShape {
    /** Canonical API success envelope `{ success, data }`. */
    ApiEnvelope,

    /** Bare JSON body. */
    PlainJson,
}
