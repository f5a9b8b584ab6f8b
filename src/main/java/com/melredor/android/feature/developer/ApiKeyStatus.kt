/*
 * An API key's status is one of two values: ACTIVE or REVOKED.
 */
package com.melredor.android.feature.developer

enum class ApiKeyStatus { ACTIVE, REVOKED }
