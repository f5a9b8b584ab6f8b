/*
 * Names a symbol at a path within a named repository.
 */
package com.melredor.android.core.contacts

data class ContactsNomineesSourceReference(
    val repository: String,
    val path: String,
    val symbol: String,
)
