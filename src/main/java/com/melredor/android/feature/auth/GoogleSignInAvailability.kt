package com.melredor.android.feature.auth

/**
 * Google sign-in is only usable when the server client ID is a non-blank
 * Google OAuth client ID.
 */
object GoogleSignInAvailability {
    val serverClientId: String = "".trim()

    val isConfigured: Boolean = isUsable(serverClientId)

    /**
     * Surrounding whitespace is ignored. A blank value, or one lacking the Google OAuth client
     * suffix, is rejected.
     */
    fun isUsable(candidate: String): Boolean {
        val trimmed = candidate.trim()
        return trimmed.isNotEmpty() && trimmed.endsWith(ANDROID_WEB_CLIENT_SUFFIX)
    }

    private const val ANDROID_WEB_CLIENT_SUFFIX = ".apps.googleusercontent.com"
}
