/*
 * Lists four ways into the auth flow; Welcome is the snapshot's default.
 */
package com.melredor.android.core.auth

enum class AuthFlowEntryIntent {
    Welcome,
    PasswordLogin,
    Signup,
    PasswordlessOtp,
}
