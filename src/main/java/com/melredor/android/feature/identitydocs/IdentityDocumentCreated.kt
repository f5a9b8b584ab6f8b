/*
 * Holds the reply to a document create call: its id, kind and addedAt.
 */
package com.melredor.android.feature.identitydocs

data class IdentityDocumentCreated(
    val id: String,
    val kind: String,
    val addedAt: String,
)
