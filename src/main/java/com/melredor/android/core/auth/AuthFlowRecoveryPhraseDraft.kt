/*
 * Holds a recovery phrase and its confirmation as raw text, with no checks applied here.
 */
package com.melredor.android.core.auth

data class AuthFlowRecoveryPhraseDraft(
    val phrase: String,
    val confirmation: String,
)
