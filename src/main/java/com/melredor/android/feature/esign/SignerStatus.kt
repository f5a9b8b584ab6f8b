/*
 * Lists the three states a single signer can be in.
 */
package com.melredor.android.feature.esign

enum class SignerStatus {
    PENDING,
    SIGNED,
    DECLINED
}
