/*
 * Asks to grant a recipient an access type, optionally with a release condition or time.
 */
package com.melredor.android.feature.vault

data class PermissionRequest(
    val recipientId: String,
    val accessType: String,
    val releaseCondition: String? = null,
    val releaseAt: String? = null
)
