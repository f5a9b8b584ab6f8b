/*
 * Names five password rules: minimum length plus lowercase, uppercase, digit and symbol
 * characters.
 */
package com.melredor.android.core.auth

enum class AuthFlowPasswordRequirement {
    MinimumLength,
    Lowercase,
    Uppercase,
    Digit,
    Symbol,
}
