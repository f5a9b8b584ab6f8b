/*
 * Lists the four states a signature request can be in.
 */
package com.melredor.android.feature.esign

enum class SignatureRequestStatus {
    PENDING,
    COMPLETED,
    DECLINED,
    CANCELLED
}
