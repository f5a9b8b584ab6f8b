/*
 * Wraps the documents array that the repository's list call decodes.
 */
package com.melredor.android.feature.identitydocs

data class IdentityDocumentList(val documents: List<IdentityDocument>)
