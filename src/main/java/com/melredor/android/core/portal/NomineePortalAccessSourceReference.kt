/*
 * Plain value holding a repository, a path and a symbol name, with only data-class equality and
 * copying.
 */
package com.melredor.android.core.portal

data class NomineePortalAccessSourceReference(
    val repository: String,
    val path: String,
    val symbol: String,
)
