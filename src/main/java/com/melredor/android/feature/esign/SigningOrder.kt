/*
 * Lists the two signing orders a request can use.
 */
package com.melredor.android.feature.esign

enum class SigningOrder {
    SEQUENTIAL,
    PARALLEL
}
