/*
 * Names each screen the authentication flow can show, from Welcome through Logout.
 */
package com.melredor.android.core.auth

enum class AuthFlowScreenId {
    Welcome,
    Signup,
    EmailVerification,
    Login,
    PasswordlessOtp,
    MfaVerify,
    Consent,
    SecuritySetup,
    Onboarding,
    Logout,
}
