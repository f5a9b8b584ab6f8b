/*
 * Body sent to create an API key; scopes may be left null.
 */
package com.melredor.android.feature.developer

data class CreateApiKeyRequest(val label: String, val scopes: String? = null)
