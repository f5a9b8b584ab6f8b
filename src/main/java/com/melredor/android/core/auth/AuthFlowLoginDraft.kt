package com.melredor.android.core.auth

/**
 * What the password login screen has collected; AuthFlowValidators.validateLogin checks it.
 */
data class AuthFlowLoginDraft(
    val email: String,
    val password: String,
)
