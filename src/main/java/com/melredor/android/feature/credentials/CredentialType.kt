/*
 * Credential kinds; the request and response carry the type as a plain String.
 */
package com.melredor.android.feature.credentials

enum class CredentialType {
    WEBSITE,
    APP,
    DEVICE,
    WIFI,
    EMAIL,
    FINANCIAL,
    OTHER,
}
