/*
 * Ranks password strength by declaration order, so comparisons treat VeryWeak as lowest and Strong
 * as highest.
 */
package com.melredor.android.core.auth

enum class AuthFlowPasswordTier {
    VeryWeak,
    Weak,
    Acceptable,
    Strong,
}
